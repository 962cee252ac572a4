// Stand-in for NeoForge's ChunkRenderTypeSet: the chunk layers a model draws in.
package net.neoforged.neoforge.client;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Any render type is accepted and iteration keeps insertion order, unlike NeoForge's set, which
 * rejects non-chunk render types and iterates in chunk-layer order.
 */
public final class ChunkRenderTypeSet implements Iterable<RenderType> {
    private final Set<RenderType> types;

    private ChunkRenderTypeSet(Collection<RenderType> types) {
        this.types = new LinkedHashSet<>(types);
    }

    public static ChunkRenderTypeSet of(RenderType... types) {
        return new ChunkRenderTypeSet(List.of(types));
    }

    public static ChunkRenderTypeSet union(Collection<ChunkRenderTypeSet> sets) {
        Set<RenderType> types = new LinkedHashSet<>();
        for (ChunkRenderTypeSet set : sets) {
            types.addAll(set.types);
        }
        return new ChunkRenderTypeSet(types);
    }

    public boolean isEmpty() {
        return types.isEmpty();
    }

    public boolean contains(RenderType type) {
        return types.contains(type);
    }

    @Override
    public Iterator<RenderType> iterator() {
        return types.iterator();
    }
}
