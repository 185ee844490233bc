/*
 * Consumes one potion from a slot of the player's equipped Potion Pouch on the server. Manual
 * requests go through request, which adds input-state checks and a per-player throttle. Automatic
 * uses go through useAutomatic, which skips those checks and thrown potions. Both paths reach use,
 * which applies the Alchemical Infusion level, drinks or throws a one-item copy, then shrinks and
 * writes back the stored stack. When a slot empties, it may record a delayed refill. At the end it
 * broadcasts menu changes so the client sees the new pouch contents.
 */
package dev.melvazo.network;

import dev.melvazo.enchantment.PouchEnchantments;
import dev.melvazo.enchantment.PouchInfusion;
import dev.melvazo.enchantment.PouchRefillState;
import dev.melvazo.inventory.PouchEquipment;
import dev.melvazo.inventory.PouchStorage;
import dev.melvazo.item.ModItems;
import dev.melvazo.util.PouchUseThrottle;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ThrowablePotionItem;

/**
 * Uses potions from the equipped pouch on the server.
 */
public final class PouchUseManager {

    /**
     * Holds one throttle per player, created lazily in request. Weak keys let an entry disappear
     * once its player object is no longer strongly referenced elsewhere.
     */
    private static final Map<ServerPlayer, PouchUseThrottle> THROTTLES = new WeakHashMap<>();

    private PouchUseManager() {}

    public static void request(ServerPlayer player, int slot) {
        if (slot == -1) {
            return;
        }
        // Rejects out-of-range slots, dead players, players already using an item, and players
        // with any menu open other than their own inventory.
        if (slot < 0
                || slot >= PouchStorage.SIZE
                || !player.isAlive()
                || player.isUsingItem()
                || player.containerMenu != player.inventoryMenu) {
            return;
        }

        ItemStack pouch = equippedPouch(player);
        if (pouch.isEmpty()) {
            return;
        }

        HolderLookup.Provider registries = player.registryAccess();
        List<ItemStack> contents = PouchStorage.read(pouch, registries);
        ItemStack selected = contents.get(slot);
        if (!PouchStorage.isPotion(selected)) {
            return;
        }

        // The throttle is consulted only after every validation passes, so rejected requests never
        // reach tryAcquire.
        PouchUseThrottle throttle = THROTTLES.computeIfAbsent(player, ignored -> new PouchUseThrottle());
        if (!throttle.tryAcquire(player.tickCount)) {
            return;
        }

        use(player, pouch, contents, slot, selected, false);
    }

    /**
     * Uses a slot without throttling or input checks. Thrown potions are skipped.
     */
    public static boolean useAutomatic(ServerPlayer player, int slot) {
        // Returns false on any rejection and true once a potion is used. The caller can use the
        // result to decide whether anything happened.
        if (slot < 0
                || slot >= PouchStorage.SIZE
                || !player.isAlive()) {
            return false;
        }

        ItemStack pouch = equippedPouch(player);
        if (pouch.isEmpty()) {
            return false;
        }

        HolderLookup.Provider registries = player.registryAccess();
        List<ItemStack> contents = PouchStorage.read(pouch, registries);
        ItemStack selected = contents.get(slot);
        if (!PouchStorage.isPotion(selected) || selected.getItem() instanceof ThrowablePotionItem) {
            return false;
        }
        return use(player, pouch, contents, slot, selected, true);
    }

