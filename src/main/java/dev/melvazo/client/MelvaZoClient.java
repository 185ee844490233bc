/*
 * Client-side glue for the mod: it copies pouch-state payloads into ClientPouchState, routes
 * journal payloads to an open journal or settings screen or opens a new journal, and clears pouch
 * state on disconnect. tick advances ClientPouchState on each call and opens the potion wheel
 * while OPEN_WHEEL is held. journalPayloadAction keeps the routing decision as a pure function of
 * three booleans, so the journal receive method only casts and dispatches.
 */
package dev.melvazo.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.melvazo.component.FlaskVariantStacks;
import dev.melvazo.network.JournalOpenPayload;
import dev.melvazo.network.PouchStatePayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public final class MelvaZoClient {
    public static final KeyMapping OPEN_WHEEL = new KeyMapping(
            "key.pocket_alchemy.open_wheel",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            "category.pocket_alchemy");

    private MelvaZoClient() {
    }

    /**
     * Divides the value from FlaskVariantStacks.next by 3 as a float, so a result of 2 yields
     * about 0.667.
     */
    public static float flaskVariant(ItemStack stack) {
        return FlaskVariantStacks.next(stack) / 3F;
    }

    public static void receive(PouchStatePayload payload) {
        ClientPouchState.setEquippedPouch(payload.pouch());
        ClientPouchState.setTrackerEntityId(payload.trackerEntityId());
        ClientPouchState.setDrink(payload.activePotion(), payload.drinkTicks());
    }

    public static void receive(Minecraft client, JournalOpenPayload payload) {
        // Never replace whichever journal screen is open; apply the
        // authoritative state to that instance instead.
        switch (journalPayloadAction(
                client.screen instanceof AlchemistJournalScreen,
                client.screen instanceof JournalSettingsScreen,
                payload.openScreen())) {
            case UPDATE_JOURNAL -> ((AlchemistJournalScreen) client.screen).applyAuthoritativeState(payload);
            case UPDATE_SETTINGS_PARENT -> ((JournalSettingsScreen) client.screen).applyAuthoritativeState(payload);
            case OPEN_NEW -> client.setScreen(new AlchemistJournalScreen(
                    payload.unlockedPages(),
                    payload.basePotionsCrafted(),
                    payload.creativeAccess(),
                    payload.masteryCounts(),
                    payload.pinnedRecipeIndex()));
            case IGNORE -> {
            }
        }
    }

    /**
     * An open journal takes priority over an open settings screen; only when neither is open does
     * openScreen choose between opening a fresh journal and dropping the payload.
     */
    static JournalPayloadAction journalPayloadAction(boolean journalOpen, boolean settingsOpen, boolean openScreen) {
        if (journalOpen) {
            return JournalPayloadAction.UPDATE_JOURNAL;
        }
        if (settingsOpen) {
            return JournalPayloadAction.UPDATE_SETTINGS_PARENT;
        }
        return openScreen ? JournalPayloadAction.OPEN_NEW : JournalPayloadAction.IGNORE;
    }

    enum JournalPayloadAction {
        UPDATE_JOURNAL,
        UPDATE_SETTINGS_PARENT,
        OPEN_NEW,
        IGNORE
    }

    public static void disconnect() {
        ClientPouchState.reset();
    }

    public static void tick(Minecraft client) {
        // Runs before the key check on every call, so pouch state keeps advancing while any screen
        // is open.
        ClientPouchState.tick();
        // The wheel opens only when no screen is showing, so holding the key after it opens does
        // not recreate it on each tick.
        if (client.player != null
                && client.screen == null
                && OPEN_WHEEL.isDown()
                && !ClientPouchState.hasActiveUse()
                && !ClientPouchState.equippedPouch().isEmpty()) {
            client.setScreen(new PotionWheelScreen());
        }
    }
}
