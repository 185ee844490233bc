/*
 * Each test gives the player one of the mod's effects through give, moves the world on with
 * game.tick where the effect acts each tick, and compares game values against a baseline read
 * without the effect. The values are motion, damage taken, attributes, food data and targeting.
 * start builds a new Game before every test, strips every mod effect and resets the player's
 * position and health, so no test relies on another having run first. Several tests also discard
 * the entities or clear the block they add before returning.
 */
package dev.melvazo.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gameevent.PositionSource;
import net.minecraft.world.level.gameevent.vibrations.VibrationSystem;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/** J22 under Fabric with the client: each of the ten effects, common (amplifier 0) and rare (amplifier 1). */
class ModEffectsTest {
    /**
     * Bare Mob with a 0.6 by 1.95 box placed at (x, 0, 0); it serves as an item thrower, a combat
     * attacker and a damage source.
     */
    static final class TestMob extends Mob {
        TestMob(Level level, double x) {
            super(new EntityType<Mob>(0.6F, 1.95F), level);
            setPos(x, 0, 0);
        }
    }

    /**
     * Arrow with a 0.5 box whose only use is sampling how far shots stray in arrowSpread.
     */
    static final class TestArrow extends AbstractArrow {
        TestArrow(Level level) {
            super(new EntityType<AbstractArrow>(0.5F, 0.5F), level);
        }
    }

    private Game game;
    private ServerPlayer player;

    @BeforeEach
    void start() throws Exception {
        // Passing true brings up game.client, which the tracker test reads to check glowing on the
        // client side.
        game = Game.start(Game.Loader.FABRIC, true);
        player = game.player;
        // Removes each of the mod's effects so every test begins with none of them active.
        for (Holder<MobEffect> effect : ModEffects.ALL.values()) {
            player.removeEffect(effect);
        }
        // The magnetism, silence, agility and tracker tests place entities, events and the ladder
        // relative to this origin.
        player.setPos(0, 0, 0);
        player.setHealth(player.getMaxHealth());
    }

    /**
     * Removing first keeps the new instance from merging with one already active, so the player
     * holds exactly the amplifier asked for; 3600 ticks outlast every test's ticking.
     */
    private void give(Holder<MobEffect> effect, int amplifier) {
        player.removeEffect(effect);
        player.addEffect(new MobEffectInstance(effect, 3600, amplifier));
    }

    @Test
    void magnetismPullsLooseItemsAndOrbsWithinTenBlocksOrTwelveWhenRare() {
        ServerLevel level = game.level();
        // The item at x 8 sits inside the common ten-block reach; the orb at z 11 sits outside it
        // but inside the rare twelve.
        ItemEntity near = new ItemEntity(level, 8, 0, 0, new ItemStack(Items.GLASS_BOTTLE));
        ExperienceOrb far = new ExperienceOrb(level, 0, 0, 11, 3);
        // Zeroed motion means any nonzero x after the tick comes from the pull alone.
        near.setDeltaMovement(Vec3.ZERO);
        level.addFreshEntity(near);
        level.addFreshEntity(far);
        give(ModEffects.MAGNETISM, 0);
        game.tick();
        // Negative x means the item moved toward the player at the origin.
        assertTrue(near.getDeltaMovement().x < 0);
        assertEquals(0, far.getDeltaMovement().z);
        give(ModEffects.MAGNETISM, 1);
        game.tick();
        // Rare widens the reach to 12, so the orb at z 11 now heads toward z 0.
        assertTrue(far.getDeltaMovement().z < 0);
        // An item at x -5 is within reach, but it has a thrower set, so the pull leaves it still;
        // zero x motion shows that.
        ItemEntity owned = new ItemEntity(level, -5, 0, 0, new ItemStack(Items.GLASS_BOTTLE));
        owned.setDeltaMovement(Vec3.ZERO);
        owned.setThrower(new TestMob(level, 0));
        level.addFreshEntity(owned);
        game.tick();
        assertEquals(0, owned.getDeltaMovement().x);
        // Discards the three entities so they are not left in the level.
        owned.discard();
        near.discard();
        far.discard();
    }

