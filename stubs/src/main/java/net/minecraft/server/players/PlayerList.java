// Stand-in for Minecraft's PlayerList: online players, joining, respawning, leaving.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import standin.Hooks;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    public void placeNewPlayer(ServerPlayer player) {
        player.serverLevel().addFreshEntity(player);
        players.add(player);
        Hooks.fire(Hooks.PLAYER_JOIN, player);
    }

    public ServerPlayer respawn(ServerPlayer player, boolean keepEverything) {
        // The player always respawns in the overworld here, while the real method uses the
        // player's respawn dimension.
        ServerLevel level = server.overworld();
        players.remove(player);
        player.discard();
        level.removeEntity(player);
        ServerPlayer fresh = new ServerPlayer(server, level, player.getScoreboardName());
        fresh.connection = player.connection;
        fresh.connection.player = fresh;
        fresh.setId(player.getId());
        fresh.setUUID(player.getUUID());
        fresh.restoreFrom(player, keepEverything);
        level.addFreshEntity(fresh);
        players.add(fresh);
        return fresh;
    }

    public void remove(ServerPlayer player) {
        player.closeContainer();
        players.remove(player);
        player.discard();
        player.serverLevel().removeEntity(player);
    }
}
