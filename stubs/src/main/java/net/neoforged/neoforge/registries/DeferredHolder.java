// Stand-in for NeoForge's DeferredHolder: a registered value, bound once its registry's event has run.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final Identifier id;
    private T value;

    DeferredHolder(Identifier id) {
        this.id = id;
    }

    /**
     * Called only by DeferredRegister here; NeoForge's holder also looks itself up in its registry
     * when read.
     */
    void bind(T value) {
        this.value = value;
    }

    public Identifier getId() {
        return id;
    }

    public boolean isBound() {
        return value != null;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new IllegalStateException("Registry entry not present: " + id);
        }
        return value;
    }

    @Override
    public R value() {
        return get();
    }
}
