// Stand-in for Minecraft's Enchantment: the data/<ns>/enchantment/<id>.json file, held as read (nothing reads its fields).
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public record Enchantment(CompoundTag data) {
    public static final Codec<Enchantment> DIRECT_CODEC = CompoundTag.CODEC.xmap(Enchantment::new, Enchantment::data);
}
