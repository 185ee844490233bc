// Stand-in for Minecraft's MinecraftServer: the integrated server (one level, players, registries).
package net.minecraft.server;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import standin.Hooks;

public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final PotionBrewing potionBrewing;
    private final RecipeManager recipeManager;
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private int tickCount;

    public MinecraftServer() {
        this.registryAccess = RegistryDataLoader.load();
        this.potionBrewing = PotionBrewing.bootstrap(FeatureFlags.VANILLA_SET);
        this.recipeManager = new RecipeManager();
        this.overworld = new ServerLevel(this);
        this.playerList = new PlayerList(this);
    }

    public RegistryAccess registryAccess() { return registryAccess; }

    public PotionBrewing potionBrewing() { return potionBrewing; }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public ServerLevel overworld() { return overworld; }

    /**
     * Only the overworld is returned here, while the real MinecraftServer also lists the Nether,
     * the End and any other loaded levels.
     */
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }

    public PlayerList getPlayerList() { return playerList; }

    public int getTickCount() { return tickCount; }

    public void tickServer() {
        tickCount++;
        overworld.tick();
        Hooks.fire(Hooks.SERVER_TICK_END, this);
    }
}
