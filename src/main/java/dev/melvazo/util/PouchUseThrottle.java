/*
 * Limits an action to one per COOLDOWN_TICKS: tryAcquire accepts the first tick, any earlier tick,
 * or one at least 4 ticks later.
 */
package dev.melvazo.util;

public final class PouchUseThrottle {
    public static final int COOLDOWN_TICKS = 4;

    private long lastAcceptedTick = Long.MIN_VALUE;

    public boolean tryAcquire(long tick) {
        if (lastAcceptedTick == Long.MIN_VALUE || tick < lastAcceptedTick || tick - lastAcceptedTick >= COOLDOWN_TICKS) {
            lastAcceptedTick = tick;
            return true;
        }

        return false;
    }
}
