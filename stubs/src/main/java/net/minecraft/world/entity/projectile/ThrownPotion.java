// Stand-in for Minecraft's ThrownPotion: splashes its effects or leaves a cloud on impact.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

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
        if (level().isClientSide()) return;
        List<LivingEntity> struck = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox(), e -> e != getOwner() || tickCount > 10);
        if (!struck.isEmpty()) {
            onHit(new EntityHitResult(struck.getFirst()));
        } else if (getY() < -64.0 || !level().getBlockState(blockPosition()).isAir()) {
            onHit(new HitResult());
        }
    }

    protected void onHit(HitResult result) {
        PotionContents contents = item.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        // Water bottles splash no effects here; the game's water potion puts out fire and hurts
        // water-sensitive mobs.
        if (item.is(Items.LINGERING_POTION)) {
            makeAreaOfEffectCloud(contents);
        } else {
            applySplash(contents.getAllEffects(), result.getType() == HitResult.Type.ENTITY ? ((EntityHitResult) result).getEntity() : null);
        }
        discard();
    }

    private void makeAreaOfEffectCloud(PotionContents contents) {
        AreaEffectCloud cloud = new AreaEffectCloud(level(), getX(), getY(), getZ());
        cloud.setOwner(getOwner() instanceof LivingEntity owner ? owner : null);
        // Only the wait time is set here; the game's cloud also gets a radius that shrinks over
        // time and on use.
        cloud.setWaitTime(10);
        cloud.setPotionContents(contents);
        level().addFreshEntity(cloud);
    }

    // As the game's: the entity struck takes the full effects, others within 4 blocks less with distance.
    private void applySplash(Iterable<MobEffectInstance> effects, Entity struck) {
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4.0, 2.0, 4.0), LivingEntity::isAffectedByPotions)) {
            double distance = distanceToSqr(living);
            if (distance >= 16.0) {
                continue;
            }
            double scale = living == struck ? 1.0 : 1.0 - Math.sqrt(distance) / 4.0;
            for (MobEffectInstance effect : effects) {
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
