// Stand-in for Minecraft's DeltaTracker: the partial tick between two game ticks.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    // The stand-in game renders on tick boundaries, so no partial tick has passed.
    DeltaTracker ZERO = runsNormally -> 0.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
