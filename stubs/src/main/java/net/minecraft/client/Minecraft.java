// Stand-in for Minecraft's client: the current player, level, screen and game mode, and the client tick.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.MobEffectTextureManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;

import standin.Hooks;

public class Minecraft {
    /** The GUI-scaled size of the stand-in window: 1280x720 at GUI scale 3. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static Minecraft instance;
    public final File gameDirectory;
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final Options options = new Options();
    private final MobEffectTextureManager mobEffectTextures = new MobEffectTextureManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private EntityRenderDispatcher entityRenderDispatcher;
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;

    /** Becomes the instance; menus the server opens for this client's player then open here too. */
    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
        ServerPlayer.menuOpenListener = this::serverMenuOpened;
        ServerPlayer.menuCloseListener = this::serverMenuClosed;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return gameMode == null ? null : gameMode.connection;
    }

    /**
     * A null screen stays null here, even with no level. Minecraft instead opens its title screen
     * in that case, and a death screen for a dying player.
     */
    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            // The size is always the fixed GUI size. Minecraft passes the window's current
            // GUI-scaled width and height.
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public void tick() {
        if (player != null && getConnection() != null) {
            // The server sends its changed entity data for this client's player.
            player.getEntityData().standinReceive(getConnection().serverPlayer.getEntityData());
            Hooks.fire(Hooks.CLIENT_RECEIVE, this);
        }
        if (screen != null) {
            screen.tick();
        }
        if (level != null) {
            level.tick();
        }
        Hooks.fire(Hooks.CLIENT_TICK_END, this);
    }

    public void disconnect() {
        Hooks.fire(Hooks.CLIENT_DISCONNECT, this);
        setScreen(null);
        level = null;
        player = null;
        gameMode = null;
    }

    /**
     * The partial tick is always zero here. Minecraft's timer reports the fraction of a tick
     * elapsed since the last one.
     */
    public DeltaTracker getTimer() {
        return DeltaTracker.ZERO;
    }

    public MobEffectTextureManager getMobEffectTextures() {
        return mobEffectTextures;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        if (entityRenderDispatcher == null) {
            entityRenderDispatcher = new EntityRenderDispatcher();
        }
        return entityRenderDispatcher;
    }

    /**
     * Always false in this stub. Minecraft returns true for an entity that is currently glowing.
     */
    public boolean shouldEntityAppearGlowing(Entity entity) {
        return false;
    }

    private boolean isLocal(ServerPlayer serverPlayer) {
        return player != null && getConnection() != null && getConnection().serverPlayer == serverPlayer;
    }

    // What the open-screen packet does: build the client's menu and its screen, then mirror the server menu into it.
    private void serverMenuOpened(ServerPlayer serverPlayer, MenuProvider provider) {
        if (isLocal(serverPlayer)) {
            AbstractContainerMenu menu = serverPlayer.containerMenu;
            MenuScreens.create(menu.getType(), this, menu.containerId, provider.getDisplayName());
            if (player.containerMenu.containerId == menu.containerId && player.containerMenu != player.inventoryMenu) {
                getConnection().mirror(menu, player.containerMenu);
            }
        }
    }

    private void serverMenuClosed(ServerPlayer serverPlayer) {
        if (isLocal(serverPlayer)) {
            player.clientSideCloseContainer();
        }
    }
}
