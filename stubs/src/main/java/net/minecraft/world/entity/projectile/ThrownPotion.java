// Stand-in for Minecraft's ThrownPotion: splashes its effects or leaves a cloud on impact.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

public class ThrownPotion extends Projectile {
    private ItemStack item = ItemStack.EMPTY;

    public ThrownPotion(Level level, LivingEntity shooter) {
        super(EntityType.POTION, level);
        setOwner(shooter);
        setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
    }

    public void setItem(ItemStack stack) { item = stack.copyWithCount(1); }

    public ItemStack getItem() { return item; }

    @Override
    public void tick() {
        super.tick();
        move(0.99);
        setDeltaMovement(getDeltaMovement().add(0.0, -0.05, 0.0));
        if (!level().isClientSide() && (getY() < -64.0 || !level().getBlockState(blockPosition()).isAir()
                || !level().getEntitiesOfClass(LivingEntity.class, getBoundingBox(), e -> e != getOwner() || tickCount > 10).isEmpty())) {
            PotionContents contents = item.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
            if (item.is(Items.LINGERING_POTION)) {
                makeAreaOfEffectCloud(contents);
            } else {
                applySplash(contents);
            }
            discard();
        }
    }

    private void makeAreaOfEffectCloud(PotionContents contents) {
        AreaEffectCloud cloud = new AreaEffectCloud(level(), getX(), getY(), getZ());
        cloud.setOwner(getOwner() instanceof LivingEntity owner ? owner : null);
        cloud.setWaitTime(10);
        cloud.setPotionContents(contents);
        level().addFreshEntity(cloud);
    }

    private void applySplash(PotionContents contents) {
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4.0, 2.0, 4.0), LivingEntity::isAffectedByPotions)) {
            double scale = 1.0 - Math.sqrt(distanceToSqr(living)) / 4.0;
            if (scale <= 0.0) {
                continue;
            }
            for (MobEffectInstance effect : contents.getAllEffects()) {
                MobEffect mobEffect = effect.getEffect().value();
                int duration = (int) (scale * effect.getDuration() + 0.5);
                if (mobEffect.isInstantenous()) {
                    mobEffect.applyInstantenousEffect(this, getOwner(), living, effect.getAmplifier(), scale);
                } else if (duration > 20) {
                    living.addEffect(new MobEffectInstance(effect.getEffect(), duration, effect.getAmplifier(), effect.isAmbient(), effect.isVisible(), effect.showIcon()), this);
                }
            }
        }
    }
}
