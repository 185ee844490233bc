// Stand-in for Minecraft's Enchantment: the parts of data/<ns>/enchantment/<id>.json the mod relies on.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;

public record Enchantment(Component description, List<String> supportedItems, int maxLevel) {
    /** Reads the data file (as NBT): description (text or {"translate"}), supported_items (id, #tag or list), max_level. */
    public static final Codec<Enchantment> DIRECT_CODEC = CompoundTag.CODEC.xmap(Enchantment::fromTag, Enchantment::toTag);

    private static Enchantment fromTag(CompoundTag tag) {
        CompoundTag text = tag.getCompound("description");
        Component description = tag.contains("description", 8) ? Component.literal(tag.getString("description"))
                : text.contains("translate") ? Component.translatable(text.getString("translate"))
                : Component.literal(text.getString("text"));
        List<String> items = new ArrayList<>();
        if (tag.contains("supported_items", 8)) items.add(tag.getString("supported_items"));
        ListTag list = tag.getList("supported_items", 8);
        for (int i = 0; i < list.size(); i++) items.add(list.get(i).getAsString());
        return new Enchantment(description, List.copyOf(items), tag.contains("max_level") ? tag.getInt("max_level") : 1);
    }

    private static CompoundTag toTag(Enchantment enchantment) {
        CompoundTag tag = new CompoundTag();
        tag.putString("description", enchantment.description.getString());
        ListTag items = new ListTag();
        enchantment.supportedItems.forEach(item -> items.add(StringTag.valueOf(item)));
        tag.put("supported_items", items);
        tag.putInt("max_level", enchantment.maxLevel);
        return tag;
    }
}
