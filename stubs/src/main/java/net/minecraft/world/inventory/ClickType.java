// Stand-in for Minecraft's ClickType: the kinds of menu slot clicks.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, SWAP, QUICK_CRAFT, PICKUP_ALL
}
