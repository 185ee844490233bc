// Stand-in for the Trinkets API's TrinketInventory: the stack of one trinket slot of one entity.
package dev.emi.trinkets.api;

import net.minecraft.world.SimpleContainer;

public class TrinketInventory extends SimpleContainer {
    public TrinketInventory() {
        super(1);
    }
}
