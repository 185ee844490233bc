// Stand-in for Minecraft's ClientLevel: the client's copy of the world, with registries from its server.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    RegistryAccess registryAccess;
    PotionBrewing potionBrewing;

    public ClientLevel() {
        super(true);
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    @Override
    public PotionBrewing potionBrewing() {
        return potionBrewing;
    }
}
