// Stand-in for FML's ModList: the ids of the mods in this start.
package net.neoforged.fml;

import java.util.Collection;
import java.util.Set;

public final class ModList {
    private static ModList instance;

    private final Set<String> modIds;

    private ModList(Set<String> modIds) {
        this.modIds = modIds;
    }

    /** Set by the launcher once it has read the mods.toml files. */
    public static void setMods(Collection<String> modIds) {
        instance = new ModList(Set.copyOf(modIds));
    }

    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}
