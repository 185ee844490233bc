/*
 * Four quality tiers, each carrying a multiplier and chosen from a 0..100 score. Saved data stores
 * the lowercase name; the network stores the ordinal, clamped on read.
 */
package dev.melvazo.component;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public enum PotionQuality {
    CRUDE(0.60F),
    COMMON(1.00F),
    UNCOMMON(1.40F),
    RARE(1.80F);

    /**
     * Decoding uppercases the string before valueOf, so an unknown name throws an
     * IllegalArgumentException.
     */
    public static final Codec<PotionQuality> CODEC = Codec.STRING.xmap(
            value -> valueOf(value.toUpperCase(Locale.ROOT)),
            value -> value.name().toLowerCase(Locale.ROOT)
    );

    /**
     * Out-of-range ordinals are clamped rather than rejected, so 9 reads as RARE and -1 as CRUDE.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PotionQuality> PACKET_CODEC =
            StreamCodec.ofMember((value, buf) -> buf.writeVarInt(value.ordinal()),
                    buf -> byOrdinal(buf.readVarInt()));

    private final float multiplier;

    PotionQuality(float multiplier) {
        this.multiplier = multiplier;
    }

    public float multiplier() {
        return multiplier;
    }

    public String translationKey() {
        return "quality.pocket_alchemy." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * Scores are clamped to 0..100 first, then tested against 40, 70 and 90. So 39 is CRUDE, 40 is
     * COMMON, 85 is UNCOMMON and 150 is RARE.
     */
    public static PotionQuality fromScore(int score) {
        int safe = Math.max(0, Math.min(100, score));
        if (safe < 40) return CRUDE;
        if (safe < 70) return COMMON;
        if (safe < 90) return UNCOMMON;
        return RARE;
    }

    private static PotionQuality byOrdinal(int ordinal) {
        PotionQuality[] values = values();
        return values[Math.max(0, Math.min(values.length - 1, ordinal))];
    }
}