    @Test
    void silenceShortensStepVibrationsAndMobTargeting() {
        ServerLevel level = game.level();
        // Listener with radius 8 at the origin that takes every vibration and does nothing with
        // it, so the return of handleGameEvent alone says whether an event at a given point is
        // heard.
        VibrationSystem.Listener sculk = new VibrationSystem.Listener(new VibrationSystem() {
            public int getListenerRadius() { return 8; }
            public PositionSource getPositionSource() { return l -> Optional.of(Vec3.ZERO); }
            public void onReceiveVibration(ServerLevel l, Holder<GameEvent> e, GameEvent.Context c, float d) { }
        });
        // The step's source entity is the player, the one wearing the effect.
        GameEvent.Context step = new GameEvent.Context(player, null);
        Mob zombie = new TestMob(level, 0);
        // Combat targeting with a 16-block range, wider than every distance used here, from the
        // mob at the origin.
        TargetingConditions combat = TargetingConditions.forCombat().range(16);
        player.setPos(6, 0, 0);
        // Baseline: without the effect a step 6 blocks away is inside the radius of 8 and is
        // heard, and the mob can target the player at 6.
        assertTrue(sculk.handleGameEvent(level, GameEvent.STEP, step, new Vec3(6, 0, 0)));
        assertTrue(combat.test(zombie, player));

        give(ModEffects.SILENCE, 0);
        // Common: a step at 6 goes unheard while one at 1.5 still arrives, so the heard distance
        // shrinks to somewhere between 1.5 and 6.
        assertFalse(sculk.handleGameEvent(level, GameEvent.STEP, step, new Vec3(6, 0, 0)));
        assertTrue(sculk.handleGameEvent(level, GameEvent.STEP, step, new Vec3(1.5, 0, 0)));
        // An eating event at 6 is still heard, so only steps are muffled.
        assertTrue(sculk.handleGameEvent(level, GameEvent.EAT, step, new Vec3(6, 0, 0)));
        // Targeting still works at 6 but fails at 10, so common cuts the 16-block range to between
        // 6 and 10.
        assertTrue(combat.test(zombie, player));
        player.setPos(10, 0, 0);
        assertFalse(combat.test(zombie, player));

        give(ModEffects.SILENCE, 1);
        // Rare muffles even the step at 1.5 and stops targeting at 6.
        assertFalse(sculk.handleGameEvent(level, GameEvent.STEP, step, new Vec3(1.5, 0, 0)));
        player.setPos(6, 0, 0);
        assertFalse(combat.test(zombie, player));
    }

    @Test
    void minerSpeedsUpTaggedBlocksAndGivesNightVision() {
        give(ModEffects.MINER, 0);
        // Stone takes 1.15 against the ladder's unchanged 1.0, so the common effect speeds up only
        // blocks it is tagged for, by 15%.
        assertEquals(1.15F, player.getDestroySpeed(Blocks.STONE.defaultBlockState()), 1e-6);
        assertEquals(1.0F, player.getDestroySpeed(Blocks.LADDER.defaultBlockState()), 1e-6);
        // The underwater mining attribute stays at 1.0; the effect leaves it alone.
        assertEquals(1.0, player.getAttributeValue(Attributes.SUBMERGED_MINING_SPEED), 1e-9);
        // Night vision is granted on a tick, not when the effect is added, hence the tick before
        // checking.
        game.tick();
        assertTrue(player.hasEffect(MobEffects.NIGHT_VISION));
        give(ModEffects.MINER, 1);
        // Rare raises the stone boost to 25%.
        assertEquals(1.25F, player.getDestroySpeed(Blocks.STONE.defaultBlockState()), 1e-6);
    }

    @Test
    void agilityRaisesStepsCutsFallDamageAndSpeedsClimbing() {
        // Without the effect, a 13-block fall at multiplier 1 costs 10 health, the baseline for
        // the cuts below.
        DamageSource fall = new DamageSource("fall", null, null);
        player.causeFallDamage(13, 1, fall);
        assertEquals(10, player.getMaxHealth() - player.getHealth(), 1e-6);

        give(ModEffects.AGILITY, 0);
        // Step height reads 1.0 under the common effect.
        assertEquals(1.0, player.getAttributeValue(Attributes.STEP_HEIGHT), 1e-9);
        player.setHealth(player.getMaxHealth());
        player.causeFallDamage(13, 1, fall);
        // Common cuts the same fall from 10 damage to 6; health is topped up first so the measure
        // starts from full.
        assertEquals(6, player.getMaxHealth() - player.getHealth(), 1e-6);
        // A ladder at the player's feet makes the next tick a climb.
        game.level().setBlockAndUpdate(new BlockPos(0, 0, 0), Blocks.LADDER.defaultBlockState());
        player.setDeltaMovement(0, 0.2, 0);
        game.tick();
        // The 0.2 upward motion ends the tick at 0.25 under common.
        assertEquals(0.25, player.getDeltaMovement().y, 1e-9);

        give(ModEffects.AGILITY, 1);
        player.setHealth(player.getMaxHealth());
        player.causeFallDamage(13, 1, fall);
        // Rare cuts the fall to 3 damage and lifts the climb to 0.28.
        assertEquals(3, player.getMaxHealth() - player.getHealth(), 1e-6);
        player.setDeltaMovement(0, 0.2, 0);
        game.tick();
        assertEquals(0.28, player.getDeltaMovement().y, 1e-9);
        // Puts back air and zero motion at the origin.
        game.level().setBlockAndUpdate(new BlockPos(0, 0, 0), Blocks.AIR.defaultBlockState());
        player.setDeltaMovement(Vec3.ZERO);
    }

