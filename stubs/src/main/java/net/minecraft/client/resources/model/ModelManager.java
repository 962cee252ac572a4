// Stand-in for Minecraft's ModelManager: every block state's model is a box (a slab's half, else the full cube) with one quad per face, textured with the sprite named by the block's id, its faces carrying tint index 0 when the block has a tint source (as vanilla's tinted models do), else none. A reload bakes the models again and lets the loaders change them (loaderHook).
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.block.model.BlockElementFace;
import net.minecraft.client.renderer.block.model.BlockFaceUV;
import net.minecraft.client.renderer.block.model.FaceBakery;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

public class ModelManager {
    /** The loaders' part of baking, set by the launchers (Fabric API's model loading plugins, NeoForge's model events). */
    public static LoaderHook loaderHook = new LoaderHook() {
    };
    private static final TextureAtlasSprite MISSING_SPRITE = new TextureAtlasSprite(Identifier.withDefaultNamespace("missingno"));
    private static final FaceBakery FACE_BAKERY = new FaceBakery();

    private final BlockStateModelSet blockStateModels = new BlockStateModelSet();
    private final Map<ModelResourceLocation, BakedModel> bakedModels = new HashMap<>();
    private final BakedModel missingModel = bakeBox(MISSING_SPRITE, 0.0F, 1.0F, -1);

    public BlockStateModelSet getBlockStateModelSet() {
        return blockStateModels;
    }

