// Stand-in for Minecraft's Potion: a named set of effect instances.
package net.minecraft.world.item.alchemy;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;

public class Potion {
    private final String name;
    private final List<MobEffectInstance> effects;

    public Potion(MobEffectInstance... effects) {
        this(null, effects);
    }

    public Potion(String name, MobEffectInstance... effects) {
        this.name = name;
        this.effects = List.of(effects);
    }

    /** prefix + the potion's base name (its own name, else its registry path), or "empty". */
    public static String getName(Optional<Holder<Potion>> potion, String prefix) {
        if (potion.isPresent() && potion.get().value().name != null) {
            return prefix + potion.get().value().name;
        }
        return prefix + potion.flatMap(Holder::unwrapKey).map(key -> key.location().getPath()).orElse("empty");
    }

    public List<MobEffectInstance> getEffects() {
        return effects;
    }
}
