// Stand-in for Minecraft's SignEditScreen: a standing or wall sign's edit screen; the sign is drawn as a GUI model preview.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.Model;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.properties.WoodType;

public class SignEditScreen extends AbstractSignEditScreen {
    private final WoodType signWoodType;
    private final Model.Simple signModel;

    public SignEditScreen(SignBlockEntity sign, boolean isFrontText, boolean isTextFiltered) {
        super(sign, isFrontText, isTextFiltered);
        this.signWoodType = SignBlock.getWoodType(sign.getBlockState().getBlock());
        // The standing model is always used, unlike Minecraft, which uses the wall model for a
        // wall sign.
        this.signModel = new Model.Simple("sign/standing/" + signWoodType.name());
    }

    @Override
    protected void renderSignBackground(GuiGraphicsExtractor guiGraphics) {
        guiGraphics.submitSignRenderState(signModel, 62.500004F, signWoodType, -48, -32, 48, 64);
    }
}
