/*
 * Opens the journal when the item is used, with the work done only on the server.
 */
package dev.melvazo.item;

import dev.melvazo.journal.JournalProgress;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class AlchemistJournalItem extends Item {
    public AlchemistJournalItem(Properties settings) {
        super(settings);
    }

    /**
     * The server sends the journal state with the open flag; the client then shows the journal.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The client does nothing here and waits for what the server sends.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            JournalProgress.open(serverPlayer);
        }
        // The held stack is returned unchanged, so using the journal never consumes it.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
