/*
 * Reshapes a slab model into a step, vertical step or vertical slab box. wrap scans the source's
 * quads once and keeps the first textured quad per direction, a fallback quad and the source's
 * height. getQuads works out the box from the block state and bakes six faces for it through
 * FaceBakery. Each face takes the sprite, tint index and shading of the matching source quad.
 * Baked lists are cached per distinct box, so each box is baked only once.
 */
package org.telsalin.bitsandbalance.common.client;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockElementFace;
import net.minecraft.client.renderer.block.model.BlockFaceUV;
import net.minecraft.client.renderer.block.model.FaceBakery;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.BlockModelRotation;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport.ModelType;

/**
 * A slab model reshaped into one part of the enhanced slab family (a step, vertical step or
 * vertical slab), turned by the part state it is asked with: every face of the part's box takes
 * the source's quad on that side (sprite, tint, shading). All quads are unculled, so they are
 * served for the null side only.
 */
public final class EnhancedSlabBlockBakedModel implements BakedModel {
    private static final FaceBakery FACE_BAKERY = new FaceBakery();

    private final BakedModel sourceModel;
    private final ModelType modelType;
    /**
     * The first textured source quad found for each direction.
     */
    private final Map<Direction, BakedQuad> sourceFaces;
    /**
     * Used for any direction the source has no textured quad for.
     */
    private final BakedQuad fallbackFace;
    /**
     * The source's vertical extent in sixteenths of a block. For example, a bottom slab spanning y
     * 0 to 0.5 gives 8.
     */
    private final float sourceHeight;
    /**
     * The key is the box as a list of six floats, because arrays do not compare by value. The map
     * is concurrent so several threads can call getQuads at once.
     */
    private final Map<List<Float>, List<BakedQuad>> quadsByBox = new ConcurrentHashMap<>();

    private EnhancedSlabBlockBakedModel(BakedModel sourceModel, ModelType modelType, Map<Direction, BakedQuad> sourceFaces,
                                        BakedQuad fallbackFace, float sourceHeight) {
        this.sourceModel = sourceModel;
        this.modelType = modelType;
        this.sourceFaces = sourceFaces;
        this.fallbackFace = fallbackFace;
        this.sourceHeight = sourceHeight;
    }