    private static boolean use(
            ServerPlayer player,
            ItemStack pouch,
            List<ItemStack> contents,
            int slot,
            ItemStack selected,
            boolean automatic
    ) {
        int infusion = PouchEnchantments.level(
                pouch,
                player.registryAccess(),
                PouchEnchantments.ALCHEMICAL_INFUSION
        );
        // Preservation only applies to manual uses by players without infinite materials whose
        // pouch has Preserved Mixture. Because of short-circuiting, the random roll is drawn only
        // when all the earlier conditions hold.
        boolean preserved = !automatic
                && !player.hasInfiniteMaterials()
                && PouchEnchantments.level(
                pouch,
                player.registryAccess(),
                PouchEnchantments.PRESERVED_MIXTURE
        ) > 0
                && shouldPreserve(player.getRandom().nextFloat());
        // Captured before shrinking, because selected is changed in place and may become empty.
        // The refill record needs the original potion.
        ItemStack template = selected.copyWithCount(1);

        if (selected.getItem() instanceof ThrowablePotionItem) {
            throwPotion(player, selected, infusion);
        } else {
            drinkPotion(player, selected, infusion, preserved);
        }

        // A preserved or infinite-materials use leaves the pouch contents untouched. Only an
        // ordinary use shrinks the stack and writes the list back.
        if (!player.hasInfiniteMaterials() && !preserved) {
            selected.shrink(1);
            boolean emptied = selected.isEmpty();
            contents.set(slot, emptied ? ItemStack.EMPTY : selected);

            if (emptied) {
                // A negative delay records no refill. Otherwise the refill is due at the current
                // game time plus the delay; for example, game time 1000 with delay 40 gives 1040.
                int delay = PouchEnchantments.autoFeedDelay(pouch, player.registryAccess());
                if (delay >= 0) {
                    PouchRefillState.remember(
                            pouch,
                            player.registryAccess(),
                            slot,
                            template,
                            player.serverLevel().getGameTime() + delay
                    );
                }
            }
            PouchStorage.write(pouch, player.registryAccess(), contents);
        }

        if (preserved) {
            player.displayClientMessage(
                    Component.translatable("message.pocket_alchemy.preserved_mixture"),
                    true
            );
            player.level().playSound(
                    null,
                    player.getX(),
                    player.getY(),
                    player.getZ(),
                    SoundEvents.BREWING_STAND_BREW,
                    SoundSource.PLAYERS,
                    0.25F,
                    1.35F
            );
        }

        // Push the changed pouch to the open menus.
        syncPouchSlots(player);
        return true;
    }

    /**
     * Preserved Mixture keeps the potion with a 15% chance.
     */
    public static boolean shouldPreserve(float roll) {
        // nextFloat returns a value in [0, 1), so this is true for rolls below 0.15. For example,
        // 0.149 keeps the potion and 0.15 does not.
        return roll < 0.15F;
    }

    private static void drinkPotion(
            ServerPlayer player,
            ItemStack selected,
            int infusion,
            boolean preserved
    ) {
        // Drinking a one-item copy leaves the stack stored in the pouch unchanged by
        // finishUsingItem. Consumption is handled afterwards in use.
        ItemStack consumed = selected.copyWithCount(1);
        PouchInfusion.apply(consumed, infusion);
        ItemStack remainder = consumed.finishUsingItem(player.level(), player);
        player.level().playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.GENERIC_DRINK,
                SoundSource.PLAYERS,
                0.45F,
                1.0F
        );

        // Non-potion leftovers go to the inventory, or are dropped when it is full.
        if (!player.hasInfiniteMaterials() && !preserved
                && !remainder.isEmpty() && !PouchStorage.isPotion(remainder)) {
            // If the inventory cannot take the whole remainder, it is dropped at the player's
            // position.
            if (!player.getInventory().add(remainder)) {
                player.drop(remainder, false, false);
            }
        }
    }

    public static ItemStack activePotion(ServerPlayer player) {
        return ItemStack.EMPTY;
    }

    public static int drinkTicks(ServerPlayer player) {
        return 0;
    }

    private static void throwPotion(ServerPlayer player, ItemStack selected, int infusion) {
        ServerLevel level = player.serverLevel();
        ThrownPotion potion = new ThrownPotion(level, player);
        // A one-item copy carries the infused potion, leaving the pouch stack for use to shrink.
        ItemStack thrown = selected.copyWithCount(1);
        PouchInfusion.apply(thrown, infusion);
        potion.setItem(thrown);
        // Aims 20 degrees above the player's view pitch, with speed 0.5 and inaccuracy 1.0.
        potion.shootFromRotation(player, player.getXRot(), player.getYRot(), -20.0F, 0.5F, 1.0F);
        level.addFreshEntity(potion);
        level.playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.SPLASH_POTION_THROW,
                SoundSource.PLAYERS,
                0.5F,
                0.9F + level.random.nextFloat() * 0.2F
        );
    }

    /**
     * The inventory menu is always broadcast. An open container menu is broadcast as well only
     * when it is a different menu, so the same menu is never sent twice.
     */
    private static void syncPouchSlots(ServerPlayer player) {
        player.inventoryMenu.broadcastChanges();
        if (player.containerMenu != player.inventoryMenu) {
            player.containerMenu.broadcastChanges();
        }
    }

    /**
     * Yields EMPTY unless the equipped stack is a Potion Pouch, so callers only need an isEmpty
     * check.
     */
    private static ItemStack equippedPouch(ServerPlayer player) {
        ItemStack pouch = PouchEquipment.get(player);
        return pouch.is(ModItems.POTION_POUCH.get()) ? pouch : ItemStack.EMPTY;
    }
}
