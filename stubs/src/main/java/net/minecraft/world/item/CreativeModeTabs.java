// Stand-in for Minecraft's CreativeModeTabs: the vanilla tabs the mod reaches, registered under their vanilla ids, and building them.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("building_blocks"));

    private CreativeModeTabs() {
    }

    public static void bootstrap(Registry<CreativeModeTab> registry) {
        // The stand-in's building blocks, in the game's order.
        Registry.register(registry, BUILDING_BLOCKS, CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0).displayItems((parameters, output) -> {
            output.accept(Items.OAK_PLANKS);
            output.accept(Items.OAK_SLAB);
            output.accept(Items.OAK_FENCE_GATE);
            output.accept(Items.OAK_DOOR);
            output.accept(Items.OAK_PRESSURE_PLATE);
            output.accept(Items.SPRUCE_PLANKS);
            output.accept(Items.SPRUCE_SLAB);
            output.accept(Items.BIRCH_PLANKS);
            output.accept(Items.BIRCH_SLAB);
            output.accept(Items.STONE);
            output.accept(Items.STONE_SLAB);
            output.accept(Items.STONE_PRESSURE_PLATE);
            output.accept(Items.COBBLESTONE);
            output.accept(Items.COBBLESTONE_SLAB);
            output.accept(Items.SMOOTH_STONE);
            output.accept(Items.SMOOTH_STONE_SLAB);
            output.accept(Items.STONE_BRICKS);
            output.accept(Items.STONE_BRICK_SLAB);
            output.accept(Items.IRON_DOOR);
            output.accept(Items.HEAVY_WEIGHTED_PRESSURE_PLATE);
            output.accept(Items.LIGHT_WEIGHTED_PRESSURE_PLATE);
        }).build());
    }

    /**
     * Builds every registered tab, as the client does when it opens the creative screen. The game
     * rebuilds only when the parameters changed; the stand-in keeps no cache and always rebuilds.
     */
    public static boolean tryRebuildTabContents(boolean hasPermissions) {
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(hasPermissions);
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(parameters);
        }
        return true;
    }
}
