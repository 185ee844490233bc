// Stand-in for Fabric API's FabricBrewingRecipeRegistryBuilder: BUILD, fired while the brewing mixes are built.
package net.fabricmc.fabric.api.registry;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.item.alchemy.PotionBrewing;

public interface FabricBrewingRecipeRegistryBuilder {
    Event<BuildCallback> BUILD = new Event<>();

    interface BuildCallback {
        void build(PotionBrewing.Builder builder);
    }
}
