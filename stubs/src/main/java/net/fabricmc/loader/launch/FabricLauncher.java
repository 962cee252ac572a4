// Stand-in for Fabric Loader's launcher: bootstraps the game, runs the "main" entrypoints, then the "client" ones.
package net.fabricmc.loader.launch;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.Bootstrap;

public final class FabricLauncher {
    private FabricLauncher() {
    }

    public static void main(String[] args) {
        Bootstrap.bootStrap();
        FabricLoader loader = FabricLoader.getInstance();
        for (ModInitializer initializer : loader.getEntrypoints("main", ModInitializer.class)) {
            initializer.onInitialize();
        }
        for (ClientModInitializer initializer : loader.getEntrypoints("client", ClientModInitializer.class)) {
            initializer.onInitializeClient();
        }
    }
}
