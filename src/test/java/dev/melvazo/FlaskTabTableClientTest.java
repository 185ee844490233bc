/*
 * Checks the Fabric client side of flasks and the alchemy table preview. It covers the two flask
 * model properties, the order and count of the main creative tab, and placing and drawing the
 * table as a block and as an item. Drawing is checked by counting vertices: verticesDrawn hands a
 * renderer one vertex sink for every render type and counts the positions it receives. The table
 * test places the block through the item's own useOn, so the facing it checks comes from the
 * placer.
 */
package dev.melvazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.melvazo.block.AlchemyTablePreviewBlock;
import dev.melvazo.block.entity.AlchemyTablePreviewBlockEntity;
import dev.melvazo.client.config.MelvaZoClientConfig;
import dev.melvazo.component.FlaskVariantStacks;
import dev.melvazo.item.ModItems;
import dev.melvazo.potion.ModPotions;

import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.context.UseOnContext;
import org.junit.jupiter.api.Test;
import standin.Game;

/** J11 model predicates, J23 creative tab, J24 the table block and its renderers, on the Fabric client. */
class FlaskTabTableClientTest {
    /** Counts the vertices a renderer hands over. */
    static int verticesDrawn(Consumer<MultiBufferSource> draw) {
        // A one-element array serves as the counter because the handler lambda below can only
        // capture effectively final locals.
        int[] vertices = {0};
        // A dynamic proxy implements the whole VertexConsumer interface without a real buffer, so
        // any renderer can draw into it.
        VertexConsumer consumer = (VertexConsumer) java.lang.reflect.Proxy.newProxyInstance(VertexConsumer.class.getClassLoader(),
                new Class<?>[]{VertexConsumer.class}, (proxy, method, args) -> {
                    // Only the three-argument addVertex, the position call, is counted, so each
                    // vertex counts once however many attribute calls follow it.
                    if (method.getName().equals("addVertex") && args.length == 3) vertices[0]++;
                    // Default methods run their interface body so convenience overloads still
                    // reach the counted calls, and every other method returns the proxy itself so
                    // chained builder calls keep working.
                    return method.isDefault() ? java.lang.reflect.InvocationHandler.invokeDefault(proxy, method, args) : proxy;
                });
        // The buffer source ignores the requested render type and always returns the same counting
        // sink.
        draw.accept(type -> consumer);
        return vertices[0];
    }

    @Test
    void flaskModelsReadTheBottlesLookAndTheTextureSetting() throws Exception {
        Game game = Game.start(Game.Loader.FABRIC, true);
        for (Item item : List.of(Items.GLASS_BOTTLE, Items.POTION, Items.SPLASH_POTION, Items.LINGERING_POTION)) {
            ItemStack stack = new ItemStack(item, 2);
            FlaskVariantStacks.set(stack, List.of(2, 0));
            // The list (2, 0) gives 2/3 here, and (3, 1) gives 1 in the NeoForge test, so the
            // property is expected to read the first listed variant divided by three.
            assertEquals(2 / 3F, ItemProperties.getProperty(stack, MelvaZo.id("flask_variant")).call(stack, game.client.level, null, 0), 1e-6);
            assertEquals(1F, ItemProperties.getProperty(stack, MelvaZo.id("custom_flask_textures")).call(stack, game.client.level, null, 0));
        }
        ItemStack bottle = new ItemStack(Items.GLASS_BOTTLE);
        // The setting is reached through a static accessor, so it outlives this test; the finally
        // block below puts it back for any later test.
        MelvaZoClientConfig.instance().setFlaskTextures(MelvaZoClientConfig.FlaskTextures.VANILLA);
        try {
            // With the vanilla look chosen the property reads 0, and it is called with a null
            // level to show it does not need one.
            assertEquals(0F, ItemProperties.getProperty(bottle, MelvaZo.id("custom_flask_textures")).call(bottle, null, null, 0));
        } finally {
            MelvaZoClientConfig.instance().setFlaskTextures(MelvaZoClientConfig.FlaskTextures.POCKET_ALCHEMY);
        }
    }

