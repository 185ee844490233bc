// Stand-in for Minecraft's PotionBrewing: the brewing table of potion and container mixes.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import standin.Hooks;

public class PotionBrewing {
    private final List<Ingredient> containers;
    private final List<Mix<Holder<Potion>>> potionMixes;
    private final List<Mix<Item>> containerMixes;

    PotionBrewing(List<Ingredient> containers, List<Mix<Holder<Potion>>> potionMixes, List<Mix<Item>> containerMixes) {
        this.containers = containers;
        this.potionMixes = potionMixes;
        this.containerMixes = containerMixes;
    }

    /** Builds the server's table: vanilla mixes first, then whatever the loaders add through Hooks.BREWING. */
    public static PotionBrewing bootstrap(FeatureFlagSet enabledFeatures) {
        Builder builder = new Builder(enabledFeatures);
        addVanillaMixes(builder);
        Hooks.fire(Hooks.BREWING, builder);
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    public static void addVanillaMixes(Builder builder) {
        builder.addContainer(Items.POTION);
        builder.addContainer(Items.SPLASH_POTION);
        builder.addContainer(Items.LINGERING_POTION);
        builder.addContainerRecipe(Items.POTION, Items.GUNPOWDER, Items.SPLASH_POTION);
        builder.addContainerRecipe(Items.SPLASH_POTION, Items.DRAGON_BREATH, Items.LINGERING_POTION);
        for (Object[] mix : Potions.VARIANT_MIXES) {
            builder.addMix((Holder<Potion>) mix[0], (Item) mix[1], (Holder<Potion>) mix[2]);
        }
    }

    public boolean isContainer(ItemStack stack) {
        for (Ingredient container : containers) {
            if (container.test(stack)) return true;
        }
        return false;
    }

    public boolean hasMix(ItemStack input, ItemStack ingredient) {
        return isContainer(input) && (hasContainerMix(input, ingredient) || hasPotionMix(input, ingredient));
    }

    public boolean hasContainerMix(ItemStack input, ItemStack ingredient) {
        for (Mix<Item> mix : containerMixes) {
            if (mix.from == input.getItem() && mix.ingredient.test(ingredient)) return true;
        }
        return false;
    }

    public boolean hasPotionMix(ItemStack input, ItemStack ingredient) {
        PotionContents contents = input.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        for (Mix<Holder<Potion>> mix : potionMixes) {
            if (contents.is(mix.from) && mix.ingredient.test(ingredient)) return true;
        }
        return false;
    }

    /** The brewed result, or the potion unchanged when no mix applies. */
    public ItemStack mix(ItemStack ingredient, ItemStack potion) {
        if (potion.isEmpty()) return potion;
        PotionContents contents = potion.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        if (contents.potion().isEmpty()) return potion;
        for (Mix<Item> mix : containerMixes) {
            if (mix.from == potion.getItem() && mix.ingredient.test(ingredient)) {
                return PotionContents.createItemStack(mix.to, contents.potion().get());
            }
        }
        for (Mix<Holder<Potion>> mix : potionMixes) {
            if (contents.is(mix.from) && mix.ingredient.test(ingredient)) {
                return PotionContents.createItemStack(potion.getItem(), mix.to);
            }
        }
        return potion;
    }

    record Mix<T>(T from, Ingredient ingredient, T to) {
    }

    public static class Builder {
        private final List<Ingredient> containers = new ArrayList<>();
        private final List<Mix<Holder<Potion>>> potionMixes = new ArrayList<>();
        private final List<Mix<Item>> containerMixes = new ArrayList<>();
        public Builder(FeatureFlagSet enabledFeatures) {
        }

        public void addContainer(Item item) {
            containers.add(Ingredient.of(item));
        }

        public void addContainerRecipe(Item from, Item ingredient, Item to) {
            containerMixes.add(new Mix<>(from, Ingredient.of(ingredient), to));
        }

        public void addMix(Holder<Potion> from, Item ingredient, Holder<Potion> to) {
            potionMixes.add(new Mix<>(from, Ingredient.of(ingredient), to));
        }

        public PotionBrewing build() {
            return new PotionBrewing(List.copyOf(containers), List.copyOf(potionMixes), List.copyOf(containerMixes));
        }
    }
}
