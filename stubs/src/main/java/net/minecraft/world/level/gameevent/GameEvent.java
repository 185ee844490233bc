// Stand-in for Minecraft's GameEvent: registered game events and their context.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Registers only drink, eat and step, each with radius 16, as registry holders.
 */
public record GameEvent(int notificationRadius) {
    public static final Holder.Reference<GameEvent> DRINK = register("drink");
    public static final Holder.Reference<GameEvent> EAT = register("eat");
    public static final Holder.Reference<GameEvent> STEP = register("step");

    private static Holder.Reference<GameEvent> register(String name) {
        return Registry.registerForHolder(BuiltInRegistries.GAME_EVENT, ResourceLocation.fromNamespaceAndPath("minecraft", name), new GameEvent(16));
    }

    public record Context(Entity sourceEntity, BlockState affectedState) {
    }
}
