/*
 * Registers a config-screen factory with the mod container only when the YACL mod is loaded;
 * otherwise it logs at debug level and returns without registering anything.
 */
package org.telsalin.bitsandbalance.client;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.telsalin.bitsandbalance.BitsAndBalance;

public final class NeoForgeYaclConfigRegistration {
    private static final String YACL_MOD_ID = "yet_another_config_lib_v3";

    private NeoForgeYaclConfigRegistration() {
    }

    public static void register(ModContainer modContainer) {
        if (!ModList.get().isLoaded(YACL_MOD_ID)) {
            BitsAndBalance.LOGGER.debug("[{}] YACL is not installed; skipping NeoForge config screen registration.", "bitsandbalance");
            return;
        }

        // The factory builds the screen from the parent screen it receives.
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, (container, parent) -> NeoForgeYaclConfigScreen.create(parent));
    }
}
