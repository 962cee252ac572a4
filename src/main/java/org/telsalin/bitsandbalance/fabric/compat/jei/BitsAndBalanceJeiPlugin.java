/*
 * JEI registration wiring: every phase passes its registration object to JeiKilnSupport, and with
 * the dyed pale oak flag on, the plugin also adds the tint preview category and then one preview
 * recipe per dyed block. The preview recipes are built from the block registry and the placed
 * palette when JEI registers recipes. The runtime hook comes last and only reaches the kiln
 * support.
 */
package org.telsalin.bitsandbalance.fabric.compat.jei;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.telsalin.bitsandbalance.common.compat.jei.JeiKilnSupport;
import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.telsalin.bitsandbalance.fabric.config.FabricColorsConfig;

/**
 * The mod's JEI plugin: the kiln category, and with the dyed pale oak woodset on, the tint preview
 * (each vanilla pale oak shape, then its dyed item in every palette colour).
 */
@JeiPlugin
public final class BitsAndBalanceJeiPlugin implements IModPlugin {
    /**
     * Identity JEI keys this plugin by.
     */
    private static final Identifier UID = Identifier.fromNamespaceAndPath("bitsandbalance", "jei_plugin");

    @Override
    public Identifier getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        JeiKilnSupport.registerCategory(registration);
        if (FabricColorsConfig.enableDyedPaleOakWoodset) {
            registration.addRecipeCategories(new PaleOakTintPreviewCategory(registration.getJeiHelpers().getGuiHelper(), new ItemStack(Items.PALE_OAK_PLANKS)));
        }
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        JeiKilnSupport.registerRecipes(registration);
        if (FabricColorsConfig.enableDyedPaleOakWoodset) {
            List<PaleOakTintPreviewRecipe> previews = new ArrayList<>();
            // One preview per id in legacyBaseIds, resolved through the block registry.
            for (Identifier dyedId : ModDyedPaleOak.legacyBaseIds()) {
                Block dyed = BuiltInRegistries.BLOCK.getValue(dyedId);
                List<ItemStack> outputs = new ArrayList<>();
                // Palette indices run from 0 to placedPaletteSize() - 1, giving one tinted copy of
                // the dyed item per colour, in palette order.
                for (int paletteIndex = 0; paletteIndex < DyedPaleOakUtil.placedPaletteSize(); paletteIndex++) {
                    ItemStack tinted = new ItemStack(dyed);
                    // The mask keeps the low 24 bits, the RGB channels, and drops the top byte:
                    // 0xFF336699 is stored as 0x336699.
                    PaleOakItemColor.set(tinted, DyedPaleOakUtil.placedPaletteColorForIndex(paletteIndex).packedRgb() & 0xFFFFFF);
                    outputs.add(tinted);
                }
                // The recipe's input is the undyed vanilla block matching this dyed one.
                previews.add(new PaleOakTintPreviewRecipe(new ItemStack(DyedPaleOakUtil.vanillaBlockForDyedBuildingBlock(dyed)), outputs));
            }
            // All previews go in with one call under the category's recipe type.
            registration.addRecipes(PaleOakTintPreviewCategory.TYPE, previews);
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        JeiKilnSupport.registerCatalyst(registration);
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        JeiKilnSupport.registerTransferHandler(registration);
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        // Kiln support gets the runtime once JEI has one; the hooks above run earlier, during
        // registration.
        JeiKilnSupport.registerRuntimeRecipes(jeiRuntime);
    }
}
