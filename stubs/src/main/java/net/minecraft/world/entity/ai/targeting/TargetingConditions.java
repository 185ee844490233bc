// Stand-in for Minecraft's TargetingConditions: whether one living entity may target another.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    private double range = -1.0;

    public static TargetingConditions forCombat() { return new TargetingConditions(); }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    /**
     * No line-of-sight check or invisibility scaling of range here; vanilla combat targeting
     * applies both and also refuses targets on peaceful difficulty.
     */
    public boolean test(LivingEntity baseEntity, LivingEntity targetEntity) {
        return baseEntity != targetEntity && targetEntity.isAlive() && !targetEntity.isSpectator()
                && (baseEntity == null || range <= 0.0 || baseEntity.distanceToSqr(targetEntity) <= range * range);
    }
}
