// Stand-in for Minecraft's MobEffectInstance: an effect with duration and amplifier.
package net.minecraft.world.effect;

import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0, false, true, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = Math.max(0, Math.min(255, amplifier));
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance o) {
        this(o.effect, o.duration, o.amplifier, o.ambient, o.visible, o.showIcon);
    }

    public Holder<MobEffect> getEffect() { return effect; }

    public int getDuration() { return duration; }

    public int getAmplifier() { return amplifier; }

    public boolean isAmbient() { return ambient; }

    public boolean isVisible() { return visible; }

    public boolean showIcon() { return showIcon; }

    public String getDescriptionId() { return effect.value().getDescriptionId(); }

    public boolean update(MobEffectInstance o) {
        // The weaker effect is simply discarded here; the real update keeps it as a hidden effect
        // that resumes later.
        if (o.amplifier < amplifier || o.amplifier == amplifier && o.duration <= duration) {
            return false;
        }
        amplifier = o.amplifier;
        duration = o.duration;
        ambient = o.ambient;
        visible = o.visible;
        showIcon = o.showIcon;
        return true;
    }

    public boolean tick(LivingEntity entity) {
        // An infinite duration (-1) ends at once here, while the real instance never counts it
        // down.
        if (duration > 0) {
            MobEffect mobEffect = effect.value();
            if (mobEffect.shouldApplyEffectTickThisTick(duration, amplifier) && !mobEffect.applyEffectTick(entity, amplifier)) {
                return false;
            }
            duration--;
        }
        return duration > 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MobEffectInstance i && duration == i.duration && amplifier == i.amplifier && ambient == i.ambient
                && visible == i.visible && showIcon == i.showIcon && effect.equals(i.effect);
    }

    @Override
    public int hashCode() { return Objects.hash(effect, duration, amplifier, ambient); }
}
