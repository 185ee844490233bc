// Stand-in for Minecraft's Potions: the vanilla potions the mod names and their long/strong forms, in BuiltInRegistries.POTION.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Items;

public class Potions {
    /** The vanilla redstone (long) and glowstone (strong) mixes, collected as the variants register. */
    static final List<Object[]> VARIANT_MIXES = new ArrayList<>();
    public static final Holder<Potion> WATER = register("water", new Potion());
    public static final Holder<Potion> NIGHT_VISION = register("night_vision", new Potion(new MobEffectInstance(MobEffects.NIGHT_VISION, 3600)));
    public static final Holder<Potion> LONG_NIGHT_VISION = longer(NIGHT_VISION, new MobEffectInstance(MobEffects.NIGHT_VISION, 9600));
    public static final Holder<Potion> INVISIBILITY = register("invisibility", new Potion(new MobEffectInstance(MobEffects.INVISIBILITY, 3600)));
    public static final Holder<Potion> LONG_INVISIBILITY = longer(INVISIBILITY, new MobEffectInstance(MobEffects.INVISIBILITY, 9600));
    public static final Holder<Potion> LEAPING = register("leaping", new Potion(new MobEffectInstance(MobEffects.JUMP, 3600)));
    public static final Holder<Potion> LONG_LEAPING = longer(LEAPING, new MobEffectInstance(MobEffects.JUMP, 9600));
    public static final Holder<Potion> STRONG_LEAPING = stronger(LEAPING, new MobEffectInstance(MobEffects.JUMP, 1800, 1));
    public static final Holder<Potion> FIRE_RESISTANCE = register("fire_resistance", new Potion(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 3600)));
    public static final Holder<Potion> LONG_FIRE_RESISTANCE = longer(FIRE_RESISTANCE, new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 9600));
    public static final Holder<Potion> SWIFTNESS = register("swiftness", new Potion(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 3600)));
    public static final Holder<Potion> LONG_SWIFTNESS = longer(SWIFTNESS, new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 9600));
    public static final Holder<Potion> STRONG_SWIFTNESS = stronger(SWIFTNESS, new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 1800, 1));
    public static final Holder<Potion> SLOWNESS = register("slowness", new Potion(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 1800)));
    public static final Holder<Potion> LONG_SLOWNESS = longer(SLOWNESS, new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 4800));
    public static final Holder<Potion> STRONG_SLOWNESS = stronger(SLOWNESS, new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 400, 3));
    public static final Holder<Potion> WATER_BREATHING = register("water_breathing", new Potion(new MobEffectInstance(MobEffects.WATER_BREATHING, 3600)));
    public static final Holder<Potion> LONG_WATER_BREATHING = longer(WATER_BREATHING, new MobEffectInstance(MobEffects.WATER_BREATHING, 9600));
    public static final Holder<Potion> HEALING = register("healing", new Potion(new MobEffectInstance(MobEffects.HEAL, 1)));
    public static final Holder<Potion> STRONG_HEALING = stronger(HEALING, new MobEffectInstance(MobEffects.HEAL, 1, 1));
    public static final Holder<Potion> HARMING = register("harming", new Potion(new MobEffectInstance(MobEffects.HARM, 1)));
    public static final Holder<Potion> STRONG_HARMING = stronger(HARMING, new MobEffectInstance(MobEffects.HARM, 1, 1));
    public static final Holder<Potion> POISON = register("poison", new Potion(new MobEffectInstance(MobEffects.POISON, 900)));
    public static final Holder<Potion> LONG_POISON = longer(POISON, new MobEffectInstance(MobEffects.POISON, 1800));
    public static final Holder<Potion> STRONG_POISON = stronger(POISON, new MobEffectInstance(MobEffects.POISON, 432, 1));
    public static final Holder<Potion> REGENERATION = register("regeneration", new Potion(new MobEffectInstance(MobEffects.REGENERATION, 900)));
    public static final Holder<Potion> LONG_REGENERATION = longer(REGENERATION, new MobEffectInstance(MobEffects.REGENERATION, 1800));
    public static final Holder<Potion> STRONG_REGENERATION = stronger(REGENERATION, new MobEffectInstance(MobEffects.REGENERATION, 450, 1));
    public static final Holder<Potion> STRENGTH = register("strength", new Potion(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 3600)));
    public static final Holder<Potion> LONG_STRENGTH = longer(STRENGTH, new MobEffectInstance(MobEffects.DAMAGE_BOOST, 9600));
    public static final Holder<Potion> STRONG_STRENGTH = stronger(STRENGTH, new MobEffectInstance(MobEffects.DAMAGE_BOOST, 1800, 1));
    public static final Holder<Potion> WEAKNESS = register("weakness", new Potion(new MobEffectInstance(MobEffects.WEAKNESS, 1800)));
    public static final Holder<Potion> LONG_WEAKNESS = longer(WEAKNESS, new MobEffectInstance(MobEffects.WEAKNESS, 4800));
    public static final Holder<Potion> SLOW_FALLING = register("slow_falling", new Potion(new MobEffectInstance(MobEffects.SLOW_FALLING, 1800)));
    public static final Holder<Potion> LONG_SLOW_FALLING = longer(SLOW_FALLING, new MobEffectInstance(MobEffects.SLOW_FALLING, 4800));
    public static final Holder<Potion> WIND_CHARGED = register("wind_charged", new Potion(new MobEffectInstance(MobEffects.WIND_CHARGED, 3600)));
    public static final Holder<Potion> WEAVING = register("weaving", new Potion(new MobEffectInstance(MobEffects.WEAVING, 3600)));
    public static final Holder<Potion> OOZING = register("oozing", new Potion(new MobEffectInstance(MobEffects.OOZING, 3600)));
    public static final Holder<Potion> INFESTED = register("infested", new Potion(new MobEffectInstance(MobEffects.INFESTED, 3600)));
    public static final Holder<Potion> TURTLE_MASTER = register("turtle_master", new Potion(turtle(400, 3), resistance(400, 2)));
    public static final Holder<Potion> LONG_TURTLE_MASTER = longer(TURTLE_MASTER, turtle(800, 3), resistance(800, 2));
    public static final Holder<Potion> STRONG_TURTLE_MASTER = stronger(TURTLE_MASTER, turtle(400, 5), resistance(400, 3));

    private static Holder<Potion> register(String path, Potion potion) {
        return Registry.registerForHolder(BuiltInRegistries.POTION, ResourceLocation.fromNamespaceAndPath("minecraft", path), potion);
    }

    private static Holder<Potion> longer(Holder<Potion> base, MobEffectInstance... effects) {
        return variant("long_", base, effects);
    }

    private static Holder<Potion> stronger(Holder<Potion> base, MobEffectInstance... effects) {
        return variant("strong_", base, effects);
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
