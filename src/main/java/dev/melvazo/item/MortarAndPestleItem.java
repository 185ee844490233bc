package dev.melvazo.item;

import dev.melvazo.screen.MortarScreenHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class MortarAndPestleItem extends Item {
    public MortarAndPestleItem(Properties settings) {
        super(settings);
    }

    /**
     * Opens the mortar on the server. The menu is given the hand used, and closes once the mortar
     * leaves that hand.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            // The item's own name is the menu title.
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (id, inventory, p) -> new MortarScreenHandler(id, inventory, hand), getDescription()));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
