// Stand-in for Minecraft's GuiGraphicsExtractor: drawing is a no-op here; the text it is handed is kept, so what a frame shows can be read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.render.pip.GuiSignRenderer;
import net.minecraft.client.gui.render.state.pip.GuiSignRenderState;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.MaterialSet;
import net.minecraft.world.level.block.state.properties.WoodType;

public class GuiGraphicsExtractor {
    /** One line of text handed to the screen: where, in which colour, with or without a shadow. */
    public record Text(String text, int x, int y, int color, boolean shadow) {
    }

    /** One texture blitted: where, its size and the colour it is multiplied by (-1: none). */
    public record Blit(Identifier texture, int x, int y, int width, int height, int color) {
    }

    private final List<Text> texts = new ArrayList<>();
    private final List<Blit> blits = new ArrayList<>();
    private final MultiBufferSource.BufferSource pictureInPictureBuffers = MultiBufferSource.immediate();

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text, x, y, color, shadow));
    }

    public void text(Font font, Component text, int x, int y, int color) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, uWidth, vHeight, textureWidth, textureHeight, -1);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, width, height, textureWidth, textureHeight);
    }

    /** Kept (texture, where, size and colour); the texture itself is not drawn. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int uWidth, int vHeight, int textureWidth, int textureHeight, int color) {
        blits.add(new Blit(texture, x, y, width, height, color));
    }

    /** A sign model drawn in the GUI, at once here, into {@link #pictureInPictureBuffers()}. */
    public void submitSignRenderState(Model.Simple signModel, float scale, WoodType woodType, int x0, int y0, int x1, int y1) {
        new GuiSignRenderer(pictureInPictureBuffers, new MaterialSet()).prepare(new GuiSignRenderState(signModel, woodType));
    }

    /** The textures blitted so far, in order. */
    public List<Blit> blits() {
        return List.copyOf(blits);
    }

    /** What the GUI's models (sign previews) wrote. */
    public MultiBufferSource.BufferSource pictureInPictureBuffers() {
        return pictureInPictureBuffers;
    }

    public void fill(int left, int top, int right, int bottom, int color) {
    }

    /** Where widgets hand their lines of text: they are kept like any other text, aligned to the left at x. */
    public ActiveTextCollector textRenderer() {
        return (alignment, x, y, parameters, text) -> {
            StringBuilder line = new StringBuilder();
            text.accept((position, style, codePoint) -> {
                line.appendCodePoint(codePoint);
                return true;
            });
            int left = alignment == TextAlignment.CENTER ? x - line.length() * Font.CHAR_WIDTH / 2 : x;
            texts.add(new Text(line.toString(), left, y, 0xFFFFFFFF, true));
        };
    }

    /** The text drawn so far, in order. */
    public List<Text> texts() {
        return List.copyOf(texts);
    }
}
