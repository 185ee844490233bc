/*
 * Tracks how often a player has brewed each potion in a fixed catalog of 29 vanilla and
 * pocket_alchemy ids, and turns those counts into levels and brew outcomes. Counts live in a
 * PotionMasteryPlayerData object. count reads them, ignoring ids outside the catalog and clamping
 * to 0..50, and increment reads a count, adds one and writes it back. Levels are never stored:
 * levelForCrafts maps a count through LEVEL_THRESHOLDS, and the chance methods and outcome take
 * that level. writePlayerNbt and readPlayerNbt move the whole catalog to and from one compound tag
 * under NBT_KEY.
 */
package dev.melvazo.mastery;

import dev.melvazo.component.PotionQuality;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.alchemy.Potion;

/**
 * Passive, potion-type learning loop.
 *
 * <p>Every successful brew of the same finished potion increments that potion's own
 * counter. Levels are derived from the count on demand.</p>
 */
public final class PotionMastery {
    /**
     * Key of the compound inside the player's tag that holds one int per catalog id.
     */
    public static final String NBT_KEY = "MelvaZoPotionMastery";
    /**
     * Counts are capped here; 50 is also the level V threshold, so no count beyond it could change
     * the level.
     */
    public static final int MAX_CRAFTS = 50;
    public static final int MAX_LEVEL = 5;
    /**
     * Equals the number of entries in the catalog list below.
     */
    public static final int RECIPE_COUNT = 29;

    /** Complete vanilla + Pocket Alchemy finished-potion table, independent of NBT. */
    private static final List<ResourceLocation> KNOWN_POTION_IDS = List.of(
            vanilla("healing"),
            vanilla("swiftness"),
            melvaZo("warmth"),
            melvaZo("inertia"),
            melvaZo("silence"),
            vanilla("leaping"),
            melvaZo("agility"),
            melvaZo("endurance"),
            vanilla("night_vision"),
            vanilla("water_breathing"),
            vanilla("poison"),
            vanilla("weakness"),
            vanilla("harming"),
            vanilla("invisibility"),
            vanilla("slowness"),
            vanilla("weaving"),
            vanilla("infested"),
            vanilla("oozing"),
            melvaZo("magnetism"),
            melvaZo("parrying"),
            melvaZo("miner"),
            melvaZo("tracker"),
            melvaZo("concentration"),
            vanilla("strength"),
            vanilla("fire_resistance"),
            vanilla("regeneration"),
            vanilla("slow_falling"),
            vanilla("turtle_master"),
            vanilla("wind_charged")
    );

    /**
     * Set view of the catalog for membership checks in isKnownPotion and sanitize; the list keeps
     * the display order.
     */
    private static final Set<ResourceLocation> KNOWN_POTION_ID_SET = Set.copyOf(KNOWN_POTION_IDS);

    /** Inclusive per-potion count at which each level is reached. */
    private static final int[] LEVEL_THRESHOLDS = {
            0,  // level 0
            1,  // I
            5,  // II
            15, // III
            30, // IV
            50  // V
    };

    private PotionMastery() {}

    public static int clampCrafts(int crafted) {
        return Math.max(0, Math.min(MAX_CRAFTS, crafted));
    }

    /**
     * Scans from level V downward and returns the first level whose threshold the clamped count
     * reaches; for example 20 fails 50 and 30 but meets 15, giving III, and any count of 0 or
     * below gives 0.
     */
    public static int levelForCrafts(int crafted) {
        int safe = clampCrafts(crafted);
        for (int level = MAX_LEVEL; level > 0; level--) {
            if (safe >= LEVEL_THRESHOLDS[level]) return level;
        }
        return 0;
    }

    /**
     * Count at which the next level starts. At the maximum level this is the
     * craft cap.
     */
    public static int nextThreshold(int level) {
        // Out-of-range levels are clamped first, so -1 behaves as 0 and returns 1, while level 2
        // returns the level III threshold of 15.
        int safe = clampLevel(level);
        return safe >= MAX_LEVEL ? MAX_CRAFTS : LEVEL_THRESHOLDS[safe + 1];
    }

    /** Per-bottle preservation chance in each of the two output slots. */
    public static double preservationChance(int level) {
        // Four percent per level: 0 at level 0, up to 0.20 at level V.
        return clampLevel(level) * 0.04D;
    }

    /** Rare-inclusive Uncommon table. At V, this is 15%. */
    public static double uncommonChance(int level) {
        int safe = clampLevel(level);
        return safe == MAX_LEVEL ? 0.15D : safe * 0.04D;
    }

