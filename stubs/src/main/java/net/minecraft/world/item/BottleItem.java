// Stand-in for Minecraft's BottleItem (the glass bottle): turning it into a filled item.
package net.minecraft.world.item;

import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;

public class BottleItem extends Item {
    public BottleItem(Properties properties) {
        super(properties);
    }

    protected ItemStack turnBottleIntoItem(ItemStack bottle, Player player, ItemStack filled) {
        player.awardStat(Stats.ITEM_USED.get(this));
        return ItemUtils.createFilledResult(bottle, player, filled);
    }
}
