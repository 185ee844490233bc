// Stand-in for Minecraft's DamageSource: a damage type name with its direct and causing entities.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String getMsgId, Entity getDirectEntity, Entity getEntity) {
    public boolean isDirect() { return getEntity == getDirectEntity; }
}