    /** Rare-only table, non-zero only at level V. */
    public static double rareChance(int level) {
        return clampLevel(level) == MAX_LEVEL ? 0.05D : 0.0D;
    }

    /**
     * Levels at or below 0 show a dash; values above 5 are clamped and show V.
     */
    public static String levelLabel(int level) {
        return switch (clampLevel(level)) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> "—";
        };
    }

    /**
     * Deterministically derive one successful brew's mastery outcome.
     *
     * @param craftedBefore potion's mastery before this successful brew
     * @param preservationRoll independent roll in {@code [0, 1)}
     * @param pairChoice selected output pair, 0 or 1
     * @param qualityRoll independent roll in {@code [0, 1)} for the preserved pair
     */
    public static Outcome outcome(
            int craftedBefore,
            double preservationRoll,
            int pairChoice,
            double qualityRoll
    ) {
        // Both rolls must already be in [0, 1); NaN, infinities and 1.0 are rejected rather than
        // clamped.
        requireRoll(preservationRoll, "preservationRoll");
        requireRoll(qualityRoll, "qualityRoll");
        if (pairChoice < 0 || pairChoice > 1) {
            throw new IllegalArgumentException("pairChoice must be 0 or 1");
        }
        // The level comes from the count before this brew, so the brew that first reaches a
        // threshold still uses the old level's chances.
        int level = levelForCrafts(craftedBefore);
        // At level IV a preservationRoll of 0.10 preserves, since 0.10 < 0.16; at level 0 the
        // chance is 0 and nothing is preserved.
        boolean preserved = preservationRoll < preservationChance(level);
        PotionQuality quality = PotionQuality.COMMON;
        // At level V the single qualityRoll is split into bands: below 0.05 is RARE and from 0.05
        // up to 0.20 is UNCOMMON, so 0.03 yields RARE and 0.12 yields UNCOMMON; lower levels have
        // no rare band.
        if (level == MAX_LEVEL) {
            if (qualityRoll < rareChance(level)) quality = PotionQuality.RARE;
            else if (qualityRoll < rareChance(level) + uncommonChance(level)) quality = PotionQuality.UNCOMMON;
        } else if (qualityRoll < uncommonChance(level)) {
            quality = PotionQuality.UNCOMMON;
        }
        // pairChoice is only carried through when preserved; otherwise the index is -1, as the
        // Outcome constructor requires.
        return new Outcome(preserved, preserved ? pairChoice : -1, quality);
    }

    public static int count(PotionMasteryPlayerData data, ResourceLocation potionId) {
        Objects.requireNonNull(data, "data");
        Objects.requireNonNull(potionId, "potionId");
        // Ids outside the catalog report 0 without consulting the data, and stored values are
        // clamped, so a stored -3 reads as 0 and 70 as 50.
        return isKnownPotion(potionId) ? clampCrafts(data.melvaZo$getPotionMastery(potionId)) : 0;
    }

    public static int count(PotionMasteryPlayerData data, Holder<Potion> potion) {
        return count(data, potionId(potion));
    }

    public static IncrementResult increment(PotionMasteryPlayerData data, ResourceLocation potionId) {
        Objects.requireNonNull(data, "data");
        Objects.requireNonNull(potionId, "potionId");
        // Unlike count, which quietly returns 0 for unknown ids, incrementing one is an error, so
        // nothing outside the catalog gets written.
        if (!isKnownPotion(potionId)) {
            throw new IllegalArgumentException("Potion is not part of the journal mastery catalog: " + potionId);
        }
        int before = count(data, potionId);
        int after = clampCrafts(before + 1);
        data.melvaZo$setPotionMastery(potionId, after);
        return new IncrementResult(before, after, levelForCrafts(before), levelForCrafts(after));
    }

    public static IncrementResult increment(PotionMasteryPlayerData data, Holder<Potion> potion) {
        return increment(data, potionId(potion));
    }

    /** Stable per-recipe counts in {@link #KNOWN_POTION_IDS} order. */
    public static List<Integer> snapshot(PotionMasteryPlayerData data) {
        Objects.requireNonNull(data, "data");
        // Always 29 entries, with 0 for unbrewed potions; toList makes the result unmodifiable.
        return knownPotionIds().stream().map(id -> count(data, id)).toList();
    }

    public static List<ResourceLocation> knownPotionIds() {
        return KNOWN_POTION_IDS;
    }

    public static boolean isKnownPotion(ResourceLocation potionId) {
        return KNOWN_POTION_ID_SET.contains(potionId);
    }

    public static ResourceLocation potionId(Holder<Potion> potion) {
        Objects.requireNonNull(potion, "potion");
        // The holder's registry key is preferred; a holder without a key falls back to looking its
        // value up in the potion registry, and an unregistered value is rejected.
        return potion.unwrapKey()
                .map(ResourceKey::location)
                .orElseGet(() -> {
                    ResourceLocation id = BuiltInRegistries.POTION.getKey(potion.value());
                    if (id == null) throw new IllegalArgumentException("Unregistered potion holder: " + potion);
                    return id;
                });
    }

    public static void writePlayerNbt(CompoundTag playerNbt, PotionMasteryPlayerData data) {
        Objects.requireNonNull(playerNbt, "playerNbt");
        Objects.requireNonNull(data, "data");
        CompoundTag mastery = new CompoundTag();
        // Every catalog id is written, zeros included, keyed by its full id string such as
        // minecraft:healing; put replaces any previous mastery tag.
        for (ResourceLocation id : knownPotionIds()) {
            mastery.putInt(id.toString(), count(data, id));
        }
        playerNbt.put(NBT_KEY, mastery);
    }

    public static void readPlayerNbt(CompoundTag playerNbt, PotionMasteryPlayerData data) {
        Objects.requireNonNull(playerNbt, "playerNbt");
        Objects.requireNonNull(data, "data");
        // Missing mastery data clears all counts.
        if (!playerNbt.contains(NBT_KEY, Tag.TAG_COMPOUND)) {
            data.melvaZo$replacePotionMastery(Map.of());
            return;
        }

        CompoundTag mastery = playerNbt.getCompound(NBT_KEY);
        Map<ResourceLocation, Integer> loaded = new LinkedHashMap<>();
        // Only catalog ids stored as ints are loaded; other keys and wrongly typed values are
        // skipped, and those ids are left out of the map handed to replace.
        for (ResourceLocation id : knownPotionIds()) {
            String key = id.toString();
            if (mastery.contains(key, Tag.TAG_INT)) {
                // Counts are clamped on load, so an edited 999 becomes 50 and a negative value
                // becomes 0.
                loaded.put(id, clampCrafts(mastery.getInt(key)));
            }
        }
        data.melvaZo$replacePotionMastery(loaded);
    }

    /** Drops null entries, unknown ids and non-positive counts; remaining counts are clamped. */
    public static Map<ResourceLocation, Integer> sanitize(Map<ResourceLocation, Integer> counts) {
        // Null or empty input yields an empty immutable map.
        if (counts == null || counts.isEmpty()) return Map.of();
        Map<ResourceLocation, Integer> sanitized = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, Integer> entry : counts.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null || !KNOWN_POTION_ID_SET.contains(entry.getKey())) {
                continue;
            }
            int safe = clampCrafts(entry.getValue());
            // Zero and negative counts are dropped here, unlike readPlayerNbt, which keeps stored
            // zeros.
            if (safe > 0) sanitized.put(entry.getKey(), safe);
        }
        return Map.copyOf(sanitized);
    }

    private static int clampLevel(int level) {
        // Shared by nextThreshold, the chance methods and levelLabel, so an out-of-range level
        // never indexes past LEVEL_THRESHOLDS.
        return Math.max(0, Math.min(MAX_LEVEL, level));
    }

    private static ResourceLocation vanilla(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", path);
    }

    private static ResourceLocation melvaZo(String path) {
        return ResourceLocation.fromNamespaceAndPath("pocket_alchemy", path);
    }

    private static void requireRoll(double roll, String name) {
        if (!Double.isFinite(roll) || roll < 0.0D || roll >= 1.0D) {
            throw new IllegalArgumentException(name + " must be finite and in [0, 1)");
        }
    }

    public record Outcome(boolean preserved, int preservedPairIndex, PotionQuality quality) {
        /**
         * Rejects indexes outside -1..1, and any mix of preserved true with -1 or preserved false
         * with 0 or 1.
         */
        public Outcome {
            Objects.requireNonNull(quality, "quality");
            if (preservedPairIndex < -1 || preservedPairIndex > 1) {
                throw new IllegalArgumentException("preservedPairIndex must be -1, 0, or 1");
            }
            if (preserved != preservedPairIndex >= 0) {
                throw new IllegalArgumentException("preserved flag and pair index disagree");
            }
        }
    }

    public record IncrementResult(int beforeCount, int afterCount, int beforeLevel, int afterLevel) {
        /**
         * True only when the count crossed a threshold; at the cap the before and after levels are
         * both V.
         */
        public boolean leveledUp() {
            return afterLevel > beforeLevel;
        }
    }
}
