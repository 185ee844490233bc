/*
 * Server-side journal progress for a player: gives the journal item once, counts crafted base
 * potions toward page unlocks, accepts or rejects pin changes, and sends the journal state to the
 * client. The ServerPlayer is cast to JournalPlayerData, and to PotionMasteryPlayerData in
 * sendState, so it must implement those interfaces. Unlocked pages come from the crafted count
 * through JournalCatalog.unlockedPages, while creative players get every page. handlePin and open
 * both end in sendState, which does nothing if the client cannot receive JournalOpenPayload.
 */
package dev.melvazo.journal;

import dev.melvazo.item.ModItems;
import dev.melvazo.mastery.PotionMastery;
import dev.melvazo.mastery.PotionMasteryPlayerData;
import dev.melvazo.network.JournalOpenPayload;
import dev.melvazo.network.ServerNetworkBridge;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class JournalProgress {
    private JournalProgress() {}

    /** Intentionally empty; calling it makes sure this class is loaded. */
    public static void init() {}

    public static void grantInitial(ServerPlayer player) {
        final JournalPlayerData data = (JournalPlayerData) player;
        // The flag is checked and set before the item is given, so repeated calls hand out only
        // one journal.
        if (data.melvaZo$isJournalGranted()) return;
        data.melvaZo$setJournalGranted(true);
        player.getInventory().placeItemBackInInventory(new ItemStack(ModItems.ALCHEMIST_JOURNAL.get()));
        player.displayClientMessage(Component.translatable("message.pocket_alchemy.journal_received"), true);
    }

    /**
     * Counts one crafted base potion (capped at 84); creative players are not counted.
     * Returns an unlock message when a new page becomes available.
     */
    public static Optional<Component> recordBasePotion(ServerPlayer player) {
        if (player.isCreative()) return Optional.empty();
        final JournalPlayerData data = (JournalPlayerData) player;
        // The stored count is clamped before use. Once it reaches MAX_CRAFTS, after equals before
        // and no unlock message is produced. The newly opened page is the last unlocked index,
        // afterUnlocked - 1.
        final int before = Math.min(data.melvaZo$getBasePotionsCrafted(), JournalCatalog.MAX_CRAFTS);
        final int beforeUnlocked = JournalCatalog.unlockedPages(before);
        final int after = Math.min(before + 1, JournalCatalog.MAX_CRAFTS);
        data.melvaZo$setBasePotionsCrafted(after);
        final int afterUnlocked = JournalCatalog.unlockedPages(after);
        if (afterUnlocked > beforeUnlocked) {
            final ItemStack unlocked = JournalCatalog.entry(afterUnlocked - 1).potionStack();
            return Optional.of(Component.translatable("message.pocket_alchemy.journal_unlocked", unlocked.getHoverName()));
        }
        return Optional.empty();
    }

    public static int pinnedRecipeIndex(JournalPlayerData data) {
        return JournalPinnedRecipe.recipeIndex(data);
    }

    /** Returns the pinned index, or NONE when that page is not unlocked for the player. */
    public static int activePinnedRecipeIndex(ServerPlayer player) {
        final int recipeIndex = pinnedRecipeIndex((JournalPlayerData) player);
        // The pin stays stored and is only reported as NONE; NONE itself (-1) fails the range
        // check in isRecipeUnlocked.
        return isRecipeUnlocked(player, recipeIndex) ? recipeIndex : JournalPinnedRecipe.NONE;
    }

    public static boolean isRecipeUnlocked(ServerPlayer player, int recipeIndex) {
        final JournalPlayerData data = (JournalPlayerData) player;
        return isRecipeUnlocked(recipeIndex, data.melvaZo$getBasePotionsCrafted(), player.isCreative());
    }

    public static boolean isRecipeUnlocked(final int recipeIndex, final int basePotionsCrafted,
                                           final boolean creative) {
        // The range check comes before the creative shortcut, so creative mode cannot unlock an
        // index outside the catalog.
        if (recipeIndex < 0 || recipeIndex >= JournalCatalog.size()) return false;
        return creative || recipeIndex < JournalCatalog.unlockedPages(basePotionsCrafted);
    }

    public static boolean handlePin(ServerPlayer player, int recipeIndex) {
        final JournalPlayerData data = (JournalPlayerData) player;
        // The rate gate runs before validation, so a rejected request still uses up this tick's
        // one request.
        if (!tryBeginPinRequest(data, player.getServer().getTickCount())) return false;

        final boolean accepted;
        // Unpinning needs no unlock check.
        if (recipeIndex == JournalPinnedRecipe.NONE) {
            accepted = JournalPinnedRecipe.setRecipeIndex(data, recipeIndex);
        } else if (isRecipeUnlocked(player, recipeIndex)) {
            accepted = JournalPinnedRecipe.setRecipeIndex(data, recipeIndex);
        } else {
            accepted = false;
        }

        // The state is sent whether or not the request was accepted, so the client always gets the
        // server's current pin; openScreen is false here.
        sendState(player, false);
        return accepted;
    }

    /** One pin request is allowed per server tick for each player. */
    public static boolean tryBeginPinRequest(JournalPlayerData data, long serverTick) {
        // Only equality with the last recorded tick is tested; any different tick value is
        // accepted and recorded.
        if (data.melvaZo$getLastPinRequestTick() == serverTick) return false;
        data.melvaZo$setLastPinRequestTick(serverTick);
        return true;
    }

    public static void open(ServerPlayer player) {
        sendState(player, true);
    }

    private static void sendState(ServerPlayer player, boolean openScreen) {
        if (!ServerNetworkBridge.canSend(player, JournalOpenPayload.ID)) return;
        final JournalPlayerData data = (JournalPlayerData) player;
        final int crafted = Math.min(data.melvaZo$getBasePotionsCrafted(), JournalCatalog.MAX_CRAFTS);
        final boolean creative = player.isCreative();
        // The pin sent comes from pinnedRecipeIndex, without the unlock filter applied by
        // activePinnedRecipeIndex.
        final int unlocked = creative ? JournalCatalog.size() : JournalCatalog.unlockedPages(crafted);
        ServerNetworkBridge.send(player, new JournalOpenPayload(unlocked, crafted, creative,
            PotionMastery.snapshot((PotionMasteryPlayerData) player), pinnedRecipeIndex(data), openScreen));
    }

}
