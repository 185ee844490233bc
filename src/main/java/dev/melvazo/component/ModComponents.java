/*
 * Registers six item data component types under the mod's ids through RegistryPlatform. Each has a
 * codec for saved data and a stream codec for client sync. init has an empty body; calling it
 * loads the class, which runs these static registrations.
 */
package dev.melvazo.component;

import com.mojang.serialization.Codec;

import dev.melvazo.MelvaZo;
import dev.melvazo.platform.registry.RegistryHandle;
import dev.melvazo.platform.registry.RegistryPlatform;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.component.CustomData;

public final class ModComponents {
    /**
     * Scalar mirror of the first flask variant: the saved form must be 0..3, while the network
     * form is an unchecked VAR_INT.
     */
    public static final RegistryHandle<DataComponentType<Integer>> FLASK_VARIANT = RegistryPlatform.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            MelvaZo.id("flask_variant"),
            () -> DataComponentType.<Integer>builder()
                    .persistent(Codec.intRange(0, 3))
                    .networkSynchronized(ByteBufCodecs.VAR_INT)
                    .build()
    );

    /**
     * Per-bottle list, validated by FlaskVariantsComponent's own codecs.
     */
    public static final RegistryHandle<DataComponentType<FlaskVariantsComponent>> FLASK_VARIANTS = RegistryPlatform.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            MelvaZo.id("flask_variants"),
            () -> DataComponentType.<FlaskVariantsComponent>builder()
                    .persistent(FlaskVariantsComponent.CODEC)
                    .networkSynchronized(FlaskVariantsComponent.PACKET_CODEC)
                    .build()
    );
    /**
     * Free-form NBT payload; its structure is defined entirely by the code that reads and writes
     * it.
     */
    public static final RegistryHandle<DataComponentType<CustomData>> POUCH_CONTENTS = RegistryPlatform.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            MelvaZo.id("pouch_contents"),
            () -> DataComponentType.<CustomData>builder()
                    .persistent(CustomData.CODEC)
                    .networkSynchronized(CustomData.STREAM_CODEC)
                    .build()
    );
    public static final RegistryHandle<DataComponentType<CustomData>> POUCH_REFILL_STATE = RegistryPlatform.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            MelvaZo.id("pouch_refill_state"),
            () -> DataComponentType.<CustomData>builder()
                    .persistent(CustomData.CODEC)
                    .networkSynchronized(CustomData.STREAM_CODEC)
                    .build()
    );
    /**
     * The saved form accepts only 1..3; the network form is an unchecked VAR_INT.
     */
    public static final RegistryHandle<DataComponentType<Integer>> POUCH_INFUSION = RegistryPlatform.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            MelvaZo.id("pouch_infusion"),
            () -> DataComponentType.<Integer>builder()
                    .persistent(Codec.intRange(1, 3))
                    .networkSynchronized(ByteBufCodecs.VAR_INT)
                    .build()
    );

    /**
     * PotionQualityStacks never stores COMMON here, so this component appears only on the three
     * other tiers.
     */
    public static final RegistryHandle<DataComponentType<PotionQuality>> POTION_QUALITY = RegistryPlatform.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            MelvaZo.id("potion_quality"),
            () -> DataComponentType.<PotionQuality>builder()
                    .persistent(PotionQuality.CODEC)
                    .networkSynchronized(PotionQuality.PACKET_CODEC)
                    .build()
    );


    private ModComponents() {
    }

    public static void init() {}
}
