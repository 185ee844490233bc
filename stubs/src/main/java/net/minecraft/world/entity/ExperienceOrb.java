// Stand-in for Minecraft's ExperienceOrb: an orb that drifts with its motion.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
    }

    @Override
    public void tick() {
        super.tick();
        move(0.98);
    }
}
