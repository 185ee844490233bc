// Stand-in for Minecraft's Entity: id, UUID, level, position, motion, synced data, save, tick.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private boolean removed;
    private boolean sprinting;
    private int ticksFrozen;
    public int tickCount;
    public boolean hurtMarked;
    public boolean isInPowderSnow;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    public Level level() { return level; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public SynchedEntityData getEntityData() { return entityData; }

    public RegistryAccess registryAccess() { return level.registryAccess(); }

    public MinecraftServer getServer() { return level.getServer(); }

    public RandomSource getRandom() { return random; }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public double getEyeY() { return position.y + getBbHeight() * 0.85; }

    public Vec3 position() { return position; }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(position.x), (int) Math.floor(position.y), (int) Math.floor(position.z));
    }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(position.x - half, position.y, position.z - half, position.x + half, position.y + getBbHeight(), position.z + half);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }

    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }

    public boolean isAlive() { return !removed; }

    public boolean isRemoved() { return removed; }

    public void discard() { removed = true; }

    public boolean isSprinting() { return sprinting; }

    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public boolean isSpectator() { return false; }

    public int getTicksFrozen() { return ticksFrozen; }

    public void setTicksFrozen(int ticksFrozen) { this.ticksFrozen = ticksFrozen; }

    /** Nothing listens in the stand-in. */
    public void gameEvent(Holder<GameEvent> event) {
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    /**
     * Only counts ticks here. Vanilla Entity.tick runs baseTick, which also handles fire, portals,
     * freezing and fluid state.
     */
    public void tick() { tickCount++; }

    /**
     * Adds motion to position with no block collision or gravity, then scales every motion axis by
     * drag. Vanilla move takes a MoverType and a vector and resolves collisions against the level.
     */
    protected void move(double drag) {
        position = position.add(deltaMovement);
        deltaMovement = deltaMovement.scale(drag);
    }

    /**
     * Writes only the UUID, as two longs, plus subclass data. Vanilla also saves position, motion
     * and rotation, and stores the UUID as an int array under "UUID".
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putLong("UUIDMost", uuid.getMostSignificantBits());
        tag.putLong("UUIDLeast", uuid.getLeastSignificantBits());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.contains("UUIDMost")) {
            uuid = new UUID(tag.getLong("UUIDMost"), tag.getLong("UUIDLeast"));
        }
        readAdditionalSaveData(tag);
    }
}
