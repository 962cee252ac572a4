// Stand-in for Fabric API's EventFactory: array-backed events whose invoker calls every listener.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class EventFactory {
    private EventFactory() {
    }

    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new ArrayBackedEvent<>(type, invokerFactory);
    }

    /**
     * The empty invoker is ignored in this stub, so an event with no listeners uses the factory's
     * invoker over an empty array; Fabric API uses the given empty invoker then.
     */
    public static <T> Event<T> createArrayBacked(Class<? super T> type, T emptyInvoker, Function<T[], T> invokerFactory) {
        return createArrayBacked(type, invokerFactory);
    }

    private static final class ArrayBackedEvent<T> extends Event<T> {
        private final Class<? super T> type;
        private final Function<T[], T> invokerFactory;
        private final List<T> listeners = new ArrayList<>();

        ArrayBackedEvent(Class<? super T> type, Function<T[], T> invokerFactory) {
            this.type = type;
            this.invokerFactory = invokerFactory;
            update();
        }

        @Override
        public synchronized void register(T listener) {
            listeners.add(listener);
            update();
        }

        @SuppressWarnings("unchecked")
        private void update() {
            invoker = invokerFactory.apply(listeners.toArray((T[]) Array.newInstance(type, 0)));
        }
    }
}
