/*
 * Creates a menu of type T from a container id and the player's inventory; registerMenu takes one.
 */
package dev.melvazo.platform.registry;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

@FunctionalInterface
public interface MenuFactory<T extends AbstractContainerMenu> {
    T create(int containerId, Inventory inventory);
}
