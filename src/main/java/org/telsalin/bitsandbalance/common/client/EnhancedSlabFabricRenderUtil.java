/*
 * Bridges vanilla baked quads into the Fabric renderer for slab-like blocks. `materialFor` derives
 * a blend mode from a block state's render layer and caches one material per blend mode, with
 * color index disabled and vanilla shading. `emitQuad` copies a quad into the render context's
 * emitter with that material and bakes the tint from `tintColor` into the vertex colors.
 * `sourceRenderStateForOwner` and `normalizeSlabState` choose which block state should stand in
 * for an owner block when picking a layer or tint.
 */
package org.telsalin.bitsandbalance.common.client;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.fabric.api.renderer.v1.Renderer;
import net.fabricmc.fabric.api.renderer.v1.RendererAccess;
import net.fabricmc.fabric.api.renderer.v1.material.BlendMode;
import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.fabricmc.fabric.api.renderer.v1.material.ShadeMode;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.class_1920;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2482;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2771;
import net.minecraft.class_310;
import net.minecraft.class_324;
import net.minecraft.class_4696;
import net.minecraft.class_777;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport;
import org.telsalin.bitsandbalance.common.registry.DynamicVariantMaterialHelper;

public final class EnhancedSlabFabricRenderUtil {
    private static final int WHITE = -1;
    /**
     * One material per blend mode, shared by every caller; guarded by the lock in `materialFor`
     * because an `EnumMap` is not thread-safe.
     */
    private static final Map<BlendMode, RenderMaterial> MATERIALS = new EnumMap<>(BlendMode.class);

    private EnhancedSlabFabricRenderUtil() {
    }

    @Nullable
    public static RenderMaterial materialFor(@Nullable class_2680 renderState) {
        Renderer renderer = RendererAccess.INSTANCE.getRenderer();
        // With no Fabric renderer implementation present there is no material to give, so callers
        // must handle a null result.
        if (renderer == null) {
            return null;
        }

        // A null state falls back to a fixed default layer instead of failing.
        class_1921 renderType = renderState == null
                ? class_1921.method_23577()
                : class_4696.method_23679(renderState);
        BlendMode blendMode = BlendMode.fromRenderLayer(renderType);
        // The lock makes concurrent callers build at most one material per blend mode and reuse it
        // afterwards.
        synchronized (MATERIALS) {
            return MATERIALS.computeIfAbsent(blendMode, mode -> renderer.materialFinder()
                    .clear()
                    .blendMode(mode)
                    .disableColorIndex(true)
                    .shadeMode(ShadeMode.VANILLA)
                    .find());
        }
    }

    public static boolean emitQuad(
            RenderContext context,
            class_777 quad,
            RenderMaterial material,
            @Nullable class_1920 world,
            @Nullable class_2338 pos,
            @Nullable class_2680 tintState,
            @Nullable class_2350 cullFace
    ) {
        // Returns false without emitting anything, so a caller can tell that the quad was not
        // drawn.
        if (context == null || quad == null || material == null) {
            return false;
        }

        QuadEmitter emitter = context.getEmitter();
        emitter.fromVanilla(quad, material, cullFace);
        // Clearing the color index and writing the tint directly into all four vertex colors means
        // the renderer does not tint the quad a second time.
        emitter.colorIndex(WHITE);
        int color = tintColor(world, pos, tintState, quad);
        emitter.color(color, color, color, color);
        emitter.emit();
        return true;
    }

    public static int tintColor(@Nullable class_1920 world, @Nullable class_2338 pos, @Nullable class_2680 tintState, class_777 quad) {
        // A negative tint index marks an untinted quad; -1 is opaque white, which leaves vertex
        // colors unchanged.
        if (quad == null || quad.method_3359() < 0 || tintState == null) {
            return WHITE;
        }

        try {
            class_324 blockColors = class_310.method_1551().method_1505();
            int color = blockColors == null ? WHITE : blockColors.method_1697(tintState, world, pos, quad.method_3359());
            // Forces full alpha on the provider's RGB, e.g. 0x48B518 becomes 0xFF48B518; a result
            // of -1 is already opaque white and is kept as is.
            return color == WHITE ? WHITE : 0xFF000000 | (color & 0x00FFFFFF);
        } catch (Throwable ignored) {
            return WHITE;
        }
    }

    @Nullable
    public static class_2680 sourceRenderStateForOwner(@Nullable class_2680 ownerState) {
        if (ownerState == null) {
            return null;
        }

        // When the owner block maps to a source slab, that slab's default state is used in place
        // of the owner's own state.
        class_2248 sourceSlab = EnhancedSlabItemSupport.sourceSlabForBlock(ownerState.method_26204());
        if (sourceSlab != null) {
            return normalizeSlabState(sourceSlab.method_9564());
        }

        return normalizeSlabState(ownerState);
    }

    @Nullable
    public static class_2680 normalizeSlabState(@Nullable class_2680 state) {
        // The shared helper's normalization takes precedence; the local fallback below runs only
        // when it returns null.
        class_2680 normalized = DynamicVariantMaterialHelper.normalizeSlabState(state);
        if (normalized != null) {
            return normalized;
        }

        if (state == null) {
            return null;
        }

        // Each property is set only when the state has it, since setting an absent property is
        // rejected. This resets the slab type to one fixed value and the boolean property to
        // false.
        class_2680 result = state;
        if (result.method_28498(class_2482.field_11501)) {
            result = result.method_11657(class_2482.field_11501, class_2771.field_12681);
        }
        if (result.method_28498((class_2769) class_2482.field_11502)) {
            result = result.method_11657(class_2482.field_11502, false);
        }
        return result;
    }
}
