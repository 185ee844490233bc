/*
 * Starts the game with the client through the loader each subclass picks, then drives client code
 * end to end. One test checks that registration worked: the wheel key, the mortar screen, the
 * renderers for the table, the worn pouch and the armor stand pouch, plus lang and font resources.
 * Another checks the client mixins: docking the pouch slots and glowing for a tracked target. The
 * last one puts a potion in the worn pouch, opens the wheel with its key, clicks a sector, and
 * checks the server and client pouch counts. Helpers fill and read the pouch, and an after-each
 * hook takes it off so no pouch carries over between tests.
 */
package dev.melvazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.melvazo.block.ModBlocks;
import dev.melvazo.client.ClientPouchState;
import dev.melvazo.client.JournalFontRole;
import dev.melvazo.client.JournalTypography;
import dev.melvazo.client.MelvaZoClient;
import dev.melvazo.client.MortarScreen;
import dev.melvazo.client.PotionWheelScreen;
import dev.melvazo.client.render.AlchemyTablePreviewRenderer;
import dev.melvazo.effect.ModEffects;
import dev.melvazo.inventory.PouchArmorStandData;
import dev.melvazo.inventory.PouchEquipment;
import dev.melvazo.inventory.PouchScreenHandlerAccess;
import dev.melvazo.inventory.PouchStorage;
import dev.melvazo.item.ModItems;
import dev.melvazo.network.PouchStatePayload;
import dev.melvazo.network.ServerNetworkBridge;
import dev.melvazo.potion.ModPotions;
import dev.melvazo.util.PotionWheelGeometry;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Game;

/** The client's jobs, run through the start of one loader with the client (a subclass per loader). */
abstract class ClientJobs {
    /**
     * Chosen by each subclass; every test and the after-each hook start the game through it.
     */
    abstract Game.Loader loader();

    Game game() throws Exception {
        return Game.start(loader(), true);
    }

    /** A pouch holding {@code potion} in sector {@code slot}, worn by the player. */
    static void wearPouchWith(Game game, int slot, ItemStack potion) {
        // Every pouch slot starts empty except the chosen one, so the wheel has exactly one usable
        // sector.
        ItemStack pouch = new ItemStack(ModItems.POTION_POUCH.get());
        List<ItemStack> contents = new ArrayList<>(Collections.nCopies(PouchStorage.SIZE, ItemStack.EMPTY));
        contents.set(slot, potion);
        PouchStorage.write(pouch, game.player.registryAccess(), contents);
        // The assertion needs equip to hand back an empty stack; the after-each unequip keeps a
        // pouch from an earlier test from making this fail.
        assertTrue(PouchEquipment.equip(game.player, pouch).isEmpty());
    }

    /**
     * Reads the server's worn pouch, not the client copy; the wheel test expects 2 here after
     * drinking one of 3.
     */
    static int potionsIn(Game game, int slot) {
        return PouchStorage.read(PouchEquipment.get(game.player), game.player.registryAccess()).get(slot).getCount();
    }

    /**
     * Runs even when a test fails partway, so the next test starts with no pouch worn.
     */
    @AfterEach
    void takeOffThePouch() throws Exception {
        PouchEquipment.unequip(game().player);
    }

