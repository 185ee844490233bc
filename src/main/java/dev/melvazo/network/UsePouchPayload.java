/*
 * Carries the pouch slot a client asks to use, encoded as a single VarInt. The record does no
 * range check on decoding. PouchUseManager.request ignores -1 and any out-of-range slot.
 */
package dev.melvazo.network;

import dev.melvazo.MelvaZo;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Request to use the given pouch slot.
 */
public record UsePouchPayload(int slot) implements CustomPacketPayload {

    public static final Type<UsePouchPayload> ID =
            new Type<>(MelvaZo.id("use_pouch"));

    public static final StreamCodec<RegistryFriendlyByteBuf, UsePouchPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, UsePouchPayload::slot,
                    UsePouchPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
