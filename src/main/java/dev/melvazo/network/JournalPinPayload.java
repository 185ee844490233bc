/*
 * Carries the journal recipe to pin, or CLEAR to remove the pin. The constructor rejects anything
 * outside -1 to JournalCatalog.size() - 1.
 */
package dev.melvazo.network;

import dev.melvazo.MelvaZo;
import dev.melvazo.journal.JournalCatalog;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * @param recipeIndex journal index, or {@link #CLEAR} to remove the pin
 */
public record JournalPinPayload(int recipeIndex) implements CustomPacketPayload {
    public static final int CLEAR = -1;

    public static final Type<JournalPinPayload> ID =
            new Type<>(MelvaZo.id("journal_pin"));

    public static final StreamCodec<FriendlyByteBuf, JournalPinPayload> CODEC =
            StreamCodec.ofMember(
                    (value, buffer) -> buffer.writeVarInt(value.recipeIndex()),
                    buffer -> new JournalPinPayload(buffer.readVarInt())
            );

    /**
     * The codec's decoder goes through this constructor, so an out-of-range value read from the
     * wire throws here, during decoding. For example, -2 fails, and so does an index equal to
     * JournalCatalog.size().
     */
    public JournalPinPayload {
        if (recipeIndex < CLEAR || recipeIndex >= JournalCatalog.size()) {
            throw new IllegalArgumentException(
                    "recipeIndex must be -1 or between 0 and " + (JournalCatalog.size() - 1)
            );
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