    /** Counts the vertices drawn, and fails on a render type whose texture is not in the resources. */
    static final class Buffers implements MultiBufferSource {
        final Set<String> textures = new HashSet<>();
        int vertices;

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Keeps the text inside the last brackets of the render type's name. For example, a
            // name ending "[pocket_alchemy:textures/pouch.png]" becomes
            // "pocket_alchemy:textures/pouch.png". A name with no brackets stays as it is.
            String texture = type.toString().replaceAll(".*\\[(.*)]", "$1");
            // Turns namespace:path into assets/namespace/path on the classpath, so a texture that
            // cannot be found fails the test with its name as the message.
            assertNotNull(ClassLoader.getSystemResource("assets/" + texture.replace(":", "/")), texture);
            textures.add(texture);
            // Each proxied call returns the proxy itself, so chained vertex calls keep going;
            // default interface methods run their own body through invokeDefault.
            return (VertexConsumer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {VertexConsumer.class},
                    (proxy, method, args) -> {
                        // Only the three-argument addVertex counts, so every vertex is counted
                        // once whichever path draws it.
                        vertices += method.getName().equals("addVertex") && args.length == 3 ? 1 : 0;
                        return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : proxy;
                    });
        }
    }

    /**
     * The renderers come from maps keyed by skin and entity type, so their generic types cannot be
     * matched here and raw calls are used.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    void clientStartRegistersScreenRenderersAndLayersAndTheirResourcesLoad() throws Exception {
        Game game = game();
        Minecraft client = game.client;
        assertTrue(List.of(client.options.keyMappings).contains(MelvaZoClient.OPEN_WHEEL));

        // The mortar's menu opens its registered screen on the client.
        ItemStack held = game.player.getItemInHand(InteractionHand.OFF_HAND);
        // The original off-hand stack was saved just before this and is put back after the screen
        // check.
        game.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.MORTAR_AND_PESTLE.get()));
        ModItems.MORTAR_AND_PESTLE.get().use(game.level(), game.player, InteractionHand.OFF_HAND);
        assertInstanceOf(MortarScreen.class, client.screen);
        // Closes the menu before the hand is restored, so the mortar menu does not see its mortar
        // leave the hand while open.
        client.player.closeContainer();
        game.player.setItemInHand(InteractionHand.OFF_HAND, held);

        // The alchemy table's renderer draws the GLB placeholder.
        BlockEntity table = ((EntityBlock) ModBlocks.ALCHEMY_TABLE_PREVIEW.get())
                .newBlockEntity(new BlockPos(0, 64, 0), ModBlocks.ALCHEMY_TABLE_PREVIEW.get().defaultBlockState());
        BlockEntityRenderer<BlockEntity> renderer = client.getBlockEntityRenderDispatcher().getRenderer(table);
        assertInstanceOf(AlchemyTablePreviewRenderer.class, renderer);
        Buffers buffers = new Buffers();
        // Packed light 0xF000F0 is full block and sky light; the overlay argument is zero.
        renderer.render(table, 0.0F, new PoseStack(), buffers, 0xF000F0, 0);
        assertEquals(4, buffers.vertices, "the placeholder's one triangle");

        // The worn pouch layer draws the .bbmodel on both player models once the server has the pouch worn.
        assertTrue(PouchEquipment.equip(game.player, new ItemStack(ModItems.POTION_POUCH.get())).isEmpty());
        // The layer reads the synced render flag, so a tick is needed for the server's change to
        // reach the client player.
        game.tick();
        // Covers both the wide and slim player models, since each has its own renderer and layer
        // list.
        for (PlayerSkin.Model skin : PlayerSkin.Model.values()) {
            buffers = new Buffers();
            ((EntityRenderer) client.getEntityRenderDispatcher().getSkinMap().get(skin))
                    .render(client.player, 0.0F, 0.0F, new PoseStack(), buffers, 0xF000F0);
            // Six distinct textures and 6 faces × 4 vertices = 24 show the full cube is drawn
            // once.
            assertEquals(6, buffers.textures.size(), skin + ": a texture per face");
            assertEquals(24, buffers.vertices, skin + ": the cube's six faces");
        }
        PouchEquipment.unequip(game.player);
        // The tick clears the synced flag again before the armor stand checks.
        game.tick();

        // The armor stand layer draws the pouch the stand holds, and nothing without one.
        ArmorStand stand = new ArmorStand(game.level(), 0, 0, 0);
        EntityRenderer standRenderer = client.getEntityRenderDispatcher().renderers.get(EntityType.ARMOR_STAND);
        standRenderer.render(stand, 0.0F, 0.0F, new PoseStack(), buffers = new Buffers(), 0xF000F0);
        // Gives the baseline for a stand with no pouch; after the pouch is set, the same 24
        // vertices as the worn cube are expected.
        assertEquals(0, buffers.vertices);
        ((PouchArmorStandData) stand).melvaZo$setArmorStandPouch(new ItemStack(ModItems.POTION_POUCH.get()));
        standRenderer.render(stand, 0.0F, 0.0F, new PoseStack(), buffers = new Buffers(), 0xF000F0);
        assertEquals(24, buffers.vertices);

        // Lang and the journal's fonts.
        assertEquals("Open Potion Wheel", Component.translatable("key.pocket_alchemy.open_wheel").getString());
        for (JournalFontRole role : JournalFontRole.values()) {
            // Each font role's active font id must have a JSON definition under
            // assets/namespace/font/path.json.
            var font = JournalTypography.activeFontId(role);
            assertNotNull(ClassLoader.getSystemResource("assets/" + font.getNamespace() + "/font/" + font.getPath() + ".json"), role.name());
        }
    }

    @Test
    void clientMixinsApply() throws Exception {
        Game game = game();
        Minecraft client = game.client;

        // The inventory screen docks the pouch content slots below the inventory when a short window has no room above.
        InventoryScreen screen = new InventoryScreen(client.player);
        client.setScreen(screen);
        // With height 200 and the inventory's 166 px, topPos is 17; the panel top above would be
        // 17 - 25 = -8, which is off screen, so the slots go to 166 + 3 + 3 = 172.
        screen.init(client, Minecraft.GUI_WIDTH, 200);
        int[] contentSlots = ((PouchScreenHandlerAccess) client.player.inventoryMenu).melvaZo$getContentSlotIds();
        // One menu slot per pouch slot.
        assertEquals(PouchStorage.SIZE, contentSlots.length);
        for (int slot : contentSlots) {
            assertTrue(client.player.inventoryMenu.slots.get(slot).y > 0, "slot " + slot + " docked below");
        }
        client.setScreen(null);

        // The tracked target sent by the server glows on the client.
        ArmorStand target = new ArmorStand(game.level(), 0, 0, 0);
        assertFalse(client.shouldEntityAppearGlowing(target));
        // The second payload field is the target's entity id; sending -1 next clears the glow.
        ServerNetworkBridge.send(game.player, new PouchStatePayload(ItemStack.EMPTY, target.getId(), ItemStack.EMPTY, 0));
        assertTrue(client.shouldEntityAppearGlowing(target));
        ServerNetworkBridge.send(game.player, new PouchStatePayload(ItemStack.EMPTY, -1, ItemStack.EMPTY, 0));
        assertFalse(client.shouldEntityAppearGlowing(target));
    }

    @Test
    void holdingTheWheelKeyAndClickingASectorDrinksThatPotionFromThePouch() throws Exception {
        Game game = game();
        Minecraft client = game.client;
        // Sector 2 holds 3 warmth potions, so one drink should leave 2.
        wearPouchWith(game, 2, PotionContents.createItemStack(Items.POTION, ModPotions.WARMTH.normal()).copyWithCount(3));

        // The key held in the world with a synced pouch: the next client tick opens the wheel.
        game.tick(10);
        assertFalse(ClientPouchState.equippedPouch().isEmpty());
        // The wheel key is pressed as R, so this expects R to be the key bound to it.
        client.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_R, 0, GLFW.GLFW_PRESS, 0);
        game.tick();
        PotionWheelScreen wheel = assertInstanceOf(PotionWheelScreen.class, client.screen);

        // Click at sector 2: the server drinks it and the client gets the emptier pouch.
        int size = PotionWheelGeometry.wheelSize(wheel.width, wheel.height);
        // The icon centre of sector 2 lies inside that sector, so the click picks it and closes
        // the wheel.
        wheel.mouseClicked(PotionWheelGeometry.iconCenterX(wheel.width / 2, size, 2),
                PotionWheelGeometry.iconCenterY(wheel.height / 2, size, 2), 0);
        // The wheel has already closed, so this release reaches the world and must not open it
        // again.
        client.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_R, 0, GLFW.GLFW_RELEASE, 0);
        assertNull(client.screen);
        assertTrue(game.player.hasEffect(ModEffects.WARMTH));
        assertEquals(2, potionsIn(game, 2));
        // The client's synced pouch must match the server count of 2 after the drink.
        assertEquals(2, PouchStorage.read(ClientPouchState.equippedPouch(), game.player.registryAccess()).get(2).getCount());
    }
}
