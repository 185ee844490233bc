// Stand-in glue, not part of any real API: boots the stand-in game with the mod under one loader, as the
// launcher and the integrated server do (one JVM holds server and client), for ./start and the tests.
package standin;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import standin.launch.FabricLauncher;
import standin.launch.NeoForgeLauncher;

public final class Game {
    public enum Loader { FABRIC, NEOFORGE }

    private static Game running;

    public final Loader loader;
    public final MinecraftServer server;
    /** The client, or null on a server-only start. */
    public final Minecraft client;
    /** The joined player; a respawn replaces it. */
    public ServerPlayer player;

    private Game(Loader loader, MinecraftServer server, Minecraft client) {
        this.loader = loader;
        this.server = server;
        this.client = client;
    }

    /** Starts the game once per JVM: the loader runs the mod, the server starts, one player joins. Extra mods: "trinkets", "curios". */
    public static synchronized Game start(Loader loader, boolean client, String... extraMods) throws Exception {
        if (running != null) {
            if (running.loader != loader || (running.client != null) != client) {
                throw new IllegalStateException("This JVM already runs another game");
            }
            return running;
        }
        List<String> mods = Arrays.asList(extraMods);
        Minecraft minecraft = client ? new Minecraft(Files.createTempDirectory("pocket-alchemy-run").toFile()) : null;
        if (loader == Loader.FABRIC) {
            FabricLauncher.launch(client, mods);
        } else {
            NeoForgeLauncher.launch(client ? Dist.CLIENT : Dist.DEDICATED_SERVER, mods.contains("curios"));
        }
        Game game = new Game(loader, new MinecraftServer(), minecraft);
        game.player = new ServerPlayer(game.server, game.level(), "Player");
        if (client) {
            Supplier<ServerPlayer> current = () -> game.player;
            if (loader == Loader.FABRIC) {
                FabricLauncher.connectClient(current);
            } else {
                NeoForgeLauncher.connectClient(current);
            }
            minecraft.level = new ClientLevel();
            minecraft.player = new LocalPlayer(minecraft, minecraft.level, game.player.getScoreboardName());
            minecraft.player.setUUID(game.player.getUUID());
            game.connect();
        }
        game.server.getPlayerList().placeNewPlayer(game.player);
        running = game;
        return game;
    }

    public ServerLevel level() {
        return server.overworld();
    }

    /** One game tick: the server's, then the client's. */
    public void tick() {
        server.tickServer();
        if (client != null) {
            client.tick();
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** The player dies or changes dimension and comes back as a new ServerPlayer, as PlayerList.respawn does. */
    public ServerPlayer respawn(boolean keepEverything) {
        player = server.getPlayerList().respawn(player, keepEverything);
        if (client != null) {
            connect();
        }
        return player;
    }

    private void connect() {
        client.gameMode = new MultiPlayerGameMode(client, new ClientPacketListener(client, player));
    }

    /** All resource names under the directory {@code dir} (e.g. "data") on the class path. */
    public static List<String> resources(String dir) {
        List<String> names = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources(dir))) {
                names.addAll(list(url.toURI(), dir + "/"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return names;
    }

    /** The file names under {@code dir} (a directory or jar folder), after {@code prefix}. */
    public static List<String> list(URI dir, String prefix) throws IOException {
        if (dir.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(dir, Map.of());
            } catch (FileSystemAlreadyExistsException e) {
                // Opened by an earlier listing.
            }
        }
        Path base = Path.of(dir);
        try (Stream<Path> files = Files.walk(base)) {
            return files.filter(Files::isRegularFile).map(p -> prefix + base.relativize(p).toString().replace('\\', '/')).sorted().toList();
        }
    }

    /** ./start: fabric|neoforge [client] [trinkets|curios]; runs 40 ticks and tells what it did. */
    public static void main(String[] args) throws Exception {
        List<String> words = Arrays.asList(args);
        Loader loader = words.contains("neoforge") ? Loader.NEOFORGE : Loader.FABRIC;
        boolean client = words.contains("client");
        String[] extra = words.stream().filter(w -> w.equals("trinkets") || w.equals("curios")).toArray(String[]::new);
        Game game = start(loader, client, extra);
        game.tick(40);
        System.out.println("Started " + words + ": " + game.player.getScoreboardName() + " joined, "
                + game.server.getTickCount() + " server ticks ran" + (client ? ", client screen " + game.client.screen : ""));
        System.out.println("Inventory: " + game.player.getInventory().items.stream().filter(stack -> !stack.isEmpty())
                .map(stack -> stack.getCount() + " " + stack.getHoverName().getString()).toList());
        System.exit(0);
    }
}
