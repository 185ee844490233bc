// Stand-in for Minecraft's FoodProperties: nutrition, saturation and the effects of a food.
package net.minecraft.world.food;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds,
        Optional<ItemStack> usingConvertsTo, List<FoodProperties.PossibleEffect> effects) {

    public record PossibleEffect(MobEffectInstance effect, float probability) {
        @Override
        public MobEffectInstance effect() {
            return new MobEffectInstance(effect);
        }
    }
}
