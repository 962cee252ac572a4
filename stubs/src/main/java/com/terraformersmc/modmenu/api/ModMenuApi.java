// Stand-in for Mod Menu's ModMenuApi: the "modmenu" entrypoint type that offers a config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
