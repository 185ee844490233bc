// Stand-in for Minecraft's ItemUtils: swapping a used item for its filled/emptied result.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ItemUtils {
    public static InteractionResultHolder<ItemStack> startUsingInstantly(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    public static ItemStack createFilledResult(ItemStack used, Player player, ItemStack result) {
        if (player.hasInfiniteMaterials()) {
            // Added even if already held, while Minecraft adds it in creative only when the
            // inventory lacks it.
            player.getInventory().add(result);
            return used;
        }
        used.consume(1, player);
        if (used.isEmpty()) return result;
        if (!player.getInventory().add(result)) player.drop(result, false);
        return used;
    }
}
