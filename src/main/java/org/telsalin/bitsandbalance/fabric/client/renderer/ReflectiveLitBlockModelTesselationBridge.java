package org.telsalin.bitsandbalance.fabric.client.renderer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.List;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;

/**
 * Hands a list of model parts to a model renderer (the vanilla tesselator, Sodium, a submit
 * collector) as one BlockStateModel. The model is a proxy, so every interface the running
 * BlockStateModel carries (Fabric's FabricBlockStateModel among them) keeps its default
 * behaviour over these parts.
 */
public final class ReflectiveLitBlockModelTesselationBridge {
    private ReflectiveLitBlockModelTesselationBridge() {
    }

    /** A model whose parts are the given ones, in order. */
    @SuppressWarnings("unchecked")
    public static BlockStateModel createBlockStateModelProxy(List<BlockStateModelPart> parts) throws ReflectiveOperationException {
        List<BlockStateModelPart> modelParts = List.copyOf(parts);
        InvocationHandler handler = (proxy, method, args) -> {
            if ("collectParts".equals(method.getName()) && args != null && args.length == 2) {
                ((List<BlockStateModelPart>) args[1]).addAll(modelParts);
                return null;
            }
            if (method.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            return switch (method.getName()) {
                case "hashCode" -> System.identityHashCode(proxy);
                case "equals" -> proxy == args[0];
                case "toString" -> "EnhancedSlabPartsModel" + modelParts;
                default -> throw new NoSuchMethodException(method.toString());
            };
        };
        return (BlockStateModel) Proxy.newProxyInstance(ReflectiveLitBlockModelTesselationBridge.class.getClassLoader(),
                new Class<?>[] {BlockStateModel.class}, handler);
    }
}
