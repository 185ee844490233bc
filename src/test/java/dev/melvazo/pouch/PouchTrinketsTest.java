/*
 * Checks that a pouch saved under the player's old "MelvaZoPouch" tag moves into the Trinkets
 * chest/pouch slot once the game ticks. Both the server and client players then wear it, and
 * potions shift-clicked from the inventory go into it. A second old pouch loaded while that slot
 * is taken lands in the main inventory. The worn pouch is left as it was.
 */
package dev.melvazo.pouch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;
import dev.melvazo.inventory.PouchEquipment;
import dev.melvazo.inventory.PouchPanelBounds;
import dev.melvazo.inventory.PouchPlayerData;
import dev.melvazo.inventory.PouchScreenHandlerAccess;
import dev.melvazo.inventory.PouchStorage;
import dev.melvazo.item.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import org.junit.jupiter.api.Test;
import standin.Game;

/** The worn pouch on Fabric with the Trinkets stand-in: it lives in the Trinkets slot chest/pouch. */
class PouchTrinketsTest {
    @Test
    void aPouchStoredTheOldWayMovesToTheTrinketsSlotOnATickAndTakesPotionsThere() throws Exception {
        Game game = Game.start(Game.Loader.FABRIC, true, "trinkets");
        ServerPlayer player = game.player;
        // With Trinkets present, the inventory menu reports -1 from melvaZo$getEquipmentSlotId.
        assertEquals(-1, ((PouchScreenHandlerAccess) player.inventoryMenu).melvaZo$getEquipmentSlotId());

        // Writes the player to NBT, adds a pouch under the old key and loads it back, so the
        // player now holds a pouch stored the old way.
        CompoundTag save = player.saveWithoutId(new CompoundTag());
        save.put("MelvaZoPouch", new ItemStack(ModItems.POTION_POUCH.get()).save(player.registryAccess()));
        player.load(save);
        // The move to Trinkets is checked only after a tick, not straight after load.
        game.tick();
        TrinketInventory slot = TrinketsApi.getTrinketComponent(player).orElseThrow().getInventory().get("chest").get("pouch");
        assertTrue(slot.getItem(0).is(ModItems.POTION_POUCH.get()));
        // PouchEquipment.get hands back the very stack in the Trinkets slot, not an equal copy.
        assertSame(slot.getItem(0), PouchEquipment.get(player));
        // The old field is emptied by the move, but the render flag still reports a worn pouch.
        assertTrue(((PouchPlayerData) player).melvaZo$getEquippedPouch().isEmpty());
        assertTrue(((PouchPlayerData) player).melvaZo$isPouchEquippedForRender());
        // The client's player wears it too, so the docked panel is drawn and its slots take clicks.
        assertTrue(PouchEquipment.get(game.client.player).is(ModItems.POTION_POUCH.get()));
        assertTrue(PouchPanelBounds.find(game.client.player.inventoryMenu).isPresent());

        // Main inventory slot 9 is also slot 9 of the player's inventory menu, so the quick-move
        // below sends the three healing potions into the worn pouch, where they are read back as
        // its first stored entry.
        player.getInventory().setItem(9, PotionContents.createItemStack(Items.POTION, Potions.HEALING).copyWithCount(3));
        player.inventoryMenu.clicked(9, 0, ClickType.QUICK_MOVE, player);
        assertEquals(3, PouchStorage.read(slot.getItem(0), player.registryAccess()).get(0).getCount());

        // With the Trinkets slot taken, a second old pouch goes to the inventory.
        player.load(save);
        game.tick();
        assertTrue(((PouchPlayerData) player).melvaZo$getEquippedPouch().isEmpty());
        assertTrue(player.getInventory().items.stream().anyMatch(stack -> stack.is(ModItems.POTION_POUCH.get())));
        // The worn pouch keeps its three potions.
        assertEquals(3, PouchStorage.read(slot.getItem(0), player.registryAccess()).get(0).getCount());
    }
}
