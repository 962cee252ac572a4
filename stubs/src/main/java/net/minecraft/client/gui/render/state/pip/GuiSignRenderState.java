// Stand-in for Minecraft's GuiSignRenderState: a sign model drawn into the GUI (the sign edit screen's preview).
package net.minecraft.client.gui.render.state.pip;

import net.minecraft.client.model.Model;
import net.minecraft.world.level.block.state.properties.WoodType;

public record GuiSignRenderState(Model.Simple signModel, WoodType woodType) {
}
