// Stand-in for FML's launcher: builds each mod's @Mod class, registers its @EventBusSubscriber classes and loads its configs.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Bootstrap;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Reads every {@code META-INF/neoforge.mods.toml} on the classpath (a classes directory) and
 * starts its mods as a client. Config files go to {@code ./config} under the working directory
 * unless the system property {@code neoforge.configDir} names another.
 */
public final class NeoForgeLauncher {
    public static final String CONFIG_DIR_PROPERTY = "neoforge.configDir";
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private NeoForgeLauncher() {
    }

    public static void main(String[] args) throws Exception {
        Bootstrap.bootStrap();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Mod id -> the classes directory that holds its mods.toml.
        Map<String, Path> mods = new LinkedHashMap<>();
        for (URL url : Collections.list(loader.getResources(MODS_TOML))) {
            Config toml = TomlFormat.instance().createParser().parse(url);
            Path root = Path.of(url.toURI()).getParent().getParent();
            for (Config mod : toml.<List<Config>>get("mods")) {
                mods.put(mod.get("modId"), root);
            }
        }
        ModList.setMods(mods.keySet());

        List<ModContainer> containers = new ArrayList<>();
        for (Map.Entry<String, Path> mod : mods.entrySet()) {
            ModContainer container = new ModContainer(mod.getKey(), BusBuilder.builder().build());
            for (Class<?> type : classes(mod.getValue(), loader)) {
                Mod modAnnotation = type.getAnnotation(Mod.class);
                if (modAnnotation != null && modAnnotation.value().equals(mod.getKey())) {
                    construct(type, container);
                }
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(mod.getKey())) {
                    NeoForge.EVENT_BUS.register(type);
                }
            }
            containers.add(container);
        }

        Path configDir = Path.of(System.getProperty(CONFIG_DIR_PROPERTY, "config")).toAbsolutePath();
        for (ModContainer container : containers) {
            container.loadConfigs(configDir);
        }
        // The registries fill after the configs load, one RegisterEvent per registry on each mod bus.
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            for (ModContainer container : containers) {
                container.getEventBus().post(new RegisterEvent(registry.key(), registry));
            }
        }
        for (ModContainer container : containers) {
            container.getEventBus().post(new RegisterPayloadHandlersEvent());
        }
        for (ModContainer container : containers) {
            container.getEventBus().post(new FMLCommonSetupEvent());
        }
        // The client's start: the mods add their colour providers, then the options file is read.
        Minecraft client = Minecraft.getInstance();
        for (ModContainer container : containers) {
            container.getEventBus().post(new RegisterColorHandlersEvent.Item(client.getItemColors(), client.getBlockColors()));
        }
        client.options.load();
        // The models bake: the mods may replace baked models (ModelEvent.ModifyBakingResult).
        ModelManager.loaderHook = new ModelManager.LoaderHook() {
            @Override
            public void modifyBakingResult(Map<ModelResourceLocation, BakedModel> models) {
                for (ModContainer container : containers) {
                    container.getEventBus().post(new ModelEvent.ModifyBakingResult(models));
                }
            }
        };
        client.getModelManager().reload();
        // NeoForge's patch to building a creative tab: the event on each mod bus, over the tab's entries.
        CreativeModeTab.loaderHook = (tab, parameters, displayItems, searchTabItems) -> {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab, displayItems, searchTabItems);
            for (ModContainer container : containers) {
                container.getEventBus().post(event);
            }
            displayItems.clear();
            displayItems.addAll(event.getParentEntries());
            searchTabItems.clear();
            searchTabItems.addAll(event.getSearchEntries());
        };
        // Then the client builds the tabs.
        CreativeModeTabs.tryRebuildTabContents(true);
    }

    /** Every class under the directory, loaded but not initialised; mixin packages are left to the mixin transformer. */
    private static List<Class<?>> classes(Path root, ClassLoader loader) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                String relative = root.relativize(file).toString();
                String name = relative.substring(0, relative.length() - ".class".length()).replace(file.getFileSystem().getSeparator(), ".");
                if (!name.contains(".mixin.")) {
                    classes.add(Class.forName(name, false, loader));
                }
            }
        }
        return classes;
    }

    /** The @Mod class's constructor may take the mod bus, the container and the side, in any order. */
    private static void construct(Class<?> type, ModContainer container) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getConstructors()[0];
        Class<?>[] parameters = constructor.getParameterTypes();
        Object[] arguments = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i] == IEventBus.class) {
                arguments[i] = container.getEventBus();
            } else if (parameters[i] == ModContainer.class) {
                arguments[i] = container;
            } else if (parameters[i] == Dist.class) {
                arguments[i] = Dist.CLIENT;
            } else {
                throw new IllegalStateException("Cannot pass a " + parameters[i].getName() + " to " + type.getName());
            }
        }
        constructor.newInstance(arguments);
    }
}
