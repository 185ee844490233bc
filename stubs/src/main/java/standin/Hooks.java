// Stand-in glue, not part of any real API: the points where the loader stand-ins (Fabric, NeoForge)
// hook into the Minecraft stand-in, as the real loaders do with their own patches of the game.
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.alchemy.PotionBrewing;

public final class Hooks {
    /** Fired by MinecraftServer.tickServer after the levels have ticked. */
    public static final List<Consumer<MinecraftServer>> SERVER_TICK_END = new CopyOnWriteArrayList<>();
    /** Fired by PlayerList.placeNewPlayer once the player is in the level. */
    public static final List<Consumer<ServerPlayer>> PLAYER_JOIN = new CopyOnWriteArrayList<>();
    /** Fired while the server builds its PotionBrewing, after the vanilla mixes. */
    public static final List<Consumer<PotionBrewing.Builder>> BREWING = new CopyOnWriteArrayList<>();
    /** Fired by Minecraft.tick where the client takes what the server sent for its player. */
    public static final List<Consumer<Minecraft>> CLIENT_RECEIVE = new CopyOnWriteArrayList<>();
    /** Fired by Minecraft.tick after the client's own tick work. */
    public static final List<Consumer<Minecraft>> CLIENT_TICK_END = new CopyOnWriteArrayList<>();
    /** Fired when the client leaves the world. */
    public static final List<Consumer<Minecraft>> CLIENT_DISCONNECT = new CopyOnWriteArrayList<>();

    public static <T> void fire(List<Consumer<T>> listeners, T value) {
        for (Consumer<T> listener : listeners) {
            listener.accept(value);
        }
    }
}
