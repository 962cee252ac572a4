package org.telsalin.bitsandbalance.fabric.client.renderer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Model parts of the runtime block models (the Mojang-named successor of
 * EnhancedSlabRenderModelCompat): the parts of a state's model, parts with faces masked out,
 * cuboid parts cut from a source model, and their emission through the Fabric renderer API.
 * Boxes are in model units (16 = one block); masks hold one bit per Direction.ordinal().
 */
public final class FabricRuntimeModelCompat {
    private static final int ALL_DIRECTION_MASK = (1 << Direction.values().length) - 1;

    private FabricRuntimeModelCompat() {
    }

    public static int allDirectionMask() {
        return ALL_DIRECTION_MASK;
    }

    public static List<BlockStateModelPart> singletonPartList(BlockStateModelPart part) {
        return part == null ? List.of() : List.of(part);
    }

    public static List<BlockStateModelPart> partList(List<BlockStateModelPart> parts) {
        return parts == null ? List.of() : List.copyOf(parts);
    }

    /** Every part of the list with only the faces of the mask; entries that are not parts are dropped. */
    public static List<BlockStateModelPart> filterPartList(List<?> parts, int visibleMask) {
        List<BlockStateModelPart> filtered = new ArrayList<>();
        if (parts != null) {
            for (Object part : parts) {
                if (part instanceof BlockStateModelPart modelPart) {
                    filtered.add(filterDirections(modelPart, visibleMask));
                }
            }
        }
        return filtered;
    }

    /**
     * The part without the faces outside the mask: a culled face is left out with its side, an
     * unculled quad by the face it looks toward. The full mask returns the part itself.
     */
    public static BlockStateModelPart filterDirections(BlockStateModelPart part, int visibleMask) {
        if (part == null || visibleMask == ALL_DIRECTION_MASK) {
            return part;
        }
        return side -> {
            if (side != null) {
                return (visibleMask & 1 << side.ordinal()) != 0 ? part.getQuads(side) : List.of();
            }
            List<BakedQuad> kept = new ArrayList<>();
            for (BakedQuad quad : part.getQuads(null)) {
                if (quad.direction() == null || (visibleMask & 1 << quad.direction().ordinal()) != 0) {
                    kept.add(quad);
                }
            }
            return kept;
        };
    }

    /** The parts of the state's model, its variant picked by the position's seed. */
    public static List<?> collectRuntimeModelParts(BlockState state, BlockPos pos) {
        List<BlockStateModelPart> parts = new ArrayList<>();
        if (state != null) {
            Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(state)
                    .collectParts(RandomSource.create(state.getSeed(pos == null ? BlockPos.ZERO : pos)), parts);
        }
        return parts;
    }

    /** How tall the state's model is, in model units (0 when it has no quads). */
    public static float sourceModelHeight(BlockState state, BlockPos pos) {
        float minY = Float.POSITIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        for (Object part : collectRuntimeModelParts(state, pos)) {
            for (BakedQuad quad : allQuads((BlockStateModelPart) part)) {
                for (int vertex = 0; vertex < 4; vertex++) {
                    minY = Math.min(minY, quad.position(vertex).y());
                    maxY = Math.max(maxY, quad.position(vertex).y());
                }
            }
        }
        return maxY < minY ? 0.0F : (maxY - minY) * 16.0F;
    }

    /**
     * The box cut from the state's model, every face shown. A box half a block tall is fitted to
     * the source's height, keeping its bottom: a source 6 tall makes a box 0..8 into 0..6.
     */
    public static Object buildCuboidPart(BlockState state, BlockPos pos, Vector3fc from, Vector3fc to) {
        Vector3f fittedTo = new Vector3f(to);
        float sourceHeight = sourceModelHeight(state, pos);
        if (Math.abs(to.y() - from.y() - 8.0F) < 0.001F && sourceHeight > 0.0F && Math.abs(sourceHeight - 8.0F) >= 0.001F) {
            fittedTo.y = to.y() - (8.0F - sourceHeight);
        }
        return buildExactCuboidPart(state, pos, from, fittedTo, ALL_DIRECTION_MASK);
    }

    /**
     * The box exactly as given, with the faces of the mask, each made of the source model's
     * quads on that side (its sprite, tint and light), its UVs read off the box. A face on the
     * block's boundary is culled by that side; an inner face never. Null when the source has no
     * quads.
     */
    public static Object buildExactCuboidPart(BlockState state, BlockPos pos, Vector3fc from, Vector3fc to, int visibleMask) {
        Map<Direction, List<BakedQuad>> sourceFaces = new EnumMap<>(Direction.class);
        BakedQuad fallback = null;
        for (Object part : collectRuntimeModelParts(state, pos)) {
            for (BakedQuad quad : allQuads((BlockStateModelPart) part)) {
                fallback = fallback == null ? quad : fallback;
                if (quad.direction() != null) {
                    sourceFaces.computeIfAbsent(quad.direction(), ignored -> new ArrayList<>()).add(quad);
                }
            }
        }
        if (fallback == null) {
            return null;
        }
        Map<Direction, List<BakedQuad>> bySide = new EnumMap<>(Direction.class);
        List<BakedQuad> unculled = new ArrayList<>();
        for (Direction face : Direction.values()) {
            if ((visibleMask & 1 << face.ordinal()) == 0) {
                continue;
            }
            for (BakedQuad source : sourceFaces.getOrDefault(face, List.of(fallback))) {
                BakedQuad quad = boxFace(face, from, to, source.materialInfo());
                if (onBoundary(face, from, to)) {
                    bySide.computeIfAbsent(face, ignored -> new ArrayList<>()).add(quad);
                } else {
                    unculled.add(quad);
                }
            }
        }
        return (BlockStateModelPart) side -> side == null ? unculled : bySide.getOrDefault(side, List.of());
    }

