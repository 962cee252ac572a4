// Stand-in for Minecraft's BlockEntityRenderDispatcher: draws a block entity with its type's renderer (extract, then submit into the client's submit storage); the render states submitted to it are kept.
package net.minecraft.client.renderer.blockentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private static final SubmitNodeStorage SUBMIT_NODE_STORAGE = new SubmitNodeStorage();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = new HashMap<>();
    /** The render states submitted, oldest first. */
    public final List<BlockEntityRenderState> submitted = new ArrayList<>();

    /** The draws submitted by the block entity renderers. */
    public SubmitNodeStorage submitNodeStorage() {
        return SUBMIT_NODE_STORAGE;
    }

    /** Draws the block entity when its type has a renderer. */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer) {
        BlockEntityRenderer<E, ?> renderer = (BlockEntityRenderer<E, ?>) getRenderer(blockEntity);
        if (renderer != null) {
            setupAndRender(renderer, blockEntity, partialTick, poseStack, buffer);
        }
    }

    /** The type's renderer, made the first time it is asked for, or null. */
    public BlockEntityRenderer<?, ?> getRenderer(BlockEntity blockEntity) {
        return renderers.computeIfAbsent(blockEntity.getType(), type -> {
            BlockEntityRendererProvider<?, ?> provider = BlockEntityRenderers.provider(type);
            return provider == null ? null : provider.create(new BlockEntityRendererProvider.Context());
        });
    }

    /** The block entity's position, state and type as a render state. */
    public BlockEntityRenderState tryExtractRenderState(BlockEntity blockEntity, float partialTick, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay, boolean onlyVisible) {
        BlockEntityRenderState state = new BlockEntityRenderState();
        state.blockPos = blockEntity.getBlockPos();
        state.blockState = blockEntity.getBlockState();
        state.blockEntityType = blockEntity.getType();
        return state;
    }

    public void submit(BlockEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        submitted.add(state);
    }

    private static <T extends BlockEntity, S extends BlockEntityRenderState> void setupAndRender(BlockEntityRenderer<T, S> renderer, T blockEntity,
                                                                                                 float partialTick, PoseStack poseStack, MultiBufferSource buffer) {
        CameraRenderState camera = new CameraRenderState();
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            camera.pos = minecraft.player.getEyePosition();
        }
        S state = renderer.createRenderState();
        renderer.extractRenderState(blockEntity, state, partialTick, camera.pos, null);
        renderer.submit(state, poseStack, SUBMIT_NODE_STORAGE, camera);
    }
}
