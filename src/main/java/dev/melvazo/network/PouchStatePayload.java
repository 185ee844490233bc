package dev.melvazo.network;

import dev.melvazo.MelvaZo;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

/**
 * Pouch state sent from the server to the client.
 *
 * @param pouch the equipped Potion Pouch stack
 * @param trackerEntityId currently tracked entity, or -1 when none
 * @param activePotion active potion, or empty
 * @param drinkTicks drink ticks for {@code activePotion}
 */
public record PouchStatePayload(
        ItemStack pouch,
        int trackerEntityId,
        ItemStack activePotion,
        int drinkTicks
) implements CustomPacketPayload {

    public static final Type<PouchStatePayload> ID =
            new Type<>(MelvaZo.id("pouch_state"));

    /**
     * Fields are encoded in this order, and both sides must use the same order. The optional item
     * codec lets the pouch or the active potion be an empty stack. Item stacks need the
     * registry-aware buffer.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PouchStatePayload> CODEC =
            StreamCodec.composite(
                    ItemStack.OPTIONAL_STREAM_CODEC, PouchStatePayload::pouch,
                    ByteBufCodecs.VAR_INT, PouchStatePayload::trackerEntityId,
                    ItemStack.OPTIONAL_STREAM_CODEC, PouchStatePayload::activePotion,
                    ByteBufCodecs.VAR_INT, PouchStatePayload::drinkTicks,
                    PouchStatePayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
