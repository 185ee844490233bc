/*
 * PotionQualityStacks.set stores a quality on a potion stack, and these tests check three things
 * it does: it scales the effects' durations, it can raise a mod effect's amplifier, and it shows
 * in the tooltip. PouchInfusion.apply adds a further duration factor on top. drink, splash and a
 * throw straight down cover the three ways an effect reaches the player, and a lingering cloud's
 * quality and infusion are checked to survive a save and load. Each test starts its own game
 * without the client.
 */
package dev.melvazo.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvazo.component.PotionQuality;
import dev.melvazo.component.PotionQualityStacks;
import dev.melvazo.enchantment.PouchInfusion;
import dev.melvazo.potion.ModPotions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.Game;

/** J14 under NeoForge: drinking, the tooltip and lingering clouds of quality potions. */
class QualityPotionTest {
    /**
     * Builds a potion stack of the given item and potion, then marks it with the quality.
     */
    private static ItemStack potion(Item item, Holder<Potion> potion, PotionQuality quality) {
        ItemStack stack = PotionContents.createItemStack(item, potion);
        PotionQualityStacks.set(stack, quality);
        return stack;
    }

    /**
     * Starting use and finishing at once skips the drinking time; returns the effect instance, or
     * null when the player lacks it.
     */
    private static MobEffectInstance drink(ServerPlayer player, ItemStack stack, Holder<MobEffect> effect) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        stack.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        player.completeUsingItem();
        return player.getEffect(effect);
    }

    /** A splash potion thrown by no one strikes the player where it stands. */
    private static void splash(Game game, ItemStack stack) {
        ThrownPotion thrown = new ThrownPotion(game.level(), game.player);
        thrown.setItem(stack);
        thrown.setOwner(null);
        game.level().addFreshEntity(thrown);
        // One tick lets the potion hit.
        game.tick();
    }

    @Test
    void qualityPotionsScaleWhenDrunkShownAndCarriedIntoSplashesAndLingeringClouds() throws Exception {
        Game game = Game.start(Game.Loader.NEOFORGE, false);
        ServerPlayer player = game.player;

        // Rare magnetism: the tooltip's 5:24 is 324 seconds, the normal 3:00 times 1.80.
        ItemStack rare = potion(Items.POTION, ModPotions.MAGNETISM.normal(), PotionQuality.RARE);
        List<Component> lines = new ArrayList<>();
        rare.getItem().appendHoverText(rare, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        List<String> text = lines.stream().map(Component::getString).toList();
        assertTrue(text.contains("Magnetism (5:24)"), text.toString());
        assertTrue(text.contains("Quality: Rare (x1.80)"), text.toString());
        // The rare tooltip describes the 12-block reach of the raised amplifier.
        assertTrue(text.contains("Pulls items and experience within 12 blocks toward you, faster."), text.toString());

        MobEffectInstance drunk = drink(player, rare, ModEffects.MAGNETISM);
        // 6480 ticks is 3600 x 1.8, and rare also raises the amplifier to 1.
        assertEquals(6480, drunk.getDuration());
        assertEquals(1, drunk.getAmplifier());
        // Drinking in survival leaves an empty bottle in hand.
        assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).is(Items.GLASS_BOTTLE));

        // Rare splash potions with infusion 3 striking the player: x 1.8 x 1.15, amplifier 1, and instant health at that strength.
        ItemStack warmth = potion(Items.SPLASH_POTION, ModPotions.WARMTH.normal(), PotionQuality.RARE);
        PouchInfusion.apply(warmth, 3);
        // Removes any warmth so the reading comes from the splash alone.
        player.removeEffect(ModEffects.WARMTH);
        splash(game, warmth);
        // 7452 = 3600 x 1.8 x 1.15.
        assertEquals(List.of(7452, 1), List.of(player.getEffect(ModEffects.WARMTH).getDuration(), player.getEffect(ModEffects.WARMTH).getAmplifier()));
        ItemStack healing = potion(Items.SPLASH_POTION, Potions.HEALING, PotionQuality.RARE);
        PouchInfusion.apply(healing, 3);
        player.setHealth(5);
        splash(game, healing);
        // 5 to 13 is 8 health, the heal of instant health at amplifier 1.
        assertEquals(13, player.getHealth(), 1e-6);

        // A lingering Uncommon potion with infusion 2 thrown at the player's feet: the cloud's quarter x 1.4 x 1.10.
        game.level().setBlockAndUpdate(new BlockPos(0, -1, 0), Blocks.STONE.defaultBlockState());
        // Standing at the block's centre above stone and looking straight down, the player throws
        // the potion onto its own feet.
        player.setPos(0.5, 0, 0.5);
        player.setXRot(90);
        ItemStack lingering = potion(Items.LINGERING_POTION, ModPotions.INERTIA.normal(), PotionQuality.UNCOMMON);
        PouchInfusion.apply(lingering, 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, lingering);
        lingering.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        // Waits up to 40 ticks for the cloud to reach the player, stopping at the first tick it
        // does.
        for (int i = 0; i < 40 && !player.hasEffect(ModEffects.INERTIA); i++) {
            game.tick();
        }
        MobEffectInstance fromCloud = player.getEffect(ModEffects.INERTIA);
        // 1386 = 3600 / 4 x 1.4 x 1.1; uncommon keeps amplifier 0.
        assertEquals(1386, fromCloud.getDuration());
        assertEquals(0, fromCloud.getAmplifier());
        // The cloud from the throw is saved and loaded into a fresh cloud; the cast works because
        // AreaEffectCloud carries the QualityAreaEffectCloud interface.
        AreaEffectCloud cloud = game.level().getEntitiesOfClass(AreaEffectCloud.class, null, c -> true).getFirst();
        QualityAreaEffectCloud loaded = (QualityAreaEffectCloud) new AreaEffectCloud(game.level(), 0, 0, 0);
        ((AreaEffectCloud) loaded).load(cloud.saveWithoutId(new CompoundTag()));
        assertEquals(PotionQuality.UNCOMMON, loaded.melvaZo$getQuality());
        assertEquals(2, loaded.melvaZo$getInfusion());
    }

    @Test
    void drinkingAndTooltipFollowTheQualityRules() throws Exception {
        ServerPlayer player = Game.start(Game.Loader.NEOFORGE, false).player;
        ItemStack infused = potion(Items.POTION, ModPotions.WARMTH.normal(), PotionQuality.COMMON);
        PouchInfusion.apply(infused, 3);
        // Common with infusion 3 gives 4140 = 3600 x 1.15, so common adds no factor of its own.
        assertEquals(4140, drink(player, infused, ModEffects.WARMTH).getDuration());
        // Crude night vision lasts 2160 = 3600 x 0.6.
        assertEquals(2160, drink(player, potion(Items.POTION, Potions.NIGHT_VISION, PotionQuality.CRUDE), MobEffects.NIGHT_VISION).getDuration());
        // Removes the crude effect so the rare reading is not merged with it.
        player.removeEffect(MobEffects.NIGHT_VISION);
        MobEffectInstance vanillaRare = drink(player, potion(Items.POTION, Potions.NIGHT_VISION, PotionQuality.RARE), MobEffects.NIGHT_VISION);
        assertEquals(6480, vanillaRare.getDuration());
        // Rare lengthens a vanilla effect to 6480 but leaves its amplifier at 0.
        assertEquals(0, vanillaRare.getAmplifier());
        player.setHealth(5);
        drink(player, potion(Items.POTION, Potions.HEALING, PotionQuality.RARE), MobEffects.HEAL);
        // Drunk rather than splashed, the rare healing potion restores 7, from 5 to 12.
        assertEquals(12, player.getHealth(), 1e-6);

        // In creative the stack in hand is neither used up nor swapped for a bottle.
        player.getAbilities().instabuild = true;
        ItemStack creative = potion(Items.POTION, ModPotions.TRACKER.normal(), PotionQuality.UNCOMMON);
        drink(player, creative, ModEffects.TRACKER);
        player.getAbilities().instabuild = false;
        assertEquals(1, creative.getCount());
        assertSame(creative, player.getItemInHand(InteractionHand.MAIN_HAND));

        List<Component> lines = new ArrayList<>();
        ItemStack common = potion(Items.POTION, ModPotions.WARMTH.normal(), PotionQuality.COMMON);
        common.getItem().appendHoverText(common, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        ItemStack vanilla = potion(Items.POTION, Potions.NIGHT_VISION, PotionQuality.UNCOMMON);
        vanilla.getItem().appendHoverText(vanilla, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        // Common prints no quality line; the vanilla potion prints its name as the raw key, 4:12 =
        // 3:00 x 1.40, and no description line.
        assertEquals(List.of("Warmth (3:00)", "You thaw faster after freezing.", "effect.minecraft.night_vision (4:12)", "Quality: Uncommon (x1.40)"),
                lines.stream().map(Component::getString).toList());
    }
}
