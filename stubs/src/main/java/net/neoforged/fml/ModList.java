// Stand-in for FML's ModList: the ids of the mods present in this run.
package net.neoforged.fml;

import java.util.Collection;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private static Set<String> modIds = Set.of();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }

    /** Stand-in only: the launcher sets the mods of this run. */
    public static void standinSet(Collection<String> ids) {
        modIds = Set.copyOf(ids);
    }
}