    @Test
    void enduranceSlowsHungerAndFillsMoreFromFood() {
        // Food worth 0 nutrition and 2.0 saturation with no effects, so eating changes only
        // saturation.
        FoodProperties food = new FoodProperties(0, 2.0F, false, 1.6F, Optional.empty(), List.of());
        // Baselines are read before the effect; both rare assertions compare against them, so they
        // count both rounds.
        float exhaustion = player.getFoodData().getExhaustionLevel();
        float saturation = player.getFoodData().getSaturationLevel();
        give(ModEffects.ENDURANCE, 0);
        player.causeFoodExhaustion(1.0F);
        player.eat(game.level(), new ItemStack(Items.GLASS_BOTTLE), food);
        // Common: the 1.0 exhaustion arrives as 0.6 and the 2.0 saturation as 2.5.
        assertEquals(exhaustion + 0.6F, player.getFoodData().getExhaustionLevel(), 1e-6);
        assertEquals(saturation + 2.5F, player.getFoodData().getSaturationLevel(), 1e-6);
        give(ModEffects.ENDURANCE, 1);
        player.causeFoodExhaustion(1.0F);
        player.eat(game.level(), new ItemStack(Items.GLASS_BOTTLE), food);
        // The rare round adds 1.0 - 0.6 = 0.4 exhaustion and 5.3 - 2.5 = 2.8 saturation, so rare
        // keeps 40% of the exhaustion and gives 1.4 times the saturation.
        assertEquals(exhaustion + 1.0F, player.getFoodData().getExhaustionLevel(), 1e-6);
        assertEquals(saturation + 5.3F, player.getFoodData().getSaturationLevel(), 1e-6);
    }

    /** Mean distance of 200 arrows' flight from straight ahead (the spread is random). */
    private double arrowSpread() {
        double sum = 0;
        for (int i = 0; i < 200; i++) {
            TestArrow arrow = new TestArrow(game.level());
            // Pitch and yaw 0 aim along +z at speed 1 with inaccuracy 1, so a shot with no spread
            // would move at exactly (0, 0, 1).
            arrow.shootFromRotation(player, 0, 0, 0, 1, 1);
            sum += Math.sqrt(arrow.getDeltaMovement().distanceToSqr(new Vec3(0, 0, 1)));
        }
        return sum / 200;
    }

    @Test
    void concentrationLengthensReachSteadiesArrowsAndSpeedsCrossbows() {
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        // Spread measured before the effect is the baseline for the ratios below; 25 ticks is the
        // crossbow's charge time without it.
        double plain = arrowSpread();
        assertEquals(25, CrossbowItem.getChargeDuration(crossbow, player));
        give(ModEffects.CONCENTRATION, 0);
        // +0.5 from the effect's attribute modifiers and +0.5 from the player mixin.
        assertEquals(5.5, player.blockInteractionRange(), 1e-9);
        // Entity reach reads 4.0.
        assertEquals(4.0, player.entityInteractionRange(), 1e-9);
        // Common spread falls to about a quarter of the baseline; the wide tolerance absorbs the
        // randomness of 200 shots.
        assertEquals(0.25, arrowSpread() / plain, 0.07);
        // Charge time falls from 25 ticks to 19.
        assertEquals(19, CrossbowItem.getChargeDuration(crossbow, player));
        give(ModEffects.CONCENTRATION, 1);
        // Rare leaves block reach at 5.5, narrows spread to about 15% and shortens the charge to
        // 16 ticks.
        assertEquals(5.5, player.blockInteractionRange(), 1e-9);
        assertEquals(0.15, arrowSpread() / plain, 0.05);
        assertEquals(16, CrossbowItem.getChargeDuration(crossbow, player));
    }

    /**
     * Returns the health lost to one hurt call, then restores full health, so each call measures
     * from the same starting point.
     */
    private float hit(DamageSource source, float amount) {
        float before = player.getHealth();
        player.hurt(source, amount);
        float taken = before - player.getHealth();
        player.setHealth(player.getMaxHealth());
        return taken;
    }

