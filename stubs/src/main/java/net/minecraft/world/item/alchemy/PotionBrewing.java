// Stand-in for Minecraft's PotionBrewing: the brewing table of potion and container mixes.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.Hooks;

public class PotionBrewing {
    private static final List<Item> CONTAINERS = List.of(Items.POTION, Items.SPLASH_POTION, Items.LINGERING_POTION);
    private final List<Mix<Holder<Potion>>> potionMixes;
    private final List<Mix<Item>> containerMixes;

    private PotionBrewing(Builder builder) {
        this.potionMixes = List.copyOf(builder.potionMixes);
        this.containerMixes = List.copyOf(builder.containerMixes);
    }

    /** Builds the server's table: vanilla mixes first, then whatever the loaders add through Hooks.BREWING. */
    @SuppressWarnings("unchecked")
    public static PotionBrewing bootstrap(FeatureFlagSet enabledFeatures) {
        // enabledFeatures is ignored, whereas vanilla drops mixes whose items or potions are not
        // enabled. The only potion mixes are the redstone and glowstone upgrades, so base brews
        // are absent, such as nether wart turning water into awkward.
        Builder builder = new Builder();
        builder.containerMixes.add(new Mix<>(Items.POTION, Items.GUNPOWDER, Items.SPLASH_POTION));
        builder.containerMixes.add(new Mix<>(Items.SPLASH_POTION, Items.DRAGON_BREATH, Items.LINGERING_POTION));
        for (Object[] mix : Potions.VARIANT_MIXES) {
            builder.addMix((Holder<Potion>) mix[0], (Item) mix[1], (Holder<Potion>) mix[2]);
        }
        Hooks.fire(Hooks.BREWING, builder);
        return new PotionBrewing(builder);
    }

    public boolean hasMix(ItemStack input, ItemStack ingredient) {
        return CONTAINERS.contains(input.getItem())
                && (containerMix(input, ingredient) != null || potionMix(input, ingredient) != null);
    }

    /** The brewed result, or the potion unchanged when no mix applies. */
    public ItemStack mix(ItemStack ingredient, ItemStack potion) {
        Optional<Holder<Potion>> current = potion.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).potion();
        if (current.isEmpty()) return potion;
        Mix<Item> containerMix = containerMix(potion, ingredient);
        if (containerMix != null) return PotionContents.createItemStack(containerMix.to, current.get());
        Mix<Holder<Potion>> potionMix = potionMix(potion, ingredient);
        if (potionMix != null) return PotionContents.createItemStack(potion.getItem(), potionMix.to);
        return potion;
    }

    private Mix<Item> containerMix(ItemStack input, ItemStack ingredient) {
        for (Mix<Item> mix : containerMixes) {
            if (input.is(mix.from) && ingredient.is(mix.ingredient)) return mix;
        }
        return null;
    }

    private Mix<Holder<Potion>> potionMix(ItemStack input, ItemStack ingredient) {
        PotionContents contents = input.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        for (Mix<Holder<Potion>> mix : potionMixes) {
            if (contents.is(mix.from) && ingredient.is(mix.ingredient)) return mix;
        }
        return null;
    }

    record Mix<T>(T from, Item ingredient, T to) {
    }

    public static class Builder {
        private final List<Mix<Holder<Potion>>> potionMixes = new ArrayList<>();
        private final List<Mix<Item>> containerMixes = new ArrayList<>();

        public void addMix(Holder<Potion> from, Item ingredient, Holder<Potion> to) {
            potionMixes.add(new Mix<>(from, ingredient, to));
        }
    }
}
