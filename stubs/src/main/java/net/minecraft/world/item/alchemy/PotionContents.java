// Stand-in for Minecraft's PotionContents: the potion held by a potion stack (custom effects are not modelled).
package net.minecraft.world.item.alchemy;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.ChatFormatting;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record PotionContents(Optional<Holder<Potion>> potion) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty());
    public static final Codec<PotionContents> CODEC = CompoundTag.CODEC.xmap(PotionContents::fromTag, PotionContents::toTag);
    public static final StreamCodec<ByteBuf, PotionContents> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion));
    }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    public boolean is(Holder<Potion> other) {
        return potion.isPresent() && potion.get().value() == other.value();
    }

    public Iterable<MobEffectInstance> getAllEffects() {
        return potion.map(p -> p.value().getEffects()).orElse(List.of());
    }

    /** Hands out fresh copies, as the game does, so drinkers never share an instance. */
    public void forEachEffect(Consumer<MobEffectInstance> action) {
        for (MobEffectInstance effect : getAllEffects()) {
            action.accept(new MobEffectInstance(effect));
        }
    }

    /** One line per effect: name, potency when above I, and the duration scaled by durationFactor. */
    public void addPotionTooltip(Consumer<Component> tooltip, float durationFactor, float tickRate) {
        boolean any = false;
        for (MobEffectInstance effect : getAllEffects()) {
            any = true;
            MobEffect type = effect.getEffect().value();
            MutableComponent line = Component.translatable(type.getDescriptionId());
            if (effect.getAmplifier() > 0) {
                line.append(Component.literal(" ")).append(Component.translatable("potion.potency." + effect.getAmplifier()));
            }
            // Only instantaneous effect types drop the duration here. Vanilla drops it for any
            // effect ending within 20 ticks, and also lists attribute modifiers.
            if (!type.isInstantenous()) {
                line.append(Component.literal(" (" + formatDuration(effect.getDuration(), durationFactor, tickRate) + ")"));
            }
            tooltip.accept(line);
        }
        if (!any) {
            tooltip.accept(Component.translatable("effect.none").withStyle(ChatFormatting.GRAY));
        }
    }

    private static String formatDuration(int duration, float factor, float tickRate) {
        // Vanilla shows infinite durations with a translated symbol and pads minutes to two
        // digits. For example, 3600 ticks at 20 per second is 03:00 there and 3:00 here.
        if (duration < 0) return "**:**";
        int seconds = (int) Math.floor(duration * factor / tickRate);
        return seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }

    private static PotionContents fromTag(CompoundTag tag) {
        // An unknown or unparsable id decodes here to an empty potion; vanilla's codec reports an
        // error for an unknown potion id.
        return new PotionContents(Optional.ofNullable(ResourceLocation.tryParse(tag.getString("potion")))
                .flatMap(BuiltInRegistries.POTION::getHolder).<Holder<Potion>>map(h -> h));
    }

    private static CompoundTag toTag(PotionContents contents) {
        CompoundTag tag = new CompoundTag();
        contents.potion.flatMap(Holder::unwrapKey).ifPresent(key -> tag.putString("potion", key.location().toString()));
        return tag;
    }
}
