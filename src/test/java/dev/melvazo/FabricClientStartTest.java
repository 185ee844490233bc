/*
 * Checks the potion wheel on the Fabric client: pressing R opens it only while a pouch is worn,
 * and releasing R over a sector uses only the potion in that sector. The loader() override selects
 * the Fabric start for ClientJobs, whose game(), wearPouchWith and potionsIn helpers the test
 * calls. openWheel must come before releaseWheelKeyOver, which renders the open wheel with the
 * pointer on a sector's icon centre and only then sends the release, so the screen sees the
 * pointer over that sector when the key comes up.
 */
package dev.melvazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.melvazo.client.PotionWheelScreen;
import dev.melvazo.inventory.PouchEquipment;
import dev.melvazo.potion.ModPotions;
import dev.melvazo.util.PotionWheelGeometry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Game;

class FabricClientStartTest extends ClientJobs {
    @Override
    Game.Loader loader() {
        return Game.Loader.FABRIC;
    }

    private static PotionWheelScreen openWheel(Game game) {
        // One tick after the press lets the key be handled before the screen is checked; the
        // helper fails the test unless the wheel is the current screen.
        game.client.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_R, 0, GLFW.GLFW_PRESS, 0);
        game.tick();
        return assertInstanceOf(PotionWheelScreen.class, game.client.screen);
    }

    private static void releaseWheelKeyOver(Game game, PotionWheelScreen wheel, int slot) {
        // The icon centre is computed from the screen centre (width / 2, height / 2), the wheel
        // size for this screen and the slot index, so the pointer lands on the point the wheel
        // uses for that slot.
        int size = PotionWheelGeometry.wheelSize(wheel.width, wheel.height);
        wheel.render(new GuiGraphics(), PotionWheelGeometry.iconCenterX(wheel.width / 2, size, slot),
                PotionWheelGeometry.iconCenterY(wheel.height / 2, size, slot), 0.0F);
        game.client.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_R, 0, GLFW.GLFW_RELEASE, 0);
    }

    @Test
    void theWheelUsesOnlyAPotionUnderTheChoiceAndOpensOnlyWithAPouch() throws Exception {
        Game game = game();
        Minecraft client = game.client;

        // No pouch worn: the key does nothing.
        client.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_R, 0, GLFW.GLFW_PRESS, 0);
        // Ten ticks give the press time to act, yet the screen stays null while no pouch is worn.
        game.tick(10);
        assertNull(client.screen);
        client.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_R, 0, GLFW.GLFW_RELEASE, 0);

        // Pouch slot 3 holds two Endurance potions and slot 0 holds nothing, so sector 0 is the
        // empty sector used below.
        wearPouchWith(game, 3, PotionContents.createItemStack(Items.POTION, ModPotions.ENDURANCE.normal()).copyWithCount(2));
        game.tick(10);

        // Released over an empty sector, or clicked in the centre: the wheel closes and nothing is used.
        releaseWheelKeyOver(game, openWheel(game), 0);
        assertNull(client.screen);
        PotionWheelScreen wheel = openWheel(game);
        // A click at the exact screen centre closes the wheel without choosing any sector.
        wheel.mouseClicked(wheel.width / 2.0, wheel.height / 2.0, 0);
        assertNull(client.screen);
        // The R press from openWheel was never released, so the release is sent here to clear the
        // key before the next press.
        client.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_R, 0, GLFW.GLFW_RELEASE, 0);
        // Both closes left the two potions untouched.
        assertEquals(2, potionsIn(game, 3));

        // Released over the potion's sector: that potion is drunk.
        releaseWheelKeyOver(game, openWheel(game), 3);
        assertNull(client.screen);
        assertEquals(1, potionsIn(game, 3));
        PouchEquipment.unequip(game.player);
    }
}
