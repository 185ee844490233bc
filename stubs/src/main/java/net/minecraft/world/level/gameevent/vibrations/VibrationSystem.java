// Stand-in for Minecraft's VibrationSystem: a listener passing game events in range on.
package net.minecraft.world.level.gameevent.vibrations;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gameevent.PositionSource;
import net.minecraft.world.phys.Vec3;

/**
 * Listener delivers an event at once when within the radius, with its distance; Minecraft also
 * checks occlusion and delays delivery.
 */
public interface VibrationSystem {
    int getListenerRadius();

    PositionSource getPositionSource();

    void onReceiveVibration(ServerLevel level, Holder<GameEvent> event, GameEvent.Context context, float distance);

    class Listener {
        private final VibrationSystem system;

        public Listener(VibrationSystem system) {
            this.system = system;
        }

        public PositionSource getListenerSource() { return system.getPositionSource(); }

        public int getListenerRadius() { return system.getListenerRadius(); }

        public boolean handleGameEvent(ServerLevel level, Holder<GameEvent> event, GameEvent.Context context, Vec3 pos) {
            Optional<Vec3> at = getListenerSource().getPosition(level).filter(p -> p.distanceToSqr(pos) <= (double) getListenerRadius() * getListenerRadius());
            at.ifPresent(p -> system.onReceiveVibration(level, event, context, (float) Math.sqrt(p.distanceToSqr(pos))));
            return at.isPresent();
        }
    }
}
