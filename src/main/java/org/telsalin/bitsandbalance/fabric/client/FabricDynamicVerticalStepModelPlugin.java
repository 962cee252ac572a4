/*
 * Registers a Fabric model-loading plugin entirely through reflection, so the code still loads
 * when that API is absent. When the loader calls the plugin's initialize method with its context,
 * two independent registrations follow. First, an after-bake listener passes every baked block
 * model and its block state through EnhancedSlabFabricRendererModelBridge.wrap. Second, each
 * bitsandbalance block in the vertical slab, vertical step or step family that has no packaged
 * blockstate JSON gets a resolver that assigns a built-in multipart template to all of its states.
 * Every Fabric type and method is found by name, and lookup failures are logged as warnings rather
 * than thrown.
 */
package org.telsalin.bitsandbalance.fabric.client;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelDispatcher;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.blocks.FixedStepBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry;
import org.telsalin.bitsandbalance.fabric.client.renderer.EnhancedSlabFabricRendererModelBridge;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FabricDynamicVerticalStepModelPlugin {
    private static final Logger LOGGER =
        LoggerFactory.getLogger("bitsandbalance-dynamic-vertical-step-models");
    /**
     * Each template is a single multipart entry with no "when" condition, so every state of a
     * resolved block gets the same unbaked model reference.
     */
    private static final String VERTICAL_STEP_BLOCKSTATE_JSON = """
        {
          "multipart": [
            {
              "apply": {
                "model": "bitsandbalance:block/vertical_step"
              }
            }
          ]
        }
        """;
    private static final String STEP_BLOCKSTATE_JSON = """
        {
          "multipart": [
            {
              "apply": {
                "model": "bitsandbalance:block/step"
              }
            }
          ]
        }
        """;
    private static final String VERTICAL_SLAB_BLOCKSTATE_JSON = """
        {
          "multipart": [
            {
              "apply": {
                "model": "bitsandbalance:block/vertical_slab"
              }
            }
          ]
        }
        """;

    private FabricDynamicVerticalStepModelPlugin() {}

    /**
     * Each call registers a separate plugin proxy. A missing ModelLoadingPlugin class is treated
     * as the API not being installed and is silently ignored.
     */
    public static void init() {
        try {
            Class<?> pluginClass = Class.forName(
                "net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin"
            );
            // The proxy returns null for every interface method. Only initialize with exactly one
            // argument, the plugin context, does any work. Each of the two helpers logs and
            // returns on its own lookup failures, so a missing after-bake API does not stop
            // resolver registration.
            Object plugin = Proxy.newProxyInstance(
                FabricDynamicVerticalStepModelPlugin.class.getClassLoader(),
                new Class<?>[] {pluginClass},
                (proxy, method, args) -> {
                    if ("initialize".equals(method.getName()) && args != null && args.length == 1) {
                        bitsandbalance$registerFabricRendererModelWrapper(args[0]);
                        bitsandbalance$registerResolvers(args[0]);
                    }
                    return null;
                }
            );
            // ModelLoadingPlugin.register is static, which is why the receiver is null.
            pluginClass.getMethod("register", pluginClass).invoke(null, plugin);
        } catch (ClassNotFoundException absent) {
            // Optional dependency: the Fabric Model Loading API may be absent.
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Any other reflective or runtime failure here means the plugin was not registered, so
            // neither the model wrapper nor the resolvers take effect.
            LOGGER.warn("Unable to register dynamic slab-family blockstate resolvers", exception);
        }
    }

    /**
     * The context's no-argument modifyBlockModelAfterBake accessor returns an event object, and
     * the proxy listener is registered on that event.
     */
    private static void bitsandbalance$registerFabricRendererModelWrapper(Object pluginContext) {
        Method modifyBlockModelAfterBake = bitsandbalance$findMethod(
            pluginContext.getClass(),
            "modifyBlockModelAfterBake",
            0
        );
        if (modifyBlockModelAfterBake == null) {
            LOGGER.warn("Unable to find Fabric model-loading after-bake event");
            return;
        }

        Class<?> listenerClass;
        try {
            listenerClass = Class.forName(
                "net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier$AfterBakeBlock"
            );
        } catch (ClassNotFoundException exception) {
            LOGGER.warn("Unable to find Fabric after-bake block model modifier API", exception);
            return;
        }

        // For modifyModelAfterBake(model, context) the listener returns the wrapped model. For any
        // other call it returns the first argument, or null when there are no arguments, so other
        // methods pass the model through unchanged.
        Object listener = Proxy.newProxyInstance(
            FabricDynamicVerticalStepModelPlugin.class.getClassLoader(),
            new Class<?>[] {listenerClass},
            (proxy, method, args) -> {
                if ("modifyModelAfterBake".equals(method.getName())
                    && args != null
                    && args.length == 2) {
                    // The state can be null, and in that case the bridge receives null.
                    BlockState state = bitsandbalance$contextState(args[1]);
                    return org.telsalin.bitsandbalance.fabric.client.renderer
                        .EnhancedSlabFabricRendererModelBridge.wrap(args[0], state);
                }
                return args != null && args.length > 0 ? args[0] : null;
            }
        );

        try {
            Object event = modifyBlockModelAfterBake.invoke(pluginContext);
            // The event's register method is found by name and a single parameter, because the
            // listener parameter type is only known at runtime.
            Method register = bitsandbalance$findMethod(event.getClass(), "register", 1);
            if (register == null) {
                LOGGER.warn("Unable to find Fabric after-bake event register method");
                return;
            }
            register.invoke(event, listener);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            LOGGER.warn("Unable to register enhanced slab-family Fabric renderer model wrapper", exception);
        }
    }

    /**
     * Reads the block state through the context's no-argument state() method. Returns null for a
     * null context, a missing method, a value that is not a BlockState, or a failing call, so the
     * listener itself never throws from this lookup.
     */
    private static BlockState bitsandbalance$contextState(Object context) {
        if (context == null) {
            return null;
        }
        Method state = bitsandbalance$findMethod(context.getClass(), "state", 0);
        if (state == null) {
            return null;
        }
        try {
            Object value = state.invoke(context);
            return value instanceof BlockState blockState ? blockState : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    private static void bitsandbalance$registerResolvers(Object pluginContext) {
        BlockStateModelDispatcher verticalStepDefinition =
            bitsandbalance$parseDefinition(VERTICAL_STEP_BLOCKSTATE_JSON, "dynamic vertical step");
        BlockStateModelDispatcher stepDefinition =
            bitsandbalance$parseDefinition(STEP_BLOCKSTATE_JSON, "dynamic step");
        BlockStateModelDispatcher verticalSlabDefinition =
            bitsandbalance$parseDefinition(VERTICAL_SLAB_BLOCKSTATE_JSON, "dynamic vertical slab");
        // If any of the three templates fails to parse, no resolvers are registered at all, not
        // even for the families whose template parsed.
        if (verticalStepDefinition == null
                || stepDefinition == null
                || verticalSlabDefinition == null) {
            return;
        }

        Method registerBlockStateResolver = bitsandbalance$findMethod(
            pluginContext.getClass(),
            "registerBlockStateResolver",
            2
        );
        if (registerBlockStateResolver == null) {
            LOGGER.warn("Unable to find Fabric model-loading registerBlockStateResolver method");
            return;
        }

        Class<?> resolverClass;
        try {
            resolverClass = Class.forName(
                "net.fabricmc.fabric.api.client.model.loading.v1.BlockStateResolver"
            );
        } catch (ClassNotFoundException exception) {
            LOGGER.warn("Unable to find Fabric blockstate resolver API", exception);
            return;
        }

        // Scans the whole block registry. Only blocks in the bitsandbalance namespace without a
        // packaged blockstate file are considered, so a shipped JSON always takes precedence over
        // the templates.
        for (Block block : BuiltInRegistries.BLOCK) {
            Identifier blockId = BuiltInRegistries.BLOCK.getKey(block);
            if (blockId == null
                || !"bitsandbalance".equals(blockId.getNamespace())
                || bitsandbalance$hasPackagedBlockstate(blockId)) {
                continue;
            }
            // Declared final so the resolver lambda below can capture it.
            final BlockStateModelDispatcher modelDefinition;
            // The families are tested in the order vertical slab, vertical step, step, and the
            // first match wins. For example, a VerticalSlabBlock that also appears in
            // VerticalStepDynamicRegistry gets the vertical_slab template. Blocks matching no
            // family get no resolver.
            if (block instanceof FixedVerticalSlabBlock
                    || block instanceof VerticalSlabBlock
                    || VerticalSlabDynamicRegistry.getSlabForVertical(block) != null) {
                modelDefinition = verticalSlabDefinition;
            } else if (block instanceof FixedVerticalStepBlock
                    || block instanceof VerticalStepBlock
                    || VerticalStepDynamicRegistry.getVerticalSlabForVerticalStep(block) != null) {
                modelDefinition = verticalStepDefinition;
            } else if (block instanceof FixedStepBlock
                    || block instanceof StepBlock
                    || StepDynamicRegistry.getSlabForStep(block) != null) {
                modelDefinition = stepDefinition;
            } else {
                continue;
            }

            // One proxy per block captures that block, its id and its chosen template.
            // resolveBlockStates(context) then fills in models for all of the block's states.
            Object resolver = Proxy.newProxyInstance(
                FabricDynamicVerticalStepModelPlugin.class.getClassLoader(),
                new Class<?>[] {resolverClass},
                (proxy, method, args) -> {
                    if ("resolveBlockStates".equals(method.getName()) && args != null && args.length == 1) {
                        bitsandbalance$setResolvedModels(args[0], block, blockId, modelDefinition);
                    }
                    return null;
                }
            );

            try {
                // A failure for one block is logged, and the loop continues with the next block.
                registerBlockStateResolver.invoke(pluginContext, block, resolver);
            } catch (ReflectiveOperationException | RuntimeException exception) {
                LOGGER.warn("Unable to register dynamic blockstate resolver for {}", blockId, exception);
            }
        }
    }

    /**
     * Instantiates the template against the block's state definition, producing one unbaked root
     * model per state, and hands each one to the context's setModel(state, model). States absent
     * from the map are skipped. The first failing setModel call logs a warning and abandons the
     * remaining states of that block.
     */
    private static void bitsandbalance$setResolvedModels(
        Object resolverContext,
        Block block,
        Identifier blockId,
        BlockStateModelDispatcher modelDefinition
    ) {
        Method setModel = bitsandbalance$findMethod(resolverContext.getClass(), "setModel", 2);
        if (setModel == null) {
            LOGGER.warn("Unable to find Fabric blockstate resolver setModel method for {}", blockId);
            return;
        }

        Map<BlockState, BlockStateModel.UnbakedRoot> resolvedModels =
            modelDefinition.instantiate(block.getStateDefinition(), blockId::toString);
        for (BlockState state : block.getStateDefinition().getPossibleStates()) {
            BlockStateModel.UnbakedRoot model = resolvedModels.get(state);
            if (model == null) {
                continue;
            }
            try {
                setModel.invoke(resolverContext, state, model);
            } catch (ReflectiveOperationException | RuntimeException exception) {
                LOGGER.warn("Unable to assign dynamic blockstate model for {}", blockId, exception);
                return;
            }
        }
    }

    /**
     * For example, bitsandbalance:oak_step maps to
     * assets/bitsandbalance/blockstates/oak_step.json. The lookup goes through this class's class
     * loader, so only classpath resources count, not resource packs.
     */
    private static boolean bitsandbalance$hasPackagedBlockstate(Identifier blockId) {
        String resourcePath = "assets/" + blockId.getNamespace() + "/blockstates/" + blockId.getPath() + ".json";
        return FabricDynamicVerticalStepModelPlugin.class.getClassLoader().getResource(resourcePath) != null;
    }

    /**
     * resultOrPartial logs any parse error and keeps a partial result if the codec produced one.
     * The method returns null only when nothing usable came out.
     */
    private static BlockStateModelDispatcher bitsandbalance$parseDefinition(String json, String label) {
        return BlockStateModelDispatcher.CODEC
            .parse(JsonOps.INSTANCE, JsonParser.parseString(json))
            .resultOrPartial(error -> LOGGER.error("Failed to parse {} blockstate template: {}", label, error))
            .orElse(null);
    }

    /**
     * Returns the first public method, inherited ones included, that matches both the name and the
     * parameter count, or null if none does. Overloads sharing a count are not told apart.
     */
    private static Method bitsandbalance$findMethod(
        Class<?> type,
        String name,
        int parameterCount
    ) {
        for (Method method : type.getMethods()) {
            if (name.equals(method.getName()) && method.getParameterCount() == parameterCount) {
                try {
                    // Making the method accessible lets it be invoked even when it is declared on
                    // a non-public implementation class. If this is refused, the method is still
                    // returned for a plain public call.
                    method.setAccessible(true);
                } catch (RuntimeException ignored) {
                    // Public invocation is sufficient.
                }
                return method;
            }
        }
        return null;
    }
}
