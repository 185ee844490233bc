// Stand-in for Minecraft's SyncedDataHolder: the owner of a SynchedEntityData.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
}
