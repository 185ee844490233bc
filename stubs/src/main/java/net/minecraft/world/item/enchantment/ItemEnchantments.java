// Stand-in for Minecraft's ItemEnchantments: enchantment levels on a stack, keyed by enchantment id.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * Keys levels by enchantment id, not by holder as Minecraft does, so getLevel gives 0 for a holder
 * without a key; levels of zero or below are dropped by with and on read, and the tag form is
 * {levels: {id: level}}.
 */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    public static final Codec<ItemEnchantments> CODEC = CompoundTag.CODEC.xmap(ItemEnchantments::fromTag, ItemEnchantments::toTag);
    public static final StreamCodec<ByteBuf, ItemEnchantments> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);

    private final Map<ResourceLocation, Integer> levels;

    private ItemEnchantments(Map<ResourceLocation, Integer> levels) {
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return enchantment.unwrapKey().map(key -> levels.getOrDefault(key.location(), 0)).orElse(0);
    }

    public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
        ResourceLocation id = enchantment.unwrapKey().orElseThrow().location();
        Map<ResourceLocation, Integer> copy = new LinkedHashMap<>(levels);
        if (level <= 0) copy.remove(id);
        else copy.put(id, level);
        return new ItemEnchantments(copy);
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    private static ItemEnchantments fromTag(CompoundTag tag) {
        Map<ResourceLocation, Integer> levels = new LinkedHashMap<>();
        CompoundTag inner = tag.getCompound("levels");
        for (String key : inner.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            if (id != null && inner.getInt(key) > 0) levels.put(id, inner.getInt(key));
        }
        return new ItemEnchantments(levels);
    }

    private static CompoundTag toTag(ItemEnchantments enchantments) {
        CompoundTag inner = new CompoundTag();
        enchantments.levels.forEach((id, level) -> inner.putInt(id.toString(), level));
        CompoundTag tag = new CompoundTag();
        tag.put("levels", inner);
        return tag;
    }

    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof ItemEnchantments e && levels.equals(e.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }
}
