// Stand-in for Minecraft's SyncedDataHolder: the owner of a SynchedEntityData, told about changed values.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    default void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }
}
