/*
 * Runs two per-tick Potion Pouch enchantment behaviours for every online player. Auto Feed refills
 * emptied pouch slots from the player's inventory. Last Sip uses the best healing potion in the
 * pouch when a survival player drops to low health. tickPlayer runs auto-feed before last-sip.
 * Both read the equipped pouch through PouchEquipment and its contents through PouchStorage, and
 * auto-feed writes the updated contents back onto that pouch stack.
 */
package dev.melvazo.enchantment;

import dev.melvazo.component.FlaskVariantStacks;
import dev.melvazo.component.PotionQualityStacks;
import dev.melvazo.effect.PotionQualityRuntime;
import dev.melvazo.inventory.PouchEquipment;
import dev.melvazo.inventory.PouchPlayerData;
import dev.melvazo.inventory.PouchStorage;
import dev.melvazo.item.ModItems;
import dev.melvazo.network.PouchUseManager;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.GameType;

public final class PouchEnchantmentRuntime {
    private PouchEnchantmentRuntime() {
    }

    public static void init() {
    }

    public static void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            tickPlayer(player);
        }
    }

    public static void tickPlayer(ServerPlayer player) {
        tickAutoFeed(player);
        tickLastSip(player);
    }

    /**
     * Only alive survival players at 6.0 health or less (three hearts) qualify, and the pouch must
     * carry Last Sip. The cooldown is an absolute overworld game time kept on the player through
     * PouchPlayerData.
     */
    private static void tickLastSip(ServerPlayer player) {
        if (!player.isAlive() || player.gameMode.getGameModeForPlayer() != GameType.SURVIVAL || player.getHealth() > 6.0F) {
            return;
        }
        ItemStack pouch = PouchEquipment.get(player);
        if (!pouch.is(ModItems.POTION_POUCH.get())
                || PouchEnchantments.level(pouch, player.registryAccess(), PouchEnchantments.LAST_SIP) == 0) {
            return;
        }
        PouchPlayerData data = (PouchPlayerData) player;
        long now = player.getServer().overworld().getGameTime();
        if (data.melvaZo$getLastSipReadyAt() > now) {
            return;
        }
        List<ItemStack> contents = PouchStorage.read(pouch, player.registryAccess());
        int infusion = PouchEnchantments.level(pouch, player.registryAccess(), PouchEnchantments.ALCHEMICAL_INFUSION);
        Candidate best = null;
        // Only plain Items.POTION stacks are scored, and a candidate replaces the best only when
        // strictly better, so ties keep the earlier slot.
        for (int slot = 0; slot < contents.size(); slot++) {
            ItemStack stack = contents.get(slot);
            if (!stack.is(Items.POTION)) {
                continue;
            }
            Candidate candidate = score(stack, slot, infusion);
            if (candidate != null && (best == null || candidate.betterThan(best))) {
                best = candidate;
            }
        }
        // The cooldown starts only if useAutomatic reports success; 1800 ticks is 90 seconds at 20
        // ticks per second, so a sip at game time 10000 allows the next at 11800.
        if (best != null && PouchUseManager.useAutomatic(player, best.slot())) {
            data.melvaZo$setLastSipReadyAt(now + 1800L);
            player.displayClientMessage(Component.translatable("message.pocket_alchemy.last_sip"), true);
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.35F, 1.6F);
        }
    }

    /**
     * Scores one potion, returning null when it has neither instant health nor regeneration.
     * Healing adds 4 << amplifier for each instant-health effect, times the quality multiplier,
     * times 1 + 0.05 per infusion level. Amplifier 1 at quality 1.0 with infusion 2 gives 8 × 1.10
     * = 8.8.
     */
    private static Candidate score(ItemStack stack, int slot, int infusion) {
        PotionContents contents = stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        double multiplier = PotionQualityStacks.get(stack).multiplier() * (1.0 + infusion * 0.05D);
        double healing = 0.0D;
        int regenerationAmplifier = -1;
        int regenerationDuration = -1;
        for (MobEffectInstance effect : contents.getAllEffects()) {
            if (effect.getEffect().equals(MobEffects.HEAL)) {
                healing += (4 << effect.getAmplifier()) * multiplier;
            } else if (effect.getEffect().equals(MobEffects.REGENERATION)) {
                int duration = PotionQualityRuntime
                        .scale(effect, PotionQualityStacks.get(stack), 1.0D + infusion * 0.05D)
                        .getDuration();
                // Among regeneration effects the highest amplifier wins, and equal amplifiers fall
                // back to the longer duration after quality and infusion scaling.
                if (effect.getAmplifier() > regenerationAmplifier
                        || effect.getAmplifier() == regenerationAmplifier && duration > regenerationDuration) {
                    regenerationAmplifier = effect.getAmplifier();
                    regenerationDuration = duration;
                }
            }
        }
        // Instant healing (kind 2) always ranks above regeneration (kind 1).
        if (healing > 0.0D) {
            return new Candidate(slot, 2, healing, 0);
        }
        if (regenerationAmplifier >= 0) {
            return new Candidate(slot, 1, regenerationAmplifier, regenerationDuration);
        }
        return null;
    }

    /**
     * Ranking key: kind first, then primary (healing amount or regeneration amplifier), then
     * secondary (regeneration duration, always 0 for healing), then the lower slot index.
     */
    private record Candidate(int slot, int kind, double primary, int secondary) {
        boolean betterThan(Candidate other) {
            if (kind != other.kind) {
                return kind > other.kind;
            }
            if (Double.compare(primary, other.primary) != 0) {
                return primary > other.primary;
            }
            if (secondary != other.secondary) {
                return secondary > other.secondary;
            }
            return slot < other.slot;
        }
    }

    /**
     * Without an Auto Feed level, every refill entry is wiped. Otherwise each pending entry whose
     * slot is still empty and whose readyAt has passed pulls matching potions from the inventory,
     * up to the pouch capacity.
     */
    private static void tickAutoFeed(ServerPlayer player) {
        ItemStack pouch = PouchEquipment.get(player);
        if (!pouch.is(ModItems.POTION_POUCH.get())) {
            return;
        }
        int delay = PouchEnchantments.autoFeedDelay(pouch, player.registryAccess());
        if (delay < 0) {
            PouchRefillState.clearAll(pouch);
            return;
        }

        List<ItemStack> contents = PouchStorage.read(pouch, player.registryAccess());
        boolean changed = false;
        long now = player.serverLevel().getGameTime();
        for (int slot = 0; slot < PouchStorage.SIZE; slot++) {
            Optional<PouchRefillState.Entry> pending = PouchRefillState.get(pouch, player.registryAccess(), slot);
            if (pending.isEmpty()) {
                continue;
            }
            // A slot that is already filled no longer needs its entry, so the entry is dropped
            // whatever its readyAt.
            if (!contents.get(slot).isEmpty()) {
                PouchRefillState.clear(pouch, slot);
                continue;
            }
            if (pending.get().readyAt() > now) {
                continue;
            }
            int limit = PouchStorage.capacity(pouch, player.registryAccess());
            ItemStack filled = takeMatching(player.getInventory(), pending.get().template(), limit);
            if (filled.isEmpty()) {
                // When nothing in the inventory matches, the entry is kept and checked again 20
                // ticks later rather than every tick.
                PouchRefillState.retryAt(pouch, player.registryAccess(), slot, now + 20L);
                continue;
            }
            contents.set(slot, filled);
            PouchRefillState.clear(pouch, slot);
            changed = true;
        }
        // Contents are written once after the loop. The broadcasts push the moved items to the
        // client, and the second one is skipped when the open menu is the inventory menu.
        if (changed) {
            PouchStorage.write(pouch, player.registryAccess(), contents);
            player.getInventory().setChanged();
            player.inventoryMenu.broadcastChanges();
            if (player.containerMenu != player.inventoryMenu) {
                player.containerMenu.broadcastChanges();
            }
        }
    }

    /**
     * Removes up to limit potions that merge with template (ignoring flask variants) from the main
     * inventory slots in order, and returns them as one stack. It returns EMPTY when nothing
     * matches or limit is 0 or less. With limit 5 and matches of 3 then 4, it takes all 3, then 2,
     * leaving 2 in the second slot.
     */
    static ItemStack takeMatching(Inventory inventory, ItemStack template, int limit) {
        ItemStack result = ItemStack.EMPTY;
        for (int inventorySlot = 0; inventorySlot < Inventory.INVENTORY_SIZE && limit > 0; inventorySlot++) {
            ItemStack source = inventory.items.get(inventorySlot);
            if (!PouchStorage.isPotion(source)
                    || !FlaskVariantStacks.canMergeIgnoringVariants(template, source)) {
                continue;
            }
            int moved = Math.min(limit, source.getCount());
            if (result.isEmpty()) {
                // The first match is split off, so the result carries that stack's own components;
                // later matches go through stageMove before their counts move.
                result = source.split(moved);
            } else {
                FlaskVariantStacks.stageMove(source, result, moved);
                source.shrink(moved);
                result.grow(moved);
            }
            if (source.isEmpty()) {
                inventory.items.set(inventorySlot, ItemStack.EMPTY);
            }
            limit -= moved;
        }
        return result;
    }
}
