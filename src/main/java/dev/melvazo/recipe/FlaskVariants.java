package dev.melvazo.recipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;

/**
 * Random flask looks for crafted bottles. Variants run from 0 to 3.
 */
public final class FlaskVariants {
    public static final int COUNT = 4;

    private FlaskVariants() {
    }

    public static int choose(RandomSource random) {
        return random.nextInt(COUNT);
    }

    /**
     * One independent roll per bottle, in bottle order. A count below 1 gives an empty list.
     */
    public static List<Integer> chooseBatch(RandomSource random, int count) {
        List<Integer> variants = new ArrayList<>(Math.max(0, count));
        for (int i = 0; i < count; i++) {
            variants.add(choose(random));
        }
        return variants;
    }
}
