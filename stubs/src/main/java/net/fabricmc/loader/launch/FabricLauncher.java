// Stand-in for Fabric Loader's launcher: bootstraps the game, runs the "main" entrypoints, then the "client" ones.
package net.fabricmc.loader.launch;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.item.v1.DefaultItemComponentEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.fabric.impl.client.model.loading.ModelLoadingPluginManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.item.CreativeModeTab;

public final class FabricLauncher {
    private FabricLauncher() {
    }

    public static void main(String[] args) {
        Bootstrap.bootStrap();
        // Fabric API's mixin into building a creative tab: its event for every tab, over the tab's lists.
        CreativeModeTab.loaderHook = (tab, parameters, displayItems, searchTabItems) ->
                ItemGroupEvents.MODIFY_ENTRIES_ALL.invoker().modifyEntries(tab, new FabricItemGroupEntries(displayItems, searchTabItems));
        FabricLoader loader = FabricLoader.getInstance();
        for (ModInitializer initializer : loader.getEntrypoints("main", ModInitializer.class)) {
            initializer.onInitialize();
        }
        // Once the mods have initialized, Fabric API lets them change the items' default components.
        DefaultItemComponentEvents.MODIFY.invoker().modify((item, change) -> {
            DataComponentMap.Builder builder = DataComponentMap.builder().addAll(item.components());
            change.accept(builder);
            item.setComponents(builder.build());
        });
        for (ClientModInitializer initializer : loader.getEntrypoints("client", ClientModInitializer.class)) {
            initializer.onInitializeClient();
        }
        // The options file is read once the mods have added their key bindings.
        Minecraft.getInstance().options.load();
        // The client's models bake: Fabric API runs the model loading plugins the mods registered.
        ModelManager.loaderHook = new ModelLoadingPluginManager();
        Minecraft.getInstance().getModelManager().reload();
    }
}
