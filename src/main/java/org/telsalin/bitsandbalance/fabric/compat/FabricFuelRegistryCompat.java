/*
 * Registers furnace fuel values through whichever Fabric fuel API is present, found by reflection
 * so the code loads without either one. register tries the build-event API first, then the older
 * registry instance. It throws IllegalStateException if neither class exists or a reflective call
 * fails. In both paths the caller's callback gets a Registrar whose add calls a matching add
 * method on the builder or registry. With the event API the callback runs each time the event
 * fires; with the legacy registry it runs once, immediately.
 */
package org.telsalin.bitsandbalance.fabric.compat;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.function.Consumer;

import net.minecraft.class_1792;

public final class FabricFuelRegistryCompat {
    private FabricFuelRegistryCompat() {
    }

    public static void register(Consumer<Registrar> callback) {
        try {
            if (tryRegisterWithEvents(callback) || tryRegisterWithLegacyRegistry(callback)) {
                return;
            }
            // Both helpers return false only when their API class is missing.
            throw new IllegalStateException("Fabric fuel registry API is unavailable on this node");
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Fabric fuel registry API is unavailable on this node", exception);
        }
    }

    private static boolean tryRegisterWithEvents(Consumer<Registrar> callback) throws ReflectiveOperationException {
        try {
            Class<?> fuelRegistryEventsClass = Class.forName("net.fabricmc.fabric.api.registry.FuelRegistryEvents");
            Object buildEvent = fuelRegistryEventsClass.getField("BUILD").get(null);
            Class<?> buildCallbackClass = Class.forName("net.fabricmc.fabric.api.registry.FuelRegistryEvents$BuildCallback");
            // A dynamic proxy stands in for the callback interface, which cannot be named at
            // compile time. Every call on it returns null, and only build with at least one
            // argument does any work, using args[0] as the builder.
            Object listener = Proxy.newProxyInstance(
                buildCallbackClass.getClassLoader(),
                new Class<?>[] { buildCallbackClass },
                (proxy, method, args) -> {
                    if ("build".equals(method.getName())
                        && args != null
                        && args.length >= 1) {
                        Object builder = args[0];
                        callback.accept((item, burnTime) -> invokeBuilderAdd(builder, item, burnTime));
                    }
                    return null;
                }
            );
            // The listener is attached through the first public one-argument register method on
            // the event object.
            findSingleArgumentMethod(buildEvent.getClass(), "register").invoke(buildEvent, listener);
            return true;
        } catch (ClassNotFoundException exception) {
            return false;
        }
    }

    private static boolean tryRegisterWithLegacyRegistry(Consumer<Registrar> callback) throws ReflectiveOperationException {
        final Class<?> fuelRegistryClass;
        try {
            fuelRegistryClass = Class.forName("net.fabricmc.fabric.api.registry.FuelRegistry");
        } catch (ClassNotFoundException exception) {
            return false;
        }
        Object registry = fuelRegistryClass.getField("INSTANCE").get(null);
        // Here the registry instance itself is the target of add.
        callback.accept((item, burnTime) -> invokeBuilderAdd(registry, item, burnTime));
        return true;
    }

    private static void invokeBuilderAdd(Object builder, class_1792 item, int burnTime) {
        try {
            // Takes the first public add(X, int or Integer) whose X accepts the item's runtime
            // class; reflection unboxes the burn time for an int parameter. If nothing matches,
            // the loop ends and the final throw reports it.
            for (Method method : builder.getClass().getMethods()) {
                if ("add".equals(method.getName())
                    && method.getParameterCount() == 2) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    boolean burnTimeMatches = parameterTypes[1] == int.class || parameterTypes[1] == Integer.class;
                    if (burnTimeMatches && parameterTypes[0].isAssignableFrom(item.getClass())) {
                        method.invoke(builder, item, burnTime);
                        return;
                    }
                }
            }
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to register Fabric fuel value for item " + item, exception);
        }

        throw new IllegalStateException("No compatible Fabric fuel builder add(Item, int) method was found");
    }

    private static Method findSingleArgumentMethod(Class<?> owner, String name) {
        return Arrays.stream(owner.getMethods())
            .filter(method -> name.equals(method.getName()))
            .filter(method -> method.getParameterCount() == 1)
            .findFirst()
            .orElseThrow(() -> new IllegalStateException("Missing method " + name + " on " + owner.getName()));
    }

    /**
     * Receives item and burn-time pairs from the caller's callback.
     */
    @FunctionalInterface
    public interface Registrar {
        void add(class_1792 item, int burnTime);
    }
}
