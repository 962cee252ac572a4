/*
 * Checks how the sign and hanging sign renderers, their edit screens and BufferBuilder colour dyed
 * pale oak. Each test writes COLORS, starts Fabric and builds a TestGame from 4. dye sets a sign
 * block, uses a dye on it, and returns the RGB that reached the client cache. submit renders the
 * client-side state at that position into a SubmitNodeStorage, whose recorded models, model parts
 * and custom geometry the tests read. dye returns RGB without alpha, so the tests OR in 0xFF000000
 * before comparing it with opaque ARGB tints.
 */
package org.telsalin.bitsandbalance.common.paleoak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.HangingSignEditScreen;
import net.minecraft.client.gui.screens.inventory.SignEditScreen;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.AbstractSignRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.HangingSignRenderer;
import net.minecraft.client.renderer.blockentity.SignRenderer;
import net.minecraft.client.renderer.blockentity.state.SignRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;

/** On Fabric: a dyed pale oak sign is drawn in its colour in the world and in its edit screen; the custom dye's platter quads stay white. */
public class PaleOakSignTintTest {
    @TempDir
    Path configDir;

    private TestGame game;

    @BeforeEach
    void startAndJoin() throws Exception {
        Files.writeString(configDir.resolve("bitsandbalance-colors.json"), DyedPaleOakTest.COLORS);
        TestGame.startFabric(configDir);
        game = new TestGame(4);
    }

    @AfterEach
    void leave() {
        game.server.stopServer();
        Minecraft.getInstance().disconnect();
    }

    @Test
    void aDyedSignIsDrawnInItsColourInTheWorldAndItsEditScreen() {
        BlockPos pos = new BlockPos(0, 64, 1);
        // OR-ing 0xFF000000 adds full alpha to the dye's RGB, which is the form tintedColor and
        // vertex colours are compared in.
        int red = 0xFF000000 | dye(pos, Blocks.PALE_OAK_SIGN, Items.RED_DYE);
        SubmitNodeStorage sign = submit(new SignRenderer(new BlockEntityRendererProvider.Context()), pos);
        // The first recorded model of the standing sign must be tinted with the dye colour.
        assertEquals(red, sign.models().get(0).submit().tintedColor(), "the board in the sign's colour");

        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // The edit screen is built over a new block entity at the dyed position and draws its
        // preview into picture-in-picture buffers. Those must hold 2 × 4 = 8 vertices, all red.
        new SignEditScreen(new SignBlockEntity(pos, game.level.getBlockState(pos)), true, false).render(graphics, 0, 0, 0.0F);
        List<Integer> preview = graphics.pictureInPictureBuffers().buffers().values().stream().map(BufferBuilder::colors).flatMap(List::stream).toList();
        assertEquals(2 * 4, preview.size());
        assertTrue(preview.stream().allMatch(color -> color == red), preview.toString());
    }

    @Test
    void aDyedHangingSignTintsOnlyItsBoardAndPlankColumns() {
        BlockPos pos = new BlockPos(1, 64, 1);
        int blue = 0xFF000000 | dye(pos, Blocks.PALE_OAK_HANGING_SIGN, Items.BLUE_DYE);
        SubmitNodeStorage sign = submit(new HangingSignRenderer(new BlockEntityRendererProvider.Context()), pos);
        assertEquals(0xFFFFFFFF, sign.models().get(0).submit().tintedColor(), "chains and plank first, untinted");
        assertEquals(blue, sign.modelParts().get(0).submit().tintedColor(), "then the board");
        BufferBuilder columns = new BufferBuilder();
        sign.customGeometry().get(0).submit().customGeometryRenderer().render(new PoseStack().last(), columns);
        // 3 columns × 4 faces + 2 end faces = 14 quads of 4 vertices, so 56 colours.
        assertEquals((3 * 4 + 2) * 4, columns.colors().size(), "three plank columns, four faces each, and the two ends");
        assertTrue(columns.colors().stream().allMatch(color -> color == blue));

        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        new HangingSignEditScreen(new SignBlockEntity(pos, game.level.getBlockState(pos)), true, false).render(graphics, 0, 0, 0.0F);
        List<Integer> blits = graphics.blits().stream().map(GuiGraphicsExtractor.Blit::color).toList();
        // The first blit is the texture with colour -1, untinted, followed by four blits in blue.
        assertEquals(List.of(-1, blue, blue, blue, blue), blits, "the texture, then the three top planks and the board tinted");
    }

    @Test
    void customDyePlatterQuadsAreDrawnWhiteWhateverTheTint() {
        BufferBuilder buffer = new BufferBuilder();
        buffer.putBulkData(new PoseStack().last(), quad("bitsandbalance", "item/custom_dye/wood_platter"), 0.5F, 0.25F, 0.75F, 1.0F, 0, 0);
        buffer.putBulkData(new PoseStack().last(), quad("minecraft", "item/red_dye"), 0.5F, 0.25F, 0.75F, 1.0F, 0, 0);
        assertEquals(List.of(-1, -1, -1, -1), buffer.colors().subList(0, 4));
        // The floats 0.5, 0.25, 0.75 and alpha 1.0 become 0x7F, 0x3F, 0xBF and 0xFF (for example
        // 0.5 × 255 = 127.5, stored as 127), giving 0xFF7F3FBF. Red, green and blue therefore keep
        // their own bytes.
        assertEquals(0xFF7F3FBF, buffer.colors().get(4), "another quad keeps red, green and blue in their places");
    }

    /** The sign is placed and the player dyes it; the colour (RGB) it gets. */
    private int dye(BlockPos pos, Block signBlock, net.minecraft.world.item.Item dyeItem) {
        // The sign block is set directly, and the dye is used at its centre on the UP face. The
        // RGB read from the client cache must equal the dye item's colour before it is returned.
        game.level.setBlockAndUpdate(pos, signBlock.defaultBlockState());
        ItemStack dye = new ItemStack(dyeItem);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, dye);
        game.player.gameMode.useItemOn(game.player, game.level, dye, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        int rgb = PaleOakColorClientCache.rawColor(pos);
        assertEquals(PaleOakDyeUtil.dyeRgb(new ItemStack(dyeItem)), rgb);
        return rgb;
    }

    private SubmitNodeStorage submit(AbstractSignRenderer renderer, BlockPos pos) {
        SignRenderState state = new SignRenderState();
        state.blockPos = pos;
        // The block state is taken from the client level, so the renderer sees what reached the
        // client rather than the server's level.
        state.blockState = Minecraft.getInstance().level.getBlockState(pos);
        SubmitNodeStorage storage = new SubmitNodeStorage();
        renderer.submit(state, new PoseStack(), storage, new CameraRenderState());
        return storage;
    }

    private static BakedQuad quad(String namespace, String sprite) {
        // Both quads in the test have 32 zero ints of vertex data, face north and use a 16 by 16
        // sprite. Only the sprite id differs, so that id alone decides whether the tint is kept.
        return new BakedQuad(new int[32], 0, Direction.NORTH, new TextureAtlasSprite(new SpriteContents(Identifier.fromNamespaceAndPath(namespace, sprite), 16, 16)), true);
    }
}
