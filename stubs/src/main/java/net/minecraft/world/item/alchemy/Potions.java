// Stand-in for Minecraft's Potions: the vanilla potions the mod names and their long/strong forms, in BuiltInRegistries.POTION.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Items;

public class Potions {
    /** The vanilla redstone (long) and glowstone (strong) mixes, collected as the variants register. */
    static final List<Object[]> VARIANT_MIXES = new ArrayList<>();
    public static final Holder<Potion> WATER = register("water", new Potion());
    public static final Holder<Potion> NIGHT_VISION = register("night_vision", MobEffects.NIGHT_VISION, 3600);
    public static final Holder<Potion> INVISIBILITY = register("invisibility", MobEffects.INVISIBILITY, 3600);
    public static final Holder<Potion> LEAPING = register("leaping", MobEffects.JUMP, 3600);
    public static final Holder<Potion> FIRE_RESISTANCE = register("fire_resistance", MobEffects.FIRE_RESISTANCE, 3600);
    public static final Holder<Potion> SWIFTNESS = register("swiftness", MobEffects.MOVEMENT_SPEED, 3600);
    public static final Holder<Potion> LONG_SWIFTNESS = longer(SWIFTNESS, 9600);
    public static final Holder<Potion> SLOWNESS = register("slowness", MobEffects.MOVEMENT_SLOWDOWN, 1800);
    public static final Holder<Potion> WATER_BREATHING = register("water_breathing", MobEffects.WATER_BREATHING, 3600);
    public static final Holder<Potion> HEALING = register("healing", MobEffects.HEAL, 1);
    public static final Holder<Potion> STRONG_HEALING = stronger(HEALING, 1, 1);
    public static final Holder<Potion> HARMING = register("harming", MobEffects.HARM, 1);
    public static final Holder<Potion> POISON = register("poison", MobEffects.POISON, 900);
    public static final Holder<Potion> REGENERATION = register("regeneration", MobEffects.REGENERATION, 900);
    public static final Holder<Potion> STRONG_REGENERATION = stronger(REGENERATION, 450, 1);
    public static final Holder<Potion> STRENGTH = register("strength", MobEffects.DAMAGE_BOOST, 3600);
    public static final Holder<Potion> WEAKNESS = register("weakness", MobEffects.WEAKNESS, 1800);
    public static final Holder<Potion> SLOW_FALLING = register("slow_falling", MobEffects.SLOW_FALLING, 1800);
    public static final Holder<Potion> WIND_CHARGED = register("wind_charged", MobEffects.WIND_CHARGED, 3600);
    public static final Holder<Potion> WEAVING = register("weaving", MobEffects.WEAVING, 3600);
    public static final Holder<Potion> OOZING = register("oozing", MobEffects.OOZING, 3600);
    public static final Holder<Potion> INFESTED = register("infested", MobEffects.INFESTED, 3600);
    public static final Holder<Potion> TURTLE_MASTER = register("turtle_master", new Potion(turtle(400, 3), resistance(400, 2)));

    static {
        // Vanilla has a public field for each long and strong form, such as LONG_NIGHT_VISION.
        // Here only three get fields, and the rest are reachable only through the registry.
        // VARIANT_MIXES has no vanilla counterpart; vanilla lists its mixes in PotionBrewing.
        longer(NIGHT_VISION, 9600);
        longer(INVISIBILITY, 9600);
        longer(LEAPING, 9600);
        stronger(LEAPING, 1800, 1);
        longer(FIRE_RESISTANCE, 9600);
        stronger(SWIFTNESS, 1800, 1);
        longer(SLOWNESS, 4800);
        stronger(SLOWNESS, 400, 3);
        longer(WATER_BREATHING, 9600);
        stronger(HARMING, 1, 1);
        longer(POISON, 1800);
        stronger(POISON, 432, 1);
        longer(REGENERATION, 1800);
        longer(STRENGTH, 9600);
        stronger(STRENGTH, 1800, 1);
        longer(WEAKNESS, 4800);
        longer(SLOW_FALLING, 4800);
        variant("long_", TURTLE_MASTER, turtle(800, 3), resistance(800, 2));
        variant("strong_", TURTLE_MASTER, turtle(400, 5), resistance(400, 3));
    }

    private static Holder<Potion> register(String path, Potion potion) {
        return Registry.registerForHolder(BuiltInRegistries.POTION, ResourceLocation.fromNamespaceAndPath("minecraft", path), potion);
    }

    private static Holder<Potion> register(String path, Holder<MobEffect> effect, int duration) {
        return register(path, new Potion(new MobEffectInstance(effect, duration)));
    }

    private static Holder<Potion> longer(Holder<Potion> base, int duration) {
        return variant("long_", base, new MobEffectInstance(effectOf(base), duration));
    }

    private static Holder<Potion> stronger(Holder<Potion> base, int duration, int amplifier) {
        return variant("strong_", base, new MobEffectInstance(effectOf(base), duration, amplifier));
    }

    private static Holder<MobEffect> effectOf(Holder<Potion> base) {
        return base.value().getEffects().getFirst().getEffect();
    }

    private static Holder<Potion> variant(String prefix, Holder<Potion> base, MobEffectInstance... effects) {
        String name = base.unwrapKey().orElseThrow().location().getPath();
        Holder<Potion> variant = register(prefix + name, new Potion(name, effects));
        VARIANT_MIXES.add(new Object[]{base, prefix.equals("long_") ? Items.REDSTONE : Items.GLOWSTONE_DUST, variant});
        return variant;
    }

    private static MobEffectInstance turtle(int duration, int amplifier) {
        return new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, duration, amplifier);
    }

    private static MobEffectInstance resistance(int duration, int amplifier) {
        return new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, duration, amplifier);
    }
}