    /**
     * Emits the part's quads, leaving out those culled by a side the cull test (a Predicate of
     * Direction) accepts. False when nothing was emitted or the emitter is not Fabric's.
     */
    @SuppressWarnings("unchecked")
    public static boolean emitFabricPartQuads(BlockStateModelPart part, Object emitter, Object cullTest) {
        if (part == null || !(emitter instanceof QuadEmitter quadEmitter)) {
            return false;
        }
        Predicate<Object> culled = cullTest instanceof Predicate<?> predicate ? (Predicate<Object>) predicate : ignored -> false;
        boolean emitted = false;
        for (int side = -1; side < Direction.values().length; side++) {
            Direction cullFace = side < 0 ? null : Direction.values()[side];
            if (cullFace != null && culled.test(cullFace)) {
                continue;
            }
            for (BakedQuad quad : part.getQuads(cullFace)) {
                quadEmitter.fromBakedQuad(quad);
                quadEmitter.cullFace(cullFace);
                quadEmitter.emit();
                emitted = true;
            }
        }
        return emitted;
    }

    private static List<BakedQuad> allQuads(BlockStateModelPart part) {
        List<BakedQuad> quads = new ArrayList<>(part.getQuads(null));
        for (Direction side : Direction.values()) {
            quads.addAll(part.getQuads(side));
        }
        return quads;
    }

    private static boolean onBoundary(Direction face, Vector3fc from, Vector3fc to) {
        return switch (face) {
            case DOWN -> from.y() <= 0.0F;
            case UP -> to.y() >= 16.0F;
            case NORTH -> from.z() <= 0.0F;
            case SOUTH -> to.z() >= 16.0F;
            case WEST -> from.x() <= 0.0F;
            case EAST -> to.x() >= 16.0F;
        };
    }

    /** The box's face toward face, its corners in block units in the game's order, UVs as a model element's default. */
    private static BakedQuad boxFace(Direction face, Vector3fc from, Vector3fc to, BakedQuad.MaterialInfo material) {
        float x0 = from.x() / 16.0F;
        float y0 = from.y() / 16.0F;
        float z0 = from.z() / 16.0F;
        float x1 = to.x() / 16.0F;
        float y1 = to.y() / 16.0F;
        float z1 = to.z() / 16.0F;
        float[][] corners = switch (face) {
            case DOWN -> new float[][] {{x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}};
            case UP -> new float[][] {{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}};
            case NORTH -> new float[][] {{x1, y1, z0}, {x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}};
            case SOUTH -> new float[][] {{x0, y1, z1}, {x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}};
            case WEST -> new float[][] {{x0, y1, z0}, {x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}};
            case EAST -> new float[][] {{x1, y1, z1}, {x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}};
        };
        float[] uv = switch (face) {
            case DOWN -> new float[] {x0, 1.0F - z1, x1, 1.0F - z0};
            case UP -> new float[] {x0, z0, x1, z1};
            case NORTH -> new float[] {1.0F - x1, 1.0F - y1, 1.0F - x0, 1.0F - y0};
            case SOUTH -> new float[] {x0, 1.0F - y1, x1, 1.0F - y0};
            case WEST -> new float[] {z0, 1.0F - y1, z1, 1.0F - y0};
            case EAST -> new float[] {1.0F - z1, 1.0F - y1, 1.0F - z0, 1.0F - y0};
        };
        TextureAtlasSprite sprite = material.sprite();
        return new BakedQuad(vector(corners[0]), vector(corners[1]), vector(corners[2]), vector(corners[3]),
                packUv(sprite, uv[0], uv[1]), packUv(sprite, uv[0], uv[3]), packUv(sprite, uv[2], uv[3]), packUv(sprite, uv[2], uv[1]),
                face, material);
    }

    private static Vector3f vector(float[] corner) {
        return new Vector3f(corner[0], corner[1], corner[2]);
    }

    /** Atlas U and V packed as the quads keep them; a quad without a sprite keeps the fractions. */
    private static long packUv(TextureAtlasSprite sprite, float u, float v) {
        float atlasU = sprite == null ? u : sprite.getU(u);
        float atlasV = sprite == null ? v : sprite.getV(v);
        return (long) Float.floatToRawIntBits(atlasU) << 32 | Float.floatToRawIntBits(atlasV) & 0xFFFFFFFFL;
    }
}
