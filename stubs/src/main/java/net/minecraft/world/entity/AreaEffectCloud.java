// Stand-in for Minecraft's AreaEffectCloud: a cloud applying its potion (a quarter of each duration) to living entities in range.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private final Map<Entity, Integer> victims = new HashMap<>();
    private PotionContents potionContents = PotionContents.EMPTY;
    private float radius = 3.0F;
    private int duration = 600;
    private int waitTime = 20;
    private LivingEntity owner;

    public AreaEffectCloud(Level level, double x, double y, double z) {
        super(EntityType.AREA_EFFECT_CLOUD, level);
        setPos(x, y, z);
    }

    public void setPotionContents(PotionContents potionContents) { this.potionContents = potionContents; }

    public void setWaitTime(int waitTime) { this.waitTime = waitTime; }

    public void setOwner(LivingEntity owner) { this.owner = owner; }

    public LivingEntity getOwner() { return owner; }

    @Override
    public float getBbWidth() { return radius * 2.0F; }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || tickCount < waitTime) {
            return;
        }
        if (tickCount >= waitTime + duration) {
            discard();
            return;
        }
        if (tickCount % 5 != 0) {
            return;
        }
        victims.entrySet().removeIf(entry -> tickCount >= entry.getValue());
        List<MobEffectInstance> effects = new ArrayList<>();
        potionContents.getAllEffects().forEach(effects::add);
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox(), LivingEntity::isAffectedByPotions)) {
            double dx = living.getX() - getX();
            double dz = living.getZ() - getZ();
            // Radius and duration never shrink per tick or per use here, which the real cloud
            // supports.
            if (effects.isEmpty() || victims.containsKey(living) || dx * dx + dz * dz > radius * radius) {
                continue;
            }
            victims.put(living, tickCount + 20);
            for (MobEffectInstance effect : effects) {
                MobEffect mobEffect = effect.getEffect().value();
                if (mobEffect.isInstantenous()) {
                    mobEffect.applyInstantenousEffect(this, getOwner(), living, effect.getAmplifier(), 0.5);
                } else {
                    living.addEffect(new MobEffectInstance(effect.getEffect(), effect.getDuration() / 4, effect.getAmplifier(),
                            effect.isAmbient(), effect.isVisible(), effect.showIcon()), this);
                }
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only age and duration are saved here; the real cloud also saves radius, wait time,
        // potion contents and owner.
        tag.putInt("Age", tickCount);
        tag.putInt("Duration", duration);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        tickCount = tag.getInt("Age");
        duration = tag.getInt("Duration");
    }
}
