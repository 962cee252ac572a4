// Stand-in for Minecraft's AbstractSignEditScreen: the screen editing a sign's text, with the sign drawn behind it.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.properties.WoodType;

public abstract class AbstractSignEditScreen extends Screen {
    protected SignBlockEntity sign;
    private WoodType woodType;

    protected AbstractSignEditScreen(SignBlockEntity sign, boolean isFrontText, boolean isTextFiltered) {
        super(Component.translatable("sign.edit"));
        this.sign = sign;
        this.woodType = SignBlock.getWoodType(sign.getBlockState().getBlock());
    }

    public void render(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Only the sign's background is drawn; the game's screen also draws the title and the
        // sign's text lines.
        renderSign(guiGraphics);
    }

    private void renderSign(GuiGraphicsExtractor guiGraphics) {
        renderSignBackground(guiGraphics);
    }

    protected abstract void renderSignBackground(GuiGraphicsExtractor guiGraphics);
}
