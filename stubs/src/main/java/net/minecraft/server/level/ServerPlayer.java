// Stand-in for Minecraft's ServerPlayer: connection, game mode, menus and respawn copy.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    /** Set by the client: called after a menu opens (to build its menu and screen). */
    public static BiConsumer<ServerPlayer, MenuProvider> menuOpenListener;
    /** Set by the client: called after the open menu closes. */
    public static Consumer<ServerPlayer> menuCloseListener;
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public MinecraftServer getServer() { return server; }

    public boolean setGameMode(GameType gameType) { return gameMode.changeGameModeForPlayer(gameType); }

    @Override
    public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider == null ? null : provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        if (menuOpenListener != null) {
            // The real openMenu sends an open-screen packet to the client rather than calling a
            // listener.
            menuOpenListener.accept(this, provider);
        }
        menu.broadcastChanges();
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
        if (menuCloseListener != null) {
            menuCloseListener.accept(this);
        }
    }

    /**
     * Only game mode, inventory, health, food and effects are carried over here; the real
     * restoreFrom also copies experience and further player state.
     */
    public void restoreFrom(ServerPlayer oldPlayer, boolean keepEverything) {
        gameMode.changeGameModeForPlayer(oldPlayer.gameMode.getGameModeForPlayer());
        if (keepEverything) {
            getInventory().replaceWith(oldPlayer.getInventory());
            setHealth(oldPlayer.getHealth());
            foodData = oldPlayer.foodData;
            for (MobEffectInstance effect : oldPlayer.getActiveEffects()) {
                addEffect(new MobEffectInstance(effect));
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
    }
}
