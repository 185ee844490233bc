// Stand-in for Minecraft's MobEffects: the vanilla effects, registered on class load.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class MobEffects {
    /**
     * Effects built from the plain MobEffect carry no attribute modifiers here, whereas the real
     * speed, slowness, strength and weakness add them.
     */
    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 3402751));
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 9154528));
    public static final Holder<MobEffect> DAMAGE_BOOST = register("strength", new MobEffect(MobEffectCategory.BENEFICIAL, 16762624));
    public static final Holder<MobEffect> HEAL = register("instant_health", new HealOrHarm(false));
    public static final Holder<MobEffect> HARM = register("instant_damage", new HealOrHarm(true));
    public static final Holder<MobEffect> JUMP = register("jump_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 16646020));
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new Periodic(13458603, 50, false));
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 9520880));
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 16750848));
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", new MobEffect(MobEffectCategory.BENEFICIAL, 10017472));
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 16185078));
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 12779366));
    public static final Holder<MobEffect> WEAKNESS = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 4738376));
    public static final Holder<MobEffect> POISON = register("poison", new Periodic(8889187, 25, true));
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", new MobEffect(MobEffectCategory.BENEFICIAL, 15978425));
    /**
     * These four do nothing here; the real effects act when the affected entity is hurt or dies.
     */
    public static final Holder<MobEffect> WIND_CHARGED = register("wind_charged", new MobEffect(MobEffectCategory.HARMFUL, 12438015));
    public static final Holder<MobEffect> WEAVING = register("weaving", new MobEffect(MobEffectCategory.HARMFUL, 7891290));
    public static final Holder<MobEffect> OOZING = register("oozing", new MobEffect(MobEffectCategory.HARMFUL, 10092451));
    public static final Holder<MobEffect> INFESTED = register("infested", new MobEffect(MobEffectCategory.HARMFUL, 9214860));

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.fromNamespaceAndPath("minecraft", name), effect);
    }

    private static final class HealOrHarm extends MobEffect {
        private final boolean harm;

        HealOrHarm(boolean harm) {
            super(harm ? MobEffectCategory.HARMFUL : MobEffectCategory.BENEFICIAL, harm ? 11101546 : 16262179);
            this.harm = harm;
        }

        @Override
        public void applyInstantenousEffect(Entity source, Entity indirectSource, LivingEntity target, int amplifier, double strength) {
            // Undead inversion is missing here; the real effect heals undead targets with harm and
            // hurts them with healing.
            if (harm) {
                target.hurt(new DamageSource(source == null ? "magic" : "indirectMagic", source, indirectSource), (int) (strength * (6 << amplifier) + 0.5));
            } else {
                target.heal((int) (strength * (4 << amplifier) + 0.5));
            }
        }

        @Override
        public boolean isInstantenous() { return true; }
    }

    private static final class Periodic extends MobEffect {
        private final int interval;
        private final boolean harm;

        Periodic(int color, int interval, boolean harm) {
            super(harm ? MobEffectCategory.HARMFUL : MobEffectCategory.BENEFICIAL, color);
            this.interval = interval;
            this.harm = harm;
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            if (!harm) {
                entity.heal(1.0F);
            } else if (entity.getHealth() > 1.0F) {
                entity.hurt(new DamageSource("magic", null, null), 1.0F);
            }
            return true;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            int ticks = interval >> amplifier;
            return ticks <= 0 || duration % ticks == 0;
        }
    }
}
