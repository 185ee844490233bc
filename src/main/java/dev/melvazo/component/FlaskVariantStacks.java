/*
 * Keeps a per-bottle variant list on bottle and potion stacks in step with the stack count. The
 * scalar FLASK_VARIANT is written as a copy of the first entry. Reads go through variants, which
 * clamps each value to 0..3 and pads or trims the list to the count via fit. Writes go through
 * writeRaw, which removes both components for an empty list and caps the list at MAX_SIZE.
 * beforeCountChange reads the current count as the old one, so it has to run before the count is
 * altered; stageMove leaves the lists already sized for a following move.
 */
package dev.melvazo.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;

public final class FlaskVariantStacks {
    private FlaskVariantStacks() {
    }

    /**
     * Flask stacks are non-empty glass bottles or any PotionItem.
     */
    public static boolean supports(ItemStack stack) {
        return !stack.isEmpty() && (stack.is(Items.GLASS_BOTTLE) || stack.getItem() instanceof PotionItem);
    }

    /**
     * Either component counts, so later methods also handle stacks of other items that still carry
     * the data.
     */
    public static boolean hasVariantData(ItemStack stack) {
        return stack.has(ModComponents.FLASK_VARIANTS.get()) || stack.has(ModComponents.FLASK_VARIANT.get());
    }

    /**
     * Compares two stacks after ignoring flask-internal variant metadata.
     */
    public static boolean canMergeIgnoringVariants(ItemStack first, ItemStack second) {
        // Non-flask pairs and pairs of different items fall back to the plain comparison, which
        // includes the variant components.
        if (!supports(first) || !supports(second) || !first.is(second.getItem())) {
            return ItemStack.isSameItemSameComponents(first, second);
        }

        // Copies keep the callers' stacks untouched while both variant components are stripped.
        ItemStack firstCopy = first.copy();
        ItemStack secondCopy = second.copy();
        firstCopy.remove(ModComponents.FLASK_VARIANT.get());
        secondCopy.remove(ModComponents.FLASK_VARIANT.get());
        firstCopy.remove(ModComponents.FLASK_VARIANTS.get());
        secondCopy.remove(ModComponents.FLASK_VARIANTS.get());
        return ItemStack.isSameItemSameComponents(firstCopy, secondCopy);
    }

    /**
     * If no list is stored, the scalar pads the result: a count of 3 with scalar 2 yields [2, 2,
     * 2]. A list longer than the count keeps its first entries.
     */
    public static List<Integer> variants(ItemStack stack) {
        if (stack.isEmpty()) {
            return List.of();
        }

        int fallback = stack.getOrDefault(ModComponents.FLASK_VARIANT.get(), 0);
        FlaskVariantsComponent component = stack.get(ModComponents.FLASK_VARIANTS.get());
        List<Integer> source = component == null ? List.of() : component.variants();
        return fit(source, stack.getCount(), fallback, false);
    }

    public static int next(ItemStack stack) {
        List<Integer> variants = variants(stack);
        // The scalar is used only when variants returns nothing, as for an empty stack.
        return variants.isEmpty()
                ? stack.getOrDefault(ModComponents.FLASK_VARIANT.get(), 0)
                : variants.getFirst();
    }

    /**
     * Tallies bottles per variant; indices 0..3 cannot overflow the array because fit clamps every
     * value.
     */
    public static int[] counts(ItemStack stack) {
        int[] counts = new int[4];
        for (int variant : variants(stack)) {
            counts[variant]++;
        }
        return counts;
    }

    public static void set(ItemStack stack, List<Integer> variants) {
        // The first entry becomes the padding, and extra entries are trimmed from the end. For
        // example, a count of 2 with [1, 2, 3] stores [1, 2].
        writeRaw(stack, fit(variants, stack.getCount(), variants.isEmpty() ? 0 : variants.getFirst(), false));
    }

    public static void setSingle(ItemStack stack, int variant) {
        if (stack.isEmpty()) {
            return;
        }
        // Every bottle gets the same clamped variant, so 5 is stored as 3.
        writeRaw(stack, Collections.nCopies(stack.getCount(), clamp(variant)));
    }

