// Stand-in for Minecraft's SynchedEntityData: an entity's synced values by per-class id.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private final SyncedDataHolder entity;
    private final Object[] values;
    // Set since the last entity data packet, by id.
    private final EntityDataAccessor<?>[] dirty = new EntityDataAccessor<?>[255];

    private SynchedEntityData(SyncedDataHolder entity, Object[] values) {
        this.entity = entity;
        this.values = values;
    }

    /** Ids continue after the nearest superclass that defined any, as in the game. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            if (LAST_ID.containsKey(c)) {
                id = LAST_ID.get(c) + 1;
                break;
            }
        }
        if (id > 254) {
            throw new IllegalArgumentException("Data value id is too big: " + id);
        }
        LAST_ID.put(owner, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (values[accessor.id()] == null) {
            throw new IllegalStateException("Data value " + accessor.id() + " is not defined for " + entity.getClass().getName());
        }
        return (T) values[accessor.id()];
    }

    /**
     * Stores a serializer copy and calls no entity callback; Minecraft stores the value itself and
     * notifies the entity through onSyncedDataUpdated.
     */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!Objects.equals(get(accessor), value)) {
            values[accessor.id()] = accessor.serializer().copy(value);
            dirty[accessor.id()] = accessor;
        }
    }

    // Stand-in for the entity data packet: takes the values set on the server's copy since the last one.
    @SuppressWarnings("unchecked")
    public void standinReceive(SynchedEntityData sender) {
        for (int id = 0; id < dirty.length; id++) {
            EntityDataAccessor<Object> accessor = (EntityDataAccessor<Object>) sender.dirty[id];
            if (accessor != null) {
                sender.dirty[id] = null;
                values[id] = accessor.serializer().copy(sender.values[id]);
            }
        }
    }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final Object[] values = new Object[255];

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values[accessor.id()] != null) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id());
            }
            values[accessor.id()] = accessor.serializer().copy(value);
            return this;
        }

        /**
         * Unset ids are allowed and fail only in get; Minecraft's build throws for any id the
         * class has not defined.
         */
        public SynchedEntityData build() {
            return new SynchedEntityData(entity, values.clone());
        }
    }
}