    @Test
    void parryingHalvesASecondHitSoonAfterTheFirst() {
        // Zombie at x 1 serves as the biting attacker.
        Mob zombie = new TestMob(game.level(), 1);
        DamageSource bite = new DamageSource("mob", zombie, zombie);
        DamageSource fall = new DamageSource("fall", null, null);
        give(ModEffects.PARRYING, 0);
        // The first bite is taken in full and the second, right after, is halved from 4 to 2; the
        // third is full again because the halving closed the window.
        assertEquals(4, hit(bite, 4), 1e-6);
        assertEquals(2, hit(bite, 4), 1e-6);
        assertEquals(4, hit(bite, 4), 1e-6);
        give(ModEffects.PARRYING, 1);
        hit(fall, 1);
        assertEquals(4, hit(bite, 4), 1e-6);
        // Rare cuts the second bite from 4 to 1.4, a 65% cut.
        assertEquals(1.4, hit(bite, 4), 1e-6);
        // A window left to lapse starts the cooldown too; after it a new window opens.
        hit(fall, 1);
        hit(bite, 4);
        // 51 ticks outlast the window; the bite after is full and opens no window because the
        // cooldown is running.
        game.tick(51);
        assertEquals(4, hit(bite, 4), 1e-6);
        // 81 more ticks outlast the cooldown, so the next bite opens a window and the one after it
        // is cut to 1.4 again.
        game.tick(81);
        assertEquals(4, hit(bite, 4), 1e-6);
        assertEquals(1.4, hit(bite, 4), 1e-6);
    }

    @Test
    void warmthThawsFreezingFaster() {
        give(ModEffects.WARMTH, 0);
        // 100 frozen ticks sits well above the amounts removed below, so no clamp at zero can hide
        // a count.
        player.setTicksFrozen(100);
        game.tick();
        // Common removes 1 frozen tick per tick.
        assertEquals(99, player.getTicksFrozen());
        give(ModEffects.WARMTH, 1);
        game.tick();
        // Rare removes 2, from 99 to 97.
        assertEquals(97, player.getTicksFrozen());
        // The flag is set by hand for one tick, then cleared; the count still drops, from 97 to
        // 92.
        player.isInPowderSnow = true;
        game.tick();
        player.isInPowderSnow = false;
        assertEquals(92, player.getTicksFrozen());
        // Clears the frozen count.
        player.setTicksFrozen(0);
    }

    @Test
    void trackerMakesTheLastMobFoughtGlowOnTheClientForFiveSecondsOrEightWhenRare() {
        Mob zombie = new TestMob(game.level(), 2);
        game.level().addFreshEntity(zombie);
        // A client-side mob given the server zombie's id stands for it on the client, which is how
        // the glowing check finds the mob the server marked.
        Mob seen = new TestMob(game.client.level, 2);
        seen.setId(zombie.getId());
        give(ModEffects.TRACKER, 0);
        // The player hitting the zombie marks it as the last mob fought.
        zombie.hurt(new DamageSource("player", player, player), 1);
        // 10 ticks let the mark reach the client.
        game.tick(10);
        assertTrue(game.client.shouldEntityAppearGlowing(seen));
        // 110 ticks in all pass the 100-tick, five-second common glow.
        game.tick(100);
        assertFalse(game.client.shouldEntityAppearGlowing(seen));

        give(ModEffects.TRACKER, 1);
        // Rare: being hit by the zombie marks it too.
        player.hurt(new DamageSource("mob", zombie, zombie), 1);
        game.tick(110);
        // At 110 ticks the rare glow still holds; 60 more, 170 in all, pass its 160 ticks.
        assertTrue(game.client.shouldEntityAppearGlowing(seen));
        game.tick(60);
        assertFalse(game.client.shouldEntityAppearGlowing(seen));
        zombie.discard();
    }

    @Test
    void inertiaBuildsSpeedWhileSprintingAndDrainsAfter() {
        // Base movement speed before the effect; every assertion below is a multiple of it.
        double base = player.getAttributeValue(Attributes.MOVEMENT_SPEED);
        give(ModEffects.INERTIA, 0);
        player.setSprinting(true);
        game.tick(100);
        // After 100 ticks of sprinting the bonus is 10%.
        assertEquals(base * 1.1, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        game.tick(60);
        // 60 more ticks, 160 in all, reach 20%.
        assertEquals(base * 1.2, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        player.setSprinting(false);
        game.tick();
        // One tick after sprinting stops, the bonus falls from 0.2 to 73/80 of it, 0.1825.
        assertEquals(base * (1 + 73 / 80.0 * 0.2), player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        give(ModEffects.INERTIA, 1);
        player.setSprinting(true);
        game.tick(100);
        // Rare reaches 25% after 100 sprinting ticks.
        assertEquals(base * 1.25, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        player.setSprinting(false);
        player.removeEffect(ModEffects.INERTIA);
        game.tick();
        // With the effect removed, one tick returns the speed exactly to base, so no bonus
        // outlives the effect.
        assertEquals(base, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
    }
}
