// Stand-in for Minecraft's PotionContents: a potion holder plus custom effects, stored on potion stacks.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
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

public record PotionContents(Optional<Holder<Potion>> potion, List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), List.of());
    public static final Codec<PotionContents> CODEC = CompoundTag.CODEC.xmap(PotionContents::fromTag, PotionContents::toTag);
    public static final StreamCodec<ByteBuf, PotionContents> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);

    public PotionContents {
        customEffects = List.copyOf(customEffects);
    }

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), List.of());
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
        List<MobEffectInstance> all = new ArrayList<>();
        potion.ifPresent(p -> all.addAll(p.value().getEffects()));
        all.addAll(customEffects);
        return all;
    }

    /** Hands out fresh copies, as the game does, so drinkers never share an instance. */
    public void forEachEffect(Consumer<MobEffectInstance> action) {
        for (MobEffectInstance effect : getAllEffects()) {
            action.accept(new MobEffectInstance(effect.getEffect(), effect.getDuration(), effect.getAmplifier(),
                    effect.isAmbient(), effect.isVisible(), effect.showIcon()));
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
        if (duration < 0) return "**:**";
        int seconds = (int) Math.floor(duration * factor / tickRate);
        return seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }

    private static PotionContents fromTag(CompoundTag tag) {
        Optional<Holder<Potion>> potion = Optional.ofNullable(ResourceLocation.tryParse(tag.getString("potion")))
                .flatMap(BuiltInRegistries.POTION::getHolder).<Holder<Potion>>map(h -> h);
        List<MobEffectInstance> effects = new ArrayList<>();
        ListTag list = tag.getList("custom_effects", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            ResourceLocation id = ResourceLocation.tryParse(e.getString("id"));
            if (id == null) continue;
            BuiltInRegistries.MOB_EFFECT.getHolder(id).ifPresent(h -> effects.add(new MobEffectInstance(h, e.getInt("duration"),
                    e.getInt("amplifier"), e.getBoolean("ambient"), e.getBoolean("show_particles"), e.getBoolean("show_icon"))));
        }
        return new PotionContents(potion, effects);
    }

    private static CompoundTag toTag(PotionContents contents) {
        CompoundTag tag = new CompoundTag();
        contents.potion.flatMap(Holder::unwrapKey).ifPresent(key -> tag.putString("potion", key.location().toString()));
        if (!contents.customEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance effect : contents.customEffects) {
                CompoundTag e = new CompoundTag();
                e.putString("id", String.valueOf(BuiltInRegistries.MOB_EFFECT.getKey(effect.getEffect().value())));
                e.putInt("duration", effect.getDuration());
                e.putInt("amplifier", effect.getAmplifier());
                e.putBoolean("ambient", effect.isAmbient());
                e.putBoolean("show_particles", effect.isVisible());
                e.putBoolean("show_icon", effect.showIcon());
                list.add(e);
            }
            tag.put("custom_effects", list);
        }
        return tag;
    }
}
