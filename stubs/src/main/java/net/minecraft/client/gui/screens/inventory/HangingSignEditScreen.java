// Stand-in for Minecraft's HangingSignEditScreen: a hanging sign's edit screen; the sign is drawn as its wood's GUI texture.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;

public class HangingSignEditScreen extends AbstractSignEditScreen {
    private final Identifier texture;

    public HangingSignEditScreen(SignBlockEntity sign, boolean isFrontText, boolean isTextFiltered) {
        super(sign, isFrontText, isTextFiltered);
        this.texture = Identifier.withDefaultNamespace("textures/gui/hanging_signs/" + SignBlock.getWoodType(sign.getBlockState().getBlock()).name() + ".png");
    }

    @Override
    protected void renderSignBackground(GuiGraphicsExtractor guiGraphics) {
        // Draws the 16 by 16 texture at its own size, unlike Minecraft, whose screen first moves
        // it up and scales it by 4.5.
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, -8, -8, 0.0F, 0.0F, 16, 16, 16, 16);
    }
}
