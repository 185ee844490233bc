/*
 * Builds a PouchStatePayload from the player's equipped pouch, tracked combat target and drinking
 * state, and sends it through ServerNetworkBridge. It does nothing while the transport cannot send
 * that payload type.
 */
package dev.melvazo.network;

import dev.melvazo.effect.CombatRuntime;
import dev.melvazo.inventory.PouchEquipment;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class ModNetworking {
    private ModNetworking() {}

    public static void init() {}

    public static void sync(ServerPlayer player) {
        // Throttles periodic syncs to ticks where tickCount is a multiple of 10, such as 0, 10 and
        // 20, so the player gets at most one update every ten ticks.
        if (player.tickCount % 10 == 0
                && ServerNetworkBridge.canSend(player, PouchStatePayload.ID)) {
            syncNow(player);
        }
    }

    public static void syncNow(ServerPlayer player) {
        // Repeats the canSend check because callers may call syncNow directly, without going
        // through sync.
        if (!ServerNetworkBridge.canSend(player, PouchStatePayload.ID)) {
            return;
        }
        ItemStack pouch = PouchEquipment.get(player);
        CombatRuntime.TrackedTarget target = CombatRuntime.getTrackedTarget(player);
        // Sends a copy of the pouch, so later changes to the equipped stack do not alter this
        // payload. A missing target is encoded as -1.
        ServerNetworkBridge.send(player, new PouchStatePayload(
                pouch.copy(),
                target == null ? -1 : target.entityId(),
                PouchUseManager.activePotion(player),
                PouchUseManager.drinkTicks(player)
        ));
    }
}
