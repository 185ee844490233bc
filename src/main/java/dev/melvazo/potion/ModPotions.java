/*
 * Registers ten custom potions, each as a normal and a long variant of one of the mod's effects,
 * and records the pairs in insertion order in ALL. The registrations run in static field
 * initializers, so the class must load after RegistryPlatform.install, and init() is the call that
 * triggers that load. ALL is then read by addToItemGroup and by ModRecipes.registerBrewing.
 */
package dev.melvazo.potion;

import dev.melvazo.MelvaZo;
import dev.melvazo.component.FlaskVariantStacks;
import dev.melvazo.effect.ModEffects;
import dev.melvazo.platform.registry.RegistryPlatform;
import dev.melvazo.recipe.FlaskVariants;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;

public final class ModPotions {
    public record Pair(Holder<Potion> normal, Holder<Potion> extended) {
    }

    /**
     * Must be declared above the Pair constants because static initializers run in source order;
     * each register call puts into this map, which would otherwise still be null and throw.
     */
    public static final Map<String, Pair> ALL = new LinkedHashMap<>();

    public static final Pair MAGNETISM = register("magnetism", ModEffects.MAGNETISM);
    public static final Pair SILENCE = register("silence", ModEffects.SILENCE);
    public static final Pair MINER = register("miner", ModEffects.MINER);
    public static final Pair AGILITY = register("agility", ModEffects.AGILITY);
    public static final Pair ENDURANCE = register("endurance", ModEffects.ENDURANCE);
    public static final Pair CONCENTRATION = register("concentration", ModEffects.CONCENTRATION);
    public static final Pair PARRYING = register("parrying", ModEffects.PARRYING);
    public static final Pair WARMTH = register("warmth", ModEffects.WARMTH);
    public static final Pair TRACKER = register("tracker", ModEffects.TRACKER);
    public static final Pair INERTIA = register("inertia", ModEffects.INERTIA);

    private ModPotions() {
    }

    /**
     * Registers <id> with a 3600-tick effect and long_<id> with a 9600-tick one, then stores the
     * pair under the bare id; for example, "miner" gives ids built from miner and long_miner, both
     * reachable through ALL.get("miner").
     */
    private static Pair register(String id, Holder<MobEffect> effect) {
        Holder<Potion> normal = RegistryPlatform.register(
                BuiltInRegistries.POTION,
                MelvaZo.id(id),
                () -> new Potion(new MobEffectInstance(effect, 3600))
        ).holder();
        // Only the long variant passes id as the Potion's name, so where the game builds text from
        // a potion's name it gets the base id rather than long_<id>.
        Holder<Potion> extended = RegistryPlatform.register(
                BuiltInRegistries.POTION,
                MelvaZo.id("long_" + id),
                () -> new Potion(id, new MobEffectInstance(effect, 9600))
        ).holder();
        Pair pair = new Pair(normal, extended);
        ALL.put(id, pair);
        return pair;
    }

    public static void addToItemGroup(CreativeModeTab.Output entries) {
        for (Pair pair : ALL.values()) {
            // The array is raw because Java can't create a generic Holder<Potion>[]; it yields the
            // normal potion before the extended one.
            for (Holder<Potion> potion : new Holder[]{pair.normal(), pair.extended()}) {
                // Each potion gets every variant in turn, and each variant gives a drinkable, a
                // splash and a lingering stack, so the tab receives 10 × 2 × COUNT × 3 = 60 ×
                // COUNT entries.
                for (int variant = 0; variant < FlaskVariants.COUNT; variant++) {
                    ItemStack drinkable = PotionContents.createItemStack(Items.POTION, potion);
                    ItemStack splash = PotionContents.createItemStack(Items.SPLASH_POTION, potion);
                    ItemStack lingering = PotionContents.createItemStack(Items.LINGERING_POTION, potion);
                    FlaskVariantStacks.setSingle(drinkable, variant);
                    FlaskVariantStacks.setSingle(splash, variant);
                    FlaskVariantStacks.setSingle(lingering, variant);
                    // PARENT_TAB_ONLY keeps these stacks out of the search tab.
                    entries.accept(drinkable, CreativeModeTab.TabVisibility.PARENT_TAB_ONLY);
                    entries.accept(splash, CreativeModeTab.TabVisibility.PARENT_TAB_ONLY);
                    entries.accept(lingering, CreativeModeTab.TabVisibility.PARENT_TAB_ONLY);
                }
            }
        }
    }

    /**
     * Has no body; calling it loads and initializes the class, which runs the registrations above
     * if they haven't run yet.
     */
    public static void init() {
    }
}
