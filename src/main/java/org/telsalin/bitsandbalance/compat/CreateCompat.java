package org.telsalin.bitsandbalance.compat;

import net.neoforged.fml.ModList;

/**
 * Whether Create is in the game. The mod reaches Create only by names and reflection, so this is
 * the only check.
 */
public final class CreateCompat {
    private CreateCompat() {
    }

    public static boolean isCreateFamilyLoaded() {
        return ModList.get() != null && ModList.get().isLoaded("create");
    }
}
