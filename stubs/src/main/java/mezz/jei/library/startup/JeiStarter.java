// Stand-in for JEI's start: finds the @JeiPlugin classes of the loaded mods, calls them as JEI does on load and keeps what they register.
package mezz.jei.library.startup;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * JEI's load, once the client has joined a world: every class marked {@link JeiPlugin} in the
 * classes folders of the loaded mods is created, then its categories, recipes, catalysts and
 * transfer handlers are asked for, then it is told the runtime is there. The vanilla smelting
 * recipes are those of the client's server.
 */
public final class JeiStarter implements IJeiRuntime, IRecipeManager, IJeiHelpers, IGuiHelper {
    /** A recipe transfer handler: the menu and which of its slots hold the recipe and the inventory. */
    public record TransferHandler(Class<?> containerClass, MenuType<?> menuType, mezz.jei.api.recipe.RecipeType<?> recipeType,
            int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) {
    }

    private final List<IModPlugin> plugins = new ArrayList<>();
    private final Map<mezz.jei.api.recipe.RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<mezz.jei.api.recipe.RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<mezz.jei.api.recipe.RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final List<TransferHandler> transferHandlers = new ArrayList<>();

    private JeiStarter() {
    }

    public static JeiStarter start() throws IOException, ReflectiveOperationException {
        JeiStarter jei = new JeiStarter();
        for (Class<?> type : pluginClasses()) {
            jei.plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
        }
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        if (server != null) {
            jei.recipes.put(RecipeTypes.SMELTING, new ArrayList<>(server.getRecipeManager().recipeMap().byType(net.minecraft.world.item.crafting.RecipeType.SMELTING)));
        }
        // A plugin that throws ends the whole start here, whereas JEI logs the error and goes on
        // with the other plugins.
        jei.plugins.forEach(plugin -> plugin.registerCategories(new IRecipeCategoryRegistration() {
            @Override
            public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
                for (IRecipeCategory<?> category : recipeCategories) {
                    // A second category of the same type replaces the first here; JEI refuses a
                    // duplicate recipe type.
                    jei.categories.put(category.getRecipeType(), category);
                }
            }

            @Override
            public IJeiHelpers getJeiHelpers() {
                return jei;
            }
        }));
        jei.plugins.forEach(plugin -> plugin.registerRecipes(new IRecipeRegistration() {
            @Override
            public <T> void addRecipes(mezz.jei.api.recipe.RecipeType<T> recipeType, List<T> list) {
                jei.addRecipes(recipeType, list);
            }
        }));
        jei.plugins.forEach(plugin -> plugin.registerRecipeCatalysts((catalyst, types) -> {
            for (mezz.jei.api.recipe.RecipeType<?> recipeType : types) {
                jei.catalysts.computeIfAbsent(recipeType, key -> new ArrayList<>()).add(new ItemStack(catalyst));
            }
        }));
        jei.plugins.forEach(plugin -> plugin.registerRecipeTransferHandlers(new IRecipeTransferRegistration() {
            @Override
            public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(Class<? extends C> containerClass, MenuType<C> menuType,
                    mezz.jei.api.recipe.RecipeType<R> recipeType, int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) {
                jei.transferHandlers.add(new TransferHandler(containerClass, menuType, recipeType, recipeSlotStart, recipeSlotCount, inventorySlotStart, inventorySlotCount));
            }
        }));
        jei.plugins.forEach(plugin -> plugin.onRuntimeAvailable(jei));
        return jei;
    }

    /** The plugins found, in the order they were created. */
    public List<IModPlugin> plugins() {
        return Collections.unmodifiableList(plugins);
    }

    public IRecipeCategory<?> category(mezz.jei.api.recipe.RecipeType<?> recipeType) {
        return categories.get(recipeType);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(mezz.jei.api.recipe.RecipeType<T> recipeType) {
        return (List<T>) Collections.unmodifiableList(recipes.getOrDefault(recipeType, List.of()));
    }

    public List<ItemStack> catalysts(mezz.jei.api.recipe.RecipeType<?> recipeType) {
        return Collections.unmodifiableList(catalysts.getOrDefault(recipeType, List.of()));
    }

    public List<TransferHandler> transferHandlers() {
        return Collections.unmodifiableList(transferHandlers);
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override
    public <R> IRecipeLookup<R> createRecipeLookup(mezz.jei.api.recipe.RecipeType<R> recipeType) {
        return () -> recipes(recipeType).stream();
    }

    @Override
    public <R> void addRecipes(mezz.jei.api.recipe.RecipeType<R> recipeType, List<R> list) {
        recipes.computeIfAbsent(recipeType, key -> new ArrayList<>()).addAll(list);
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IDrawable createBlankDrawable(int width, int height) {
        return new IDrawable() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }
        };
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        // The stack is ignored and nothing is drawn; JEI's item drawable renders the item at this
        // 16 by 16 size.
        return createBlankDrawable(16, 16);
    }

    /** The classes marked @JeiPlugin under each folder holding a mod's fabric.mod.json or neoforge.mods.toml; mixin packages are left alone. */
    private static List<Class<?>> pluginClasses() throws IOException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Set<Path> roots = new LinkedHashSet<>();
        // Plugins are found by the annotation on both loaders here, whereas JEI on Fabric takes
        // them from the jei_mod_plugin entrypoint.
        for (String marker : List.of("fabric.mod.json", "META-INF/neoforge.mods.toml")) {
            for (URL url : Collections.list(loader.getResources(marker))) {
                // Only mods in folders are scanned; JEI also finds plugins in jar mods.
                if ("file".equals(url.getProtocol())) {
                    try {
                        Path file = Path.of(url.toURI());
                        roots.add(marker.contains("/") ? file.getParent().getParent() : file.getParent());
                    } catch (URISyntaxException e) {
                        throw new IOException(e);
                    }
                }
            }
        }
        List<Class<?>> found = new ArrayList<>();
        for (Path root : roots) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                    String relative = root.relativize(file).toString();
                    String name = relative.substring(0, relative.length() - ".class".length()).replace(file.getFileSystem().getSeparator(), ".");
                    if (name.contains(".mixin.")) {
                        continue;
                    }
                    try {
                        Class<?> type = Class.forName(name, false, loader);
                        if (type.isAnnotationPresent(JeiPlugin.class) && !found.contains(type)) {
                            found.add(type);
                        }
                    } catch (ClassNotFoundException | LinkageError e) {
                        // A class that cannot load is no plugin of a loaded mod.
                    }
                }
            }
        }
        return found;
    }
}