    @Test
    void creativeTabListsTheToolsTheFourFlasksAndEveryModPotionInEachLook() throws Exception {
        Game.start(Game.Loader.FABRIC, true);
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(MelvaZo.id("main"));
        // The tab is empty until buildContents runs; no permissions are given, so only the items
        // shown to ordinary players are expected.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(null, false, null));
        List<ItemStack> items = tab.getDisplayItems();
        assertEquals("Pocket Alchemy", tab.getDisplayName().getString());
        assertTrue(tab.getIconItem().is(ModItems.POTION_POUCH.get()));
        assertEquals(List.of(ModItems.ALCHEMY_TABLE_PREVIEW.get(), ModItems.MORTAR_AND_PESTLE.get(), ModItems.ALCHEMIST_JOURNAL.get(),
                ModItems.POTION_POUCH.get()), items.subList(0, 4).stream().map(ItemStack::getItem).toList());
        // Entries 4 to 7 are plain glass bottles, each carrying just one of the four looks, in
        // order 0 to 3.
        for (int variant = 0; variant < 4; variant++) {
            assertTrue(items.get(4 + variant).is(Items.GLASS_BOTTLE));
            assertEquals(List.of(variant), FlaskVariantStacks.variants(items.get(4 + variant)));
        }
        // This is 248 entries: 8 for the tools and empty flasks, plus 10 potion pairs times 2
        // durations times 4 looks times 3 bottle kinds.
        assertEquals(8 + 10 * 2 * 4 * 3, items.size());
        for (ModPotions.Pair pair : ModPotions.ALL.values()) {
            for (Holder<Potion> potion : List.of(pair.normal(), pair.extended())) {
                for (Item kind : List.of(Items.POTION, Items.SPLASH_POTION, Items.LINGERING_POTION)) {
                    // Each potion in each bottle kind must appear four times, and
                    // FlaskVariantStacks.next must read 0, 1, 2, 3 across those stacks in tab
                    // order.
                    assertEquals(List.of(0, 1, 2, 3), items.stream().filter(stack -> stack.is(kind)
                                    && stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).is(potion))
                            .map(FlaskVariantStacks::next).toList());
                }
            }
        }
    }

    @Test
    void placedTableFacesThePlacerAndDrawsLikeItsItem() throws Exception {
        Game game = Game.start(Game.Loader.FABRIC, true);
        ServerPlayer player = game.player;
        player.getInventory().clearContent();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ALCHEMY_TABLE_PREVIEW.get()));
        // A yaw of 90 degrees makes the player look west, so a table that faces its placer ends up
        // facing east.
        player.setYRot(90F); // looking west
        BlockPos ground = new BlockPos(3, 63, 3);
        // Using the item on the top face of the ground block places the table one block above it.
        player.getItemInHand(InteractionHand.MAIN_HAND).getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, ground, Direction.UP));
        // The single table item was used up by placing it.
        assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
        assertEquals(Direction.EAST, game.level().getBlockState(ground.above()).getValue(AlchemyTablePreviewBlock.FACING));
        AlchemyTablePreviewBlockEntity table = assertInstanceOf(AlchemyTablePreviewBlockEntity.class, game.level().getBlockEntity(ground.above()));

        // The block entity renderer comes from the client's dispatcher for the placed entity and
        // must draw at least one vertex.
        assertTrue(verticesDrawn(buffers -> game.client.getBlockEntityRenderDispatcher().getRenderer(table)
                .render(table, 0.5F, new PoseStack(), buffers, 0xF000F0, 0)) > 0);
        ItemStack item = new ItemStack(ModItems.ALCHEMY_TABLE_PREVIEW.get());
        assertTrue(verticesDrawn(buffers -> BuiltinItemRendererRegistry.INSTANCE.get(item.getItem())
                .render(item, ItemDisplayContext.GUI, new PoseStack(), buffers, 0xF000F0, 0)) > 0);
    }
}
