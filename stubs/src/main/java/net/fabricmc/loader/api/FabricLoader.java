// Stand-in for Fabric Loader's FabricLoader: answers which mods are present.
package net.fabricmc.loader.api;

import standin.launch.FabricLauncher;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLauncher::isModLoaded;
    }

    boolean isModLoaded(String id);
}
