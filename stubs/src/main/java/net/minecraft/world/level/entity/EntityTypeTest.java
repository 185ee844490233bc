// Stand-in for Minecraft's EntityTypeTest: a typed filter used to query entities.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> cls) {
        return entity -> cls.isInstance(entity) ? cls.cast(entity) : null;
    }

    T tryCast(B entity);
}
