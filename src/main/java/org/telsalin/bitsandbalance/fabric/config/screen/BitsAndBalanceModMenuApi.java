package org.telsalin.bitsandbalance.fabric.config.screen;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The YACL check runs inside the returned factory, so it happens each time Mod Menu builds the
 * screen.
 */
public final class BitsAndBalanceModMenuApi implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Use the YACL screen when YACL is installed, otherwise the fallback Mod Menu screen.
        return parent -> FabricLoader.getInstance().isModLoaded("yet_another_config_lib_v3")
                ? FabricYaclConfigScreen.create(parent)
                : new FabricModMenuConfigScreen(parent);
    }
}
