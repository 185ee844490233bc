/*
 * Checks on a NeoForge client that the three potion items stack to eight and that the flask model
 * properties give the expected values. It also checks that the alchemy table preview draws both as
 * a placed block entity and as an item through NeoForge's client item extension. Vertex counting
 * reuses the proxy sink from the Fabric client test.
 */
package dev.melvazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.melvazo.block.ModBlocks;
import dev.melvazo.block.entity.AlchemyTablePreviewBlockEntity;
import dev.melvazo.component.FlaskVariantStacks;
import dev.melvazo.item.ModItems;

import java.util.List;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import org.junit.jupiter.api.Test;
import standin.Game;

/** J12 potion stack size, J11 model predicates and J24 renderers, on the NeoForge client. */
class NeoForgeFlaskTableClientTest {
    @Test
    void potionsStackToEightAndFlasksAndTheTableDrawOnNeoForge() throws Exception {
        Game game = Game.start(Game.Loader.NEOFORGE, true);
        for (Item potion : List.of(Items.POTION, Items.SPLASH_POTION, Items.LINGERING_POTION)) {
            // Plain, splash and lingering potions must all report a maximum stack size of 8.
            assertEquals(8, new ItemStack(potion).getMaxStackSize());
        }

        ItemStack potions = new ItemStack(Items.SPLASH_POTION, 2);
        FlaskVariantStacks.set(potions, List.of(3, 1));
        // The first listed variant is 3, so the variant property reads 3/3 = 1; both properties
        // are called here with no level.
        assertEquals(1F, ItemProperties.getProperty(potions, MelvaZo.id("flask_variant")).call(potions, null, null, 0));
        assertEquals(1F, ItemProperties.getProperty(potions, MelvaZo.id("custom_flask_textures")).call(potions, null, null, 0));

        BlockPos pos = new BlockPos(0, 70, 0);
        // The block is set directly in the level rather than placed by a player, so it keeps the
        // default state and no placer facing.
        game.level().setBlockAndUpdate(pos, ModBlocks.ALCHEMY_TABLE_PREVIEW.get().defaultBlockState());
        AlchemyTablePreviewBlockEntity table = (AlchemyTablePreviewBlockEntity) game.level().getBlockEntity(pos);
        assertTrue(FlaskTabTableClientTest.verticesDrawn(buffers -> game.client.getBlockEntityRenderDispatcher().getRenderer(table)
                .render(table, 0F, new PoseStack(), buffers, 0xF000F0, 0)) > 0);
        ItemStack item = new ItemStack(ModItems.ALCHEMY_TABLE_PREVIEW.get());
        // On NeoForge the item draws through the custom renderer supplied by its
        // IClientItemExtensions, in the fixed display context.
        assertTrue(FlaskTabTableClientTest.verticesDrawn(buffers -> IClientItemExtensions.of(item.getItem()).getCustomRenderer()
                .renderByItem(item, ItemDisplayContext.FIXED, new PoseStack(), buffers, 0xF000F0, 0)) > 0);
    }
}
