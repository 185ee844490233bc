// Stand-in for Minecraft's EntityType: an entity kind with its bounding-box size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;

/**
 * Carries only a size. Vanilla entity types also hold a spawn factory, category and other
 * settings, built through a builder.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = new EntityType<>(6.0F, 0.5F);
    public static final EntityType<ArmorStand> ARMOR_STAND = new EntityType<>(0.5F, 1.975F);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = new EntityType<>(0.5F, 0.5F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(0.25F, 0.25F);
    public static final EntityType<Player> PLAYER = new EntityType<>(0.6F, 1.8F);
    public static final EntityType<ThrownPotion> POTION = new EntityType<>(0.25F, 0.25F);

    private final float width;
    private final float height;

    public EntityType(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }
}