    /** The source reshaped into the part, or null when there is no source, no part or no textured quad. */
    public static BakedModel wrap(BakedModel sourceModel, ModelType modelType) {
        if (sourceModel == null || modelType == null || modelType == ModelType.NONE) {
            return null;
        }
        Map<Direction, BakedQuad> faces = new EnumMap<>(Direction.class);
        BakedQuad fallback = null;
        float minY = Float.POSITIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        // A fixed seed makes the scan see the same quads on every call, even for models that
        // choose quads at random.
        RandomSource random = RandomSource.create(42L);
        // Side -1 stands for the unculled (null) list, and it is scanned first; after that each
        // Direction is scanned in ordinal order.
        for (int side = -1; side < Direction.values().length; side++) {
            for (BakedQuad quad : sourceModel.getQuads(null, side < 0 ? null : Direction.values()[side], random)) {
                if (quad == null || quad.getSprite() == null) {
                    continue;
                }
                fallback = fallback == null ? quad : fallback;
                // putIfAbsent keeps the earliest quad for each direction, with unculled quads
                // ahead of culled ones.
                faces.putIfAbsent(quad.getDirection(), quad);
                int[] vertices = quad.getVertices();
                for (int vertex = 0; vertex < 4; vertex++) {
                    // Each vertex takes vertices.length / 4 ints, and the int at offset 1 holds y
                    // as float bits. With 32 ints the stride is 8, so vertex 2's y is at index 17.
                    float y = Float.intBitsToFloat(vertices[vertex * vertices.length / 4 + 1]);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        // With y from 0 to 0.5, the height is (0.5 - 0) * 16 = 8.
        return fallback == null ? null : new EnhancedSlabBlockBakedModel(sourceModel, modelType, faces, fallback, (maxY - minY) * 16.0F);
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
        // Every baked quad is unculled, so a request for a culled side gets nothing and neighbours
        // never hide these faces.
        if (side != null) {
            return List.of();
        }
        float[] box = box(state);
        // States that give the same box share one baked list.
        return quadsByBox.computeIfAbsent(List.of(box[0], box[1], box[2], box[3], box[4], box[5]), ignored -> bake(box));
    }

    /** The part's box (from x, y, z, to x, y, z in 0..16) as the part state turns it. */
    private float[] box(BlockState state) {
        return switch (modelType) {
            case STEP -> {
                Direction facing = state != null && state.hasProperty(StepBlock.FACING) ? state.getValue(StepBlock.FACING) : Direction.NORTH;
                float minY = state != null && state.hasProperty(StepBlock.TOP) && state.getValue(StepBlock.TOP) ? 8.0F : 0.0F;
                // A step is half a slab: as tall as the source slab, from the bottom of its half.
                float maxY = minY + (sourceHeight > 0.0F && sourceHeight < 8.0F ? sourceHeight : 8.0F);
                // A top step whose source is 4 high gives y 8 to 12. A height of 0, or 8 and
                // above, falls back to 8, which for a top step gives y 8 to 16.
                yield halfBox(facing, minY, maxY);
            }
            case VERTICAL_STEP -> {
                Direction facing = state != null && state.hasProperty(VerticalStepBlock.FACING) ? state.getValue(VerticalStepBlock.FACING) : Direction.NORTH;
                Direction side = state != null && state.hasProperty(VerticalStepBlock.SIDE) ? state.getValue(VerticalStepBlock.SIDE) : Direction.WEST;
                float minX = side == Direction.EAST ? 8.0F : 0.0F;
                float minZ = facing == Direction.SOUTH ? 8.0F : 0.0F;
                // For example, facing SOUTH with side EAST gives {8, 0, 8, 16, 16, 16}, the
                // south-east quarter column.
                yield new float[] {minX, 0.0F, minZ, minX + 8.0F, 16.0F, minZ + 8.0F};
            }
            default -> {
                // A double vertical slab fills the whole block.
                if (state != null && state.hasProperty(VerticalSlabBlock.DOUBLE) && state.getValue(VerticalSlabBlock.DOUBLE)) {
                    yield new float[] {0.0F, 0.0F, 0.0F, 16.0F, 16.0F, 16.0F};
                }
                // A single vertical slab is the full-height half of the block on its facing side.
                yield halfBox(state != null && state.hasProperty(VerticalSlabBlock.FACING) ? state.getValue(VerticalSlabBlock.FACING) : Direction.NORTH,
                        0.0F, 16.0F);
            }
        };
    }

    /** The half of the block on the facing side, between minY and maxY. */
    private static float[] halfBox(Direction facing, float minY, float maxY) {
        return switch (facing) {
            case SOUTH -> new float[] {0.0F, minY, 8.0F, 16.0F, maxY, 16.0F};
            case WEST -> new float[] {0.0F, minY, 0.0F, 8.0F, maxY, 16.0F};
            case EAST -> new float[] {8.0F, minY, 0.0F, 16.0F, maxY, 16.0F};
            // NORTH, and any vertical direction, gives the north half, z 0 to 8.
            default -> new float[] {0.0F, minY, 0.0F, 16.0F, maxY, 8.0F};
        };
    }

    private List<BakedQuad> bake(float[] box) {
        Vector3f from = new Vector3f(box[0], box[1], box[2]);
        Vector3f to = new Vector3f(box[3], box[4], box[5]);
        List<BakedQuad> quads = new ArrayList<>(6);
        for (Direction face : Direction.values()) {
            BakedQuad source = sourceFaces.getOrDefault(face, fallbackFace);
            // Copying the source's tint index lets block colour providers tint the new face the
            // same way. The sprite is passed to bakeQuad directly, with UV rotation 0.
            BlockElementFace elementFace = new BlockElementFace(null, source.getTintIndex(), "#texture", new BlockFaceUV(boxUv(face, from, to), 0));
            quads.add(FACE_BAKERY.bakeQuad(from, to, elementFace, source.getSprite(), face, BlockModelRotation.X0_Y0, null, source.isShade()));
        }
        // The cached list is unmodifiable, so callers cannot change what other callers get.
        return List.copyOf(quads);
    }

    /** The face's UVs read off the box, so the texture lines up across neighbouring parts. */
    private static float[] boxUv(Direction face, Vector3f from, Vector3f to) {
        return switch (face) {
            // For the north half box (0,0,0) to (16,8,8), UP reads 0,0,16,8 and NORTH reads
            // 0,8,16,16. The V values flip y, so a lower box takes the lower part of the texture.
            case DOWN -> new float[] {from.x(), 16.0F - to.z(), to.x(), 16.0F - from.z()};
            case UP -> new float[] {from.x(), from.z(), to.x(), to.z()};
            case NORTH -> new float[] {16.0F - to.x(), 16.0F - to.y(), 16.0F - from.x(), 16.0F - from.y()};
            case SOUTH -> new float[] {from.x(), 16.0F - to.y(), to.x(), 16.0F - from.y()};
            case WEST -> new float[] {from.z(), 16.0F - to.y(), to.z(), 16.0F - from.y()};
            case EAST -> new float[] {16.0F - to.z(), 16.0F - to.y(), 16.0F - from.z(), 16.0F - from.y()};
        };
    }

    @Override
    public boolean useAmbientOcclusion() {
        // Lighting flags and the particle sprite come straight from the source model.
        return sourceModel.useAmbientOcclusion();
    }

    @Override
    public boolean isGui3d() {
        return sourceModel.isGui3d();
    }

    @Override
    public boolean usesBlockLight() {
        return sourceModel.usesBlockLight();
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return sourceModel.getParticleIcon();
    }
}
