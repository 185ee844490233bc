/*
 * An immutable record that validates a per-bottle variant list, with a codec for saved data and
 * another for network sync. Both codecs build through the compact constructor, which enforces the
 * size cap and the 0..3 range.
 */
package dev.melvazo.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Per-bottle variant list for a flask stack, in bottle order.
 *
 * The scalar {@link ModComponents#FLASK_VARIANT} mirrors the first entry of this list.
 */
public record FlaskVariantsComponent(List<Integer> variants) {
    /**
     * Cap enforced by the constructor, by decode and by the length limit of the packet list codec.
     */
    public static final int MAX_SIZE = 64;

    /**
     * Saved data checks each element against 0..3 before decode; an oversized list becomes a
     * DataResult error instead of an exception.
     */
    public static final Codec<FlaskVariantsComponent> CODEC = Codec.intRange(0, 3)
            .listOf()
            .comapFlatMap(FlaskVariantsComponent::decode, FlaskVariantsComponent::variants);

    /**
     * The network list codec limits length to MAX_SIZE but not element values, so an out-of-range
     * value is rejected when the constructor throws.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FlaskVariantsComponent> PACKET_CODEC =
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(MAX_SIZE))
                    .map(FlaskVariantsComponent::new, FlaskVariantsComponent::variants)
                    .cast();

    public FlaskVariantsComponent {
        if (variants.size() > MAX_SIZE) {
            throw new IllegalArgumentException("A flask stack cannot contain more than " + MAX_SIZE + " variants");
        }
        for (int variant : variants) {
            if (variant < 0 || variant > 3) {
                throw new IllegalArgumentException("Flask variant must be between 0 and 3");
            }
        }
        // The stored list is an immutable copy, so later changes to the caller's list do not
        // affect the record.
        variants = List.copyOf(variants);
    }

    private static DataResult<FlaskVariantsComponent> decode(List<Integer> variants) {
        if (variants.size() > MAX_SIZE) {
            return DataResult.error(() -> "A flask stack cannot contain more than " + MAX_SIZE + " variants");
        }
        return DataResult.success(new FlaskVariantsComponent(variants));
    }
}
