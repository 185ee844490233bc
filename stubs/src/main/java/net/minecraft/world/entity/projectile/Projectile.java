// Stand-in for Minecraft's Projectile: an owned entity shot in a direction with some inaccuracy.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) { this.owner = owner; }

    public Entity getOwner() { return owner; }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float offset, float velocity, float inaccuracy) {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        double spread = 0.0075 * inaccuracy;
        Vec3 direction = new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(Math.toRadians(xRot + offset)), Math.cos(yaw) * Math.cos(pitch))
                .normalize().add(random.nextGaussian() * spread, random.nextGaussian() * spread, random.nextGaussian() * spread);
        Vec3 shooterMotion = shooter.getDeltaMovement();
        // The shooter's vertical motion is always dropped here; the game keeps it when the shooter
        // is off the ground.
        setDeltaMovement(direction.scale(velocity).add(shooterMotion.x, 0.0, shooterMotion.z));
        setYRot(yRot);
        setXRot(xRot);
    }
}
