package dev.melvazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvazo.inventory.PouchEquipment;
import dev.melvazo.inventory.PouchPlayerData;
import dev.melvazo.item.ModItems;
import dev.melvazo.neoforge.integration.curios.CuriosPouchIntegration;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Game;

class NeoForgeCuriosStartTest {
    @AfterEach
    void takeOffThePouch() throws Exception {
        Game game = Game.start(Game.Loader.NEOFORGE, false, "curios");
        PouchEquipment.unequip(game.player);
        ((PouchPlayerData) game.player).melvaZo$setEquippedPouch(ItemStack.EMPTY);
    }

    @Test
    void thePouchIsWornInTheCuriosSlotAndAnOldPouchMovesThere() throws Exception {
        Game game = Game.start(Game.Loader.NEOFORGE, false, "curios");
        PouchPlayerData data = (PouchPlayerData) game.player;

        // Common setup put the pouch in the Curios slot: equip, get and take off go through it.
        assertTrue(CuriosPouchIntegration.hasPouchSlot(game.player));
        ItemStack pouch = new ItemStack(ModItems.POTION_POUCH.get());
        assertTrue(PouchEquipment.equip(game.player, pouch).isEmpty());
        assertTrue(CuriosPouchIntegration.getEquippedPouch(game.player).is(ModItems.POTION_POUCH.get()));
        assertTrue(PouchEquipment.get(game.player).is(ModItems.POTION_POUCH.get()));
        assertTrue(data.melvaZo$getEquippedPouch().isEmpty());
        assertEquals(1, PouchEquipment.unequip(game.player).getCount());
        assertTrue(CuriosPouchIntegration.getEquippedPouch(game.player).isEmpty());

        // A pouch kept the old way in the player data moves into the empty slot on the next server tick.
        data.melvaZo$setEquippedPouch(new ItemStack(ModItems.POTION_POUCH.get()));
        game.tick();
        assertTrue(data.melvaZo$getEquippedPouch().isEmpty());
        assertTrue(PouchEquipment.get(game.player).is(ModItems.POTION_POUCH.get()));
        assertTrue(data.melvaZo$isPouchEquippedForRender());
    }

    @Test
    void theCuriosSlotTakesOnePouchAndMigrationLosesNone() throws Exception {
        Game game = Game.start(Game.Loader.NEOFORGE, false, "curios");
        PouchPlayerData data = (PouchPlayerData) game.player;
        assertTrue(PouchEquipment.equip(game.player, new ItemStack(ModItems.POTION_POUCH.get())).isEmpty());

        // A second pouch is refused whole, and anything but a pouch is never taken.
        ItemStack second = new ItemStack(ModItems.POTION_POUCH.get());
        assertEquals(1, PouchEquipment.equip(game.player, second).getCount());
        assertEquals(1, second.getCount());
        assertEquals(3, PouchEquipment.equip(game.player, new ItemStack(Items.STICK, 3)).getCount());

        // An old pouch that finds the slot taken goes to the inventory; an old non-pouch stays where it is.
        data.melvaZo$setEquippedPouch(second);
        game.tick();
        assertTrue(data.melvaZo$getEquippedPouch().isEmpty());
        assertEquals(1, game.player.getInventory().items.stream().filter(s -> s.is(ModItems.POTION_POUCH.get())).count());
        data.melvaZo$setEquippedPouch(new ItemStack(Items.STICK));
        game.tick();
        assertTrue(data.melvaZo$getEquippedPouch().is(Items.STICK));
        assertTrue(PouchEquipment.get(game.player).is(ModItems.POTION_POUCH.get()));
    }
}