    /**
     * The resource reload: every registered block state's model is baked again and handed to the
     * loaders (the block-state models as they are first asked for, the baked models at once).
     */
    public void reload() {
        loaderHook.onReload();
        blockStateModels.clear();
        bakedModels.clear();
        for (Block block : BuiltInRegistries.BLOCK) {
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                bakedModels.put(BlockModelShaper.stateToModelLocation(state), bakedCube(state));
            }
        }
        loaderHook.modifyBakingResult(bakedModels);
    }

    /** The state's baked model: the reloaded one, else baked now. */
    public BakedModel getBlockModel(BlockState state) {
        BakedModel model = bakedModels.get(BlockModelShaper.stateToModelLocation(state));
        return model != null ? model : bakedCube(state);
    }

    public BakedModel getMissingModel() {
        return missingModel;
    }

    /** The tint index of the state's faces: 0 when its block is tinted, else -1. */
    public static int cubeTintIndex(BlockState state) {
        return Minecraft.getInstance().getBlockColors().getTintSource(state, 0) != null ? 0 : -1;
    }

    /** The sprite a block's model is textured with: block/<its id's path>. */
    public static TextureAtlasSprite sprite(BlockState state) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return id == null ? MISSING_SPRITE : new TextureAtlasSprite(Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath()));
    }

    /** The box's bottom and top (0..1): a bottom slab's lower half, a top slab's upper half, else the whole height. */
    private static float[] heights(BlockState state) {
        if (state.getBlock() instanceof SlabBlock && state.hasProperty(SlabBlock.TYPE)) {
            SlabType type = state.getValue(SlabBlock.TYPE);
            return type == SlabType.BOTTOM ? new float[] {0.0F, 0.5F} : type == SlabType.TOP ? new float[] {0.5F, 1.0F} : new float[] {0.0F, 1.0F};
        }
        return new float[] {0.0F, 1.0F};
    }

    /** The face a quad is culled by: its own side when it lies on the block's boundary, else none. */
    private static Direction cullFace(Direction face, float y0, float y1) {
        return face == Direction.DOWN && y0 > 0.0F || face == Direction.UP && y1 < 1.0F ? null : face;
    }

    static BlockStateModel cube(BlockState state) {
        float[] heights = heights(state);
        return blockStateBox(sprite(state), heights[0], heights[1], cubeTintIndex(state));
    }

    private static BlockStateModel blockStateBox(TextureAtlasSprite sprite, float y0, float y1, int tintIndex) {
        Map<Direction, List<BakedQuad>> bySide = new HashMap<>();
        for (Direction face : Direction.values()) {
            float[][] corners = FaceBakery.corners(face, 0.0F, y0, 0.0F, 1.0F, y1, 1.0F);
            BakedQuad quad = new BakedQuad(vector(corners[0]), vector(corners[1]), vector(corners[2]), vector(corners[3]),
                    packUv(0.0F, 0.0F), packUv(0.0F, 1.0F), packUv(1.0F, 1.0F), packUv(1.0F, 0.0F), face,
                    new BakedQuad.MaterialInfo(sprite, ChunkSectionLayer.SOLID, null, null, null, tintIndex, null, 0));
            bySide.computeIfAbsent(cullFace(face, y0, y1), ignored -> new ArrayList<>()).add(quad);
        }
        BlockStateModelPart part = side -> bySide.getOrDefault(side, List.of());
        return (random, parts) -> parts.add(part);
    }

    /** The model of a state whose model file is missing: a cube with the missing texture. */
    public static BlockStateModel missingBlockStateModel() {
        return blockStateBox(MISSING_SPRITE, 0.0F, 1.0F, -1);
    }

    /** The same box as a BakedModel. */
    public static BakedModel bakedCube(BlockState state) {
        float[] heights = heights(state);
        return bakeBox(sprite(state), heights[0], heights[1], cubeTintIndex(state));
    }

    private static BakedModel bakeBox(TextureAtlasSprite sprite, float y0, float y1, int tintIndex) {
        Map<Direction, List<net.minecraft.client.renderer.block.model.BakedQuad>> bySide = new EnumMap<>(Direction.class);
        List<net.minecraft.client.renderer.block.model.BakedQuad> unculled = new ArrayList<>();
        Vector3f from = new Vector3f(0.0F, y0 * 16.0F, 0.0F);
        Vector3f to = new Vector3f(16.0F, y1 * 16.0F, 16.0F);
        for (Direction face : Direction.values()) {
            Direction cull = cullFace(face, y0, y1);
            BlockElementFace elementFace = new BlockElementFace(cull, tintIndex, "#all", new BlockFaceUV(defaultUv(face, from, to), 0));
            net.minecraft.client.renderer.block.model.BakedQuad quad = FACE_BAKERY.bakeQuad(from, to, elementFace, sprite, face, BlockModelRotation.X0_Y0, null, true);
            if (cull == null) {
                unculled.add(quad);
            } else {
                bySide.computeIfAbsent(cull, ignored -> new ArrayList<>()).add(quad);
            }
        }
        return new BakedModel() {
            @Override
            public List<net.minecraft.client.renderer.block.model.BakedQuad> getQuads(BlockState ignored, Direction side, net.minecraft.util.RandomSource random) {
                return side == null ? unculled : bySide.getOrDefault(side, List.of());
            }

            @Override
            public TextureAtlasSprite getParticleIcon() {
                return sprite;
            }
        };
    }

    /** A face's UVs (0..16) read off the box, as a model element's faces get them by default. */
    private static float[] defaultUv(Direction face, Vector3f from, Vector3f to) {
        return switch (face) {
            case DOWN -> new float[] {from.x(), 16.0F - to.z(), to.x(), 16.0F - from.z()};
            case UP -> new float[] {from.x(), from.z(), to.x(), to.z()};
            case NORTH -> new float[] {16.0F - to.x(), 16.0F - to.y(), 16.0F - from.x(), 16.0F - from.y()};
            case SOUTH -> new float[] {from.x(), 16.0F - to.y(), to.x(), 16.0F - from.y()};
            case WEST -> new float[] {from.z(), 16.0F - to.y(), to.z(), 16.0F - from.y()};
            case EAST -> new float[] {16.0F - to.z(), 16.0F - to.y(), 16.0F - from.z(), 16.0F - from.y()};
        };
    }

    private static Vector3f vector(float[] corner) {
        return new Vector3f(corner[0], corner[1], corner[2]);
    }

    private static long packUv(float u, float v) {
        return (long) Float.floatToRawIntBits(u) << 32 | Float.floatToRawIntBits(v) & 0xFFFFFFFFL;
    }

    /** What a loader does while models bake. */
    public interface LoaderHook {
        /** Before a reload bakes (Fabric API sets its model loading plugins up again). */
        default void onReload() {
        }

        /** A block state's model as it is first asked for. */
        default BlockStateModel modifyBlockStateModel(BlockState state, BlockStateModel model) {
            return model;
        }

        /** The baked models, once all are baked (NeoForge's ModifyBakingResult). */
        default void modifyBakingResult(Map<ModelResourceLocation, BakedModel> models) {
        }
    }
}
