/*
 * Wraps the baked models of slab-family blocks, and of blocks that get a visual Y offset, in a
 * dynamic proxy whose handler reroutes part collection, quad emission and geometry-key creation
 * and forwards every other call to the original model. Fabric renderer types are found by class
 * name under several candidate packages, so the code keeps working when a type is absent; lookups
 * that fail are simply retried later. Quad emission tries the terrain helper first, then a
 * Y-offset path (a pushed quad transform, else offset parts), then plain delegation. Log flags
 * make each milestone message appear once per run.
 */
package org.telsalin.bitsandbalance.fabric.client.renderer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.fabric.client.EnhancedSlabTerrainModelOffset;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EnhancedSlabFabricRendererModelBridge {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-fabric-enhanced-slab-models");
    /**
     * compareAndSet lets only the first thread that reaches each message log it.
     */
    private static final AtomicBoolean LOGGED_WRAPPED = new AtomicBoolean(false);
    private static final AtomicBoolean LOGGED_EMITTED = new AtomicBoolean(false);
    private static final AtomicBoolean LOGGED_VISUAL_OFFSET_EMITTED = new AtomicBoolean(false);

    /**
     * Volatile lazy caches; racing threads may each do the lookup, but they store the same result.
     */
    private static volatile Class<?> fabricBlockStateModelClass;
    private static volatile Class<?> fabricQuadTransformClass;
    private static volatile Class<?> fabricMutableQuadViewClass;
    private static volatile Method mutableQuadXMethod;
    private static volatile Method mutableQuadYMethod;
    private static volatile Method mutableQuadZMethod;
    private static volatile Method mutableQuadPosMethod;

    private EnhancedSlabFabricRendererModelBridge() {
    }

    /**
     * Returns the model unchanged unless it is a BlockStateModel with a non-null state that needs
     * wrapping, so callers can pass any model through.
     */
    public static Object wrap(Object model, BlockState state) {
        if (!(model instanceof BlockStateModel blockStateModel) || state == null || !bitsandbalance$shouldWrap(state)) {
            return model;
        }

        Class<?> fabricModelClass = bitsandbalance$fabricBlockStateModelClass();
        List<Class<?>> interfaces = new ArrayList<>(2);
        interfaces.add(BlockStateModel.class);
        // Without the Fabric model interface the proxy implements only the vanilla interface.
        if (fabricModelClass != null) {
            interfaces.add(fabricModelClass);
        }

        InvocationHandler handler = new Handler(blockStateModel, state);
        // The proxy is built with this class's loader, which must be able to see both interfaces.
        Object proxy = Proxy.newProxyInstance(
                EnhancedSlabFabricRendererModelBridge.class.getClassLoader(),
                interfaces.toArray(Class[]::new),
                handler
        );
        if (LOGGED_WRAPPED.compareAndSet(false, true)) {
            LOGGER.info("Wrapped enhanced slab-compatible baked model for Fabric renderer: {}", state.getBlock());
        }
        return proxy;
    }

    private static boolean bitsandbalance$shouldWrap(BlockState state) {
        // Terrain-handled states are wrapped whatever the config says; blocks that only need a
        // visual offset are wrapped only while enhanced slabs are enabled.
        return EnhancedSlabTerrainRenderHelper.handles(state) || (FabricTweaksConfig.enableEnhancedSlabs && EnhancedSlabHelper.isVisualOffsetEligibleNonSlab(state));
    }

    private static Class<?> bitsandbalance$fabricBlockStateModelClass() {
        Class<?> local = fabricBlockStateModelClass;
        if (local != null) {
            return local;
        }
        try {
            // A failed lookup is not cached, so it is retried on the next wrap call.
            local = Class.forName("net.fabricmc.fabric.api.client.renderer.v1.model.FabricBlockStateModel");
            fabricBlockStateModelClass = local;
            return local;
        } catch (ClassNotFoundException ignored) {
            return null;
        }
    }

    private static Class<?> bitsandbalance$fabricQuadTransformClass() {
        Class<?> local = fabricQuadTransformClass;
        if (local != null) {
            return local;
        }
        // Candidates are tried in order and the first one that loads wins; if none loads, null is
        // stored, which the check above treats as uncached.
        local = bitsandbalance$classOrNull("net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadTransform");
        if (local == null) {
            local = bitsandbalance$classOrNull("net.fabricmc.fabric.api.renderer.v1.mesh.QuadTransform");
        }
        if (local == null) {
            local = bitsandbalance$classOrNull("net.fabricmc.fabric.api.client.renderer.v1.render.RenderContext$QuadTransform");
        }
        if (local == null) {
            local = bitsandbalance$classOrNull("net.fabricmc.fabric.api.renderer.v1.render.RenderContext$QuadTransform");
        }
        fabricQuadTransformClass = local;
        return local;
    }

    private static Class<?> bitsandbalance$fabricMutableQuadViewClass() {
        Class<?> local = fabricMutableQuadViewClass;
        if (local != null) {
            return local;
        }
        local = bitsandbalance$classOrNull("net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableQuadView");
        if (local == null) {
            local = bitsandbalance$classOrNull("net.fabricmc.fabric.api.renderer.v1.mesh.MutableQuadView");
        }
        fabricMutableQuadViewClass = local;
        return local;
    }

    private static Class<?> bitsandbalance$classOrNull(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ignored) {
            return null;
        }
    }

    /**
     * Invocation handler that holds the wrapped model and the block state it was baked for, the
     * fallback when a call supplies no state.
     */
    private record Handler(BlockStateModel delegate, BlockState bakedState) implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            // A two-argument collectParts call whose second argument is a list is filled by the
            // helper methods, the Create-specific one first; returning null matches the method's
            // void result.
            if ("collectParts".equals(name) && args != null && args.length == 2 && args[1] instanceof List<?> list) {
                @SuppressWarnings("unchecked")
                List<Object> parts = (List<Object>) list;
                if (EnhancedSlabTerrainRenderHelper.collectCreateModelParts(bakedState, parts)) {
                    return null;
                }
                if (EnhancedSlabTerrainRenderHelper.collectModelParts(bakedState, parts)) {
                    return null;
                }
                return bitsandbalance$invokeDelegate(method, args);
            }
            // The six-argument emitQuads call receives the emitter, level, position, state, random
            // source and cull test in that order, as the code below reads them.
            if ("emitQuads".equals(name) && args != null && args.length == 6) {
                // Without a real position or state, BlockPos.ZERO and the baked state are used
                // instead.
                BlockPos pos = args[2] instanceof BlockPos blockPos ? blockPos : BlockPos.ZERO;
                BlockState state = args[3] instanceof BlockState blockState ? blockState : bakedState;
                if (EnhancedSlabTerrainRenderHelper.emitFabricRendererQuads(args[0], args[1], pos, state, args[5])) {
                    if (LOGGED_EMITTED.compareAndSet(false, true)) {
                        LOGGER.info("Emitted enhanced slab-family quads through Fabric renderer: {}", state.getBlock());
                    }
                    return null;
                }

                // A non-zero offset forces unculled output, so faces of a shifted block are not
                // dropped by culling computed for its unshifted place.
                double yOff = bitsandbalance$visualYOffset(args[1], pos, state);
                if (yOff != 0.0D && bitsandbalance$emitDelegateQuadsWithYOffset(method, args, (float) yOff, true)) {
                    if (LOGGED_VISUAL_OFFSET_EMITTED.compareAndSet(false, true)) {
                        LOGGER.info("Emitted enhanced slab visual-offset quads through Fabric renderer: block={} yOff={}",
                                state.getBlock(), yOff);
                    }
                    return null;
                }

                // Plain emission may fall back to the delegate's parts; only if that also fails is
                // the delegate called directly, which then returns a default value.
                if (bitsandbalance$emitDelegateQuads(method, args, false)) {
                    return null;
                }
                return bitsandbalance$invokeDelegate(method, args);
            }
            // The geometry key changes for offset blocks so that their geometry is not shared with
            // unshifted copies of the same model.
            if ("createGeometryKey".equals(name) && args != null && args.length >= 4) {
                Object base = bitsandbalance$invokeDelegate(method, args);
                BlockPos pos = args[1] instanceof BlockPos blockPos ? blockPos : BlockPos.ZERO;
                BlockState state = args[2] instanceof BlockState blockState ? blockState : bakedState;
                // The level comes before the position here, unlike in emitQuads.
                double yOff = bitsandbalance$visualYOffset(args[0], pos, state);
                if (yOff == 0.0D) {
                    return base;
                }
                // Only the sign is kept: offsets of 0.25 and 0.5 over the same base key give equal
                // record keys, while -0.25 gives a different one.
                return new OffsetKey(base, yOff > 0.0D ? 1 : -1);
            }
            if ("toString".equals(name)) {
                return "EnhancedSlabFabricRendererModelBridge[" + bakedState.getBlock() + "]";
            }
            if ("hashCode".equals(name)) {
                // Identity hashing and equality mean two proxies around the same model never
                // compare equal.
                return System.identityHashCode(proxy);
            }
            if ("equals".equals(name)) {
                return proxy == (args != null && args.length > 0 ? args[0] : null);
            }
            return bitsandbalance$invokeDelegate(method, args);
        }

        /**
         * Unwraps InvocationTargetException so callers see the model's own exception.
         * IllegalArgumentException, thrown for example when the model does not implement the
         * interface that declares the method, gives the return type's default value instead.
         */
        private Object bitsandbalance$invokeDelegate(Method method, Object[] args) throws Throwable {
            try {
                return method.invoke(delegate, args);
            } catch (InvocationTargetException exception) {
                throw exception.getCause();
            } catch (IllegalArgumentException exception) {
                return bitsandbalance$defaultValue(method.getReturnType());
            }
        }

        /**
         * Returns 0 when the feature is off, the state is null or ineligible, or the level is not
         * a BlockGetter; the caller treats 0 as no offset.
         */
        private double bitsandbalance$visualYOffset(Object level, BlockPos pos, BlockState state) {
            if (!FabricTweaksConfig.enableEnhancedSlabs || state == null || !EnhancedSlabHelper.isVisualOffsetEligibleNonSlab(state)) {
                return 0.0D;
            }
            return level instanceof BlockGetter blockGetter
                    ? EnhancedSlabHelper.getVisualYOffset(blockGetter, pos, state)
                    : 0.0D;
        }

        /**
         * The transform route runs first; the parts route runs only when that returns false.
         */
        private boolean bitsandbalance$emitDelegateQuadsWithYOffset(Method method, Object[] args, float yOffset, boolean forceUnculled) throws Throwable {
            if (bitsandbalance$emitDelegateQuadsWithTransform(method, args, yOffset)) {
                return true;
            }
            return bitsandbalance$emitDelegateParts(args, yOffset, forceUnculled);
        }

        /**
         * Pushes a transform that shifts every vertex onto the emitter, emits through the
         * delegate, then pops it. It returns false before emitting anything if the transform type,
         * the emitter, push or pop, or the mutable quad type is missing.
         */
        private boolean bitsandbalance$emitDelegateQuadsWithTransform(Method method, Object[] args, float yOffset) throws Throwable {
            Object emitter = args != null && args.length > 0 ? args[0] : null;
            if (emitter == null) {
                return false;
            }

            Class<?> transformClass = bitsandbalance$fabricQuadTransformClass();
            if (transformClass == null) {
                return false;
            }

            // The push method's parameter must accept the transform type found above.
            Method pushTransform = bitsandbalance$findMethod(emitter.getClass(), "pushTransform", 1, transformClass);
            Method popTransform = bitsandbalance$findMethod(emitter.getClass(), "popTransform", 0, null);
            if (pushTransform == null || popTransform == null) {
                return false;
            }

            Object transform = bitsandbalance$createYOffsetTransform(transformClass, yOffset);
            if (transform == null) {
                return false;
            }

            // A failed push returns before any emission, so no pop is needed on that path.
            try {
                pushTransform.invoke(emitter, transform);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return false;
            }

            try {
                // Passing true makes a delegate that lacks the method return false rather than
                // emit unshifted parts while the transform is still pushed.
                return bitsandbalance$emitDelegateQuads(method, args, true);
            } finally {
                // Popping in finally stops the transform leaking onto later quads, even when
                // emission throws.
                try {
                    popTransform.invoke(emitter);
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                }
            }
        }

        /**
         * Builds a proxy of the transform interface that adds yOffset to the Y of each vertex;
         * returns null when no mutable quad type can be found.
         */
        private Object bitsandbalance$createYOffsetTransform(Class<?> transformClass, float yOffset) {
            Class<?> mutableQuadViewClass = bitsandbalance$fabricMutableQuadViewClass();
            if (mutableQuadViewClass == null) {
                return null;
            }

            return Proxy.newProxyInstance(
                    EnhancedSlabFabricRendererModelBridge.class.getClassLoader(),
                    new Class[]{transformClass},
                    (proxy, method, args) -> {
                        String name = method.getName();
                        // Returning true keeps the moved quad: with yOffset 0.5, a vertex at y
                        // 0.25 is rewritten to 0.75 and x and z stay the same.
                        if ("transform".equals(name) && args != null && args.length == 1 && args[0] != null) {
                            Object quad = args[0];
                            Method xMethod = bitsandbalance$mutableQuadXMethod();
                            Method yMethod = bitsandbalance$mutableQuadYMethod();
                            Method zMethod = bitsandbalance$mutableQuadZMethod();
                            Method posMethod = bitsandbalance$mutableQuadPosMethod();
                            // Each of the quad's four vertices is read and written back through
                            // the cached accessors.
                            for (int index = 0; index < 4; index++) {
                                float x = ((Number) xMethod.invoke(quad, index)).floatValue();
                                float y = ((Number) yMethod.invoke(quad, index)).floatValue();
                                float z = ((Number) zMethod.invoke(quad, index)).floatValue();
                                posMethod.invoke(quad, index, x, y + yOffset, z);
                            }
                            return true;
                        }
                        if ("toString".equals(name)) {
                            return "EnhancedSlabVisualYOffsetTransform[" + yOffset + "]";
                        }
                        if ("hashCode".equals(name)) {
                            return System.identityHashCode(proxy);
                        }
                        if ("equals".equals(name)) {
                            return proxy == (args != null && args.length > 0 ? args[0] : null);
                        }
                        // Any other interface method gets a default, so a primitive return never
                        // becomes a null unboxing failure.
                        return bitsandbalance$defaultValue(method.getReturnType());
                    }
            );
        }

        /**
         * These accessors are only reached from a transform that exists because the mutable quad
         * type was found, so the class lookup here is not null.
         */
        private Method bitsandbalance$mutableQuadXMethod() throws ReflectiveOperationException {
            Method local = mutableQuadXMethod;
            if (local == null) {
                local = bitsandbalance$fabricMutableQuadViewClass().getMethod("x", int.class);
                mutableQuadXMethod = local;
            }
            return local;
        }

        private Method bitsandbalance$mutableQuadYMethod() throws ReflectiveOperationException {
            Method local = mutableQuadYMethod;
            if (local == null) {
                local = bitsandbalance$fabricMutableQuadViewClass().getMethod("y", int.class);
                mutableQuadYMethod = local;
            }
            return local;
        }

        private Method bitsandbalance$mutableQuadZMethod() throws ReflectiveOperationException {
            Method local = mutableQuadZMethod;
            if (local == null) {
                local = bitsandbalance$fabricMutableQuadViewClass().getMethod("z", int.class);
                mutableQuadZMethod = local;
            }
            return local;
        }

        private Method bitsandbalance$mutableQuadPosMethod() throws ReflectiveOperationException {
            Method local = mutableQuadPosMethod;
            if (local == null) {
                local = bitsandbalance$fabricMutableQuadViewClass().getMethod("pos", int.class, float.class, float.class, float.class);
                mutableQuadPosMethod = local;
            }
            return local;
        }

        /**
         * Scans public methods, inherited ones included, and returns the first with a matching
         * name and parameter count, the first parameter having to accept requiredParameter when
         * one is given. setAccessible is attempted because the declaring implementation class may
         * not be public; if it fails, the method is returned anyway.
         */
        private Method bitsandbalance$findMethod(Class<?> owner, String name, int parameterCount, Class<?> requiredParameter) {
            for (Method method : owner.getMethods()) {
                if (name.equals(method.getName())
                        && method.getParameterCount() == parameterCount
                        && (requiredParameter == null || method.getParameterTypes()[0].isAssignableFrom(requiredParameter))) {
                    try {
                        method.setAccessible(true);
                    } catch (RuntimeException ignored) {
                    }
                    return method;
                }
            }
            return null;
        }

        /**
         * Returns true once the delegate's own method runs. When the delegate cannot take the
         * call, the parts fallback is allowed only if requireDelegateMethod is false, and it never
         * applies an offset.
         */
        private boolean bitsandbalance$emitDelegateQuads(Method method, Object[] args, boolean requireDelegateMethod) throws Throwable {
            try {
                method.invoke(delegate, args);
                return true;
            } catch (InvocationTargetException exception) {
                throw exception.getCause();
            } catch (IllegalArgumentException exception) {
                return !requireDelegateMethod && bitsandbalance$emitDelegateParts(args, 0.0F, false);
            }
        }

        /**
         * Collects the delegate's parts with the call's random source, or a fresh seed-0 source
         * when none is supplied, shifts them in place when yOffset is non-zero, and emits each one
         * with the call's cull test. The result is true if at least one part emitted and false for
         * an empty part list.
         */
        private boolean bitsandbalance$emitDelegateParts(Object[] args, float yOffset, boolean forceUnculled) {
            Object emitter = args != null && args.length > 0 ? args[0] : null;
            if (emitter == null) {
                return false;
            }

            ArrayList<BlockStateModelPart> parts = new ArrayList<>();
            RandomSource random = args.length > 4 && args[4] instanceof RandomSource randomSource
                    ? randomSource
                    : RandomSource.create(0L);
            delegate.collectParts(random, parts);
            if (parts.isEmpty()) {
                return false;
            }

            if (yOffset != 0.0F) {
                EnhancedSlabTerrainModelOffset.wrapPartsInPlace(parts, yOffset, forceUnculled);
            }

            boolean emitted = false;
            Object cullTest = args.length > 5 ? args[5] : null;
            for (BlockStateModelPart part : parts) {
                emitted |= FabricRuntimeModelCompat.emitFabricPartQuads(part, emitter, cullTest);
            }
            return emitted;
        }

        /**
         * Supplies zero or false for primitive return types, because a proxy that returns null for
         * a primitive throws NullPointerException; reference types get null.
         */
        private static Object bitsandbalance$defaultValue(Class<?> type) {
            if (!type.isPrimitive()) {
                return null;
            }
            if (type == boolean.class) {
                return false;
            }
            if (type == char.class) {
                return '\0';
            }
            if (type == byte.class) {
                return (byte) 0;
            }
            if (type == short.class) {
                return (short) 0;
            }
            if (type == int.class) {
                return 0;
            }
            if (type == long.class) {
                return 0L;
            }
            if (type == float.class) {
                return 0.0F;
            }
            if (type == double.class) {
                return 0.0D;
            }
            return null;
        }
    }

    /**
     * Geometry key that pairs the model's own key with the offset sign, so record equality
     * separates shifted geometry from unshifted geometry.
     */
    private record OffsetKey(Object baseKey, int yOffSign) {
    }
}