    /**
     * Resizes the stored variants to a new count before the stack's count changes.
     * When shrinking, entries are dropped from the front of the list.
     */
    public static void beforeCountChange(ItemStack stack, int newCount) {
        // Negative counts and stacks with nothing to track are left untouched.
        if ((!supports(stack) && !hasVariantData(stack)) || newCount < 0) {
            return;
        }

        int oldCount = stack.getCount();
        int fallback = stack.getOrDefault(ModComponents.FLASK_VARIANT.get(), 0);
        FlaskVariantsComponent component = stack.get(ModComponents.FLASK_VARIANTS.get());
        // Without a list, one clamped copy of the scalar per current bottle stands in for it.
        List<Integer> raw = component == null
                ? new ArrayList<>(Collections.nCopies(oldCount, clamp(fallback)))
                : new ArrayList<>(component.variants());

        // A list already at the target size is only rewritten, which also resets the scalar to its
        // first entry.
        if (raw.size() == newCount) {
            writeRaw(stack, raw);
            return;
        }

        // Shrinking drops entries from the front: old count 5, [0,1,2,3,3], new count 2 removes
        // three entries, leaving [3, 3]. Growing pads with the first entry, so [1, 2] to 4 becomes
        // [1, 2, 1, 1].
        if (newCount < oldCount) {
            int removed = Math.min(oldCount - newCount, raw.size());
            raw = new ArrayList<>(raw.subList(removed, raw.size()));
        }
        writeRaw(stack, fit(raw, newCount, fallback, true));
    }

    /**
     * Moves the first amount entries of source to the end of target without changing either count.
     * Source [0,1,2] and target [3] with amount 2 become [2] and [3,0,1]. The lists then already
     * match the counts the stacks will have, so beforeCountChange keeps them as written.
     */
    public static void stageMove(ItemStack source, ItemStack target, int amount) {
        if (amount <= 0 || source.isEmpty() || target.isEmpty()) {
            return;
        }

        List<Integer> sourceVariants = new ArrayList<>(variants(source));
        List<Integer> targetVariants = new ArrayList<>(variants(target));
        int moved = Math.min(amount, sourceVariants.size());
        targetVariants.addAll(sourceVariants.subList(0, moved));
        sourceVariants = new ArrayList<>(sourceVariants.subList(moved, sourceVariants.size()));

        writeRaw(source, sourceVariants);
        writeRaw(target, targetVariants);
    }

    /**
     * Rewrites the stored list as variants sees it: clamped, sized to the count, with the scalar
     * resynchronized.
     */
    public static void normalize(ItemStack stack) {
        if (supports(stack) || hasVariantData(stack)) {
            writeRaw(stack, variants(stack));
        }
    }

    /**
     * The copy receives the source's first entries, one per copied bottle. If more are needed,
     * they are padded with the copy's first entry, or with next(source) when nothing was copied.
     */
    public static void copyPrefix(ItemStack source, ItemStack copy) {
        if (copy.isEmpty() || (!supports(source) && !hasVariantData(source))) {
            return;
        }
        List<Integer> sourceVariants = variants(source);
        int copied = Math.min(copy.getCount(), sourceVariants.size());
        List<Integer> result = new ArrayList<>(sourceVariants.subList(0, copied));
        int fallback = result.isEmpty() ? next(source) : result.getFirst();
        writeRaw(copy, fit(result, copy.getCount(), fallback, false));
    }

    private static List<Integer> fit(
            List<Integer> source,
            int count,
            int fallback,
            boolean preserveSuffix
    ) {
        // A count of zero or less yields an empty list, which writeRaw turns into removing both
        // components.
        if (count <= 0) {
            return List.of();
        }

        List<Integer> result = new ArrayList<>(source.size());
        for (int value : source) {
            result.add(clamp(value));
        }

        // preserveSuffix keeps the last count entries and is used by beforeCountChange; otherwise
        // the first count entries are kept.
        if (result.size() > count) {
            result = new ArrayList<>(preserveSuffix
                    ? result.subList(result.size() - count, result.size())
                    : result.subList(0, count));
        }

        // Padding repeats the current first entry; only an empty list falls back to the clamped
        // fallback.
        int pad = result.isEmpty() ? clamp(fallback) : result.getFirst();
        while (result.size() < count) {
            result.add(pad);
        }
        return List.copyOf(result);
    }

    private static void writeRaw(ItemStack stack, List<Integer> variants) {
        if (variants.isEmpty()) {
            stack.remove(ModComponents.FLASK_VARIANTS.get());
            stack.remove(ModComponents.FLASK_VARIANT.get());
            return;
        }

        // Never let an unusual count overflow the component.
        List<Integer> safe = variants.size() > FlaskVariantsComponent.MAX_SIZE
                ? variants.subList(0, FlaskVariantsComponent.MAX_SIZE)
                : variants;
        // Writing the scalar right after the list keeps it equal to the list's first entry.
        stack.set(ModComponents.FLASK_VARIANTS.get(), new FlaskVariantsComponent(safe));
        stack.set(ModComponents.FLASK_VARIANT.get(), safe.getFirst());
    }

    /**
     * Forces a value into 0..3, so -1 becomes 0 and 7 becomes 3.
     */
    private static int clamp(int variant) {
        return Math.max(0, Math.min(3, variant));
    }
}
