package org.telsalin.bitsandbalance.network;

import java.util.HashSet;
import java.util.Set;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.fabric.network.EnhancedSlabMaterialBulkPayload;
import org.telsalin.bitsandbalance.fabric.network.EnhancedSlabMaterialUpdatePayload;

/**
 * The NeoForge registration of the slab material payloads that {@link EnhancedSlabMaterialSync}
 * sends, and their client side: each fills the client cache of slab materials.
 */
public final class EnhancedSlabMaterialPayloads {
    private static boolean registered;

    private EnhancedSlabMaterialPayloads() {
    }

    /** Once per game: a second start in the same game (the tests restart) keeps the first's. */
    public static void register(RegisterPayloadHandlersEvent event) {
        if (registered) {
            return;
        }
        registered = true;
        event.registrar("1")
                .playToClient(EnhancedSlabMaterialUpdatePayload.TYPE, EnhancedSlabMaterialUpdatePayload.STREAM_CODEC, EnhancedSlabMaterialPayloads::onUpdate)
                .playToClient(EnhancedSlabMaterialBulkPayload.TYPE, EnhancedSlabMaterialBulkPayload.STREAM_CODEC, EnhancedSlabMaterialPayloads::onBulk);
    }

    /** No slabs left at the position removes its entry. */
    private static void onUpdate(EnhancedSlabMaterialUpdatePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> EnhancedSlabMaterialSavedData.rememberClient(payload.dimensionId(), payload.pos(), payload.toSlabs()));
    }

    /** The window replaces what the cache held inside it: entries the server no longer lists go. */
    private static void onBulk(EnhancedSlabMaterialBulkPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            int count = Math.min(payload.positions().length, payload.slabTags().length);
            Set<Long> incoming = new HashSet<>();
            for (int i = 0; i < count; i++) {
                incoming.add(payload.positions()[i]);
            }
            EnhancedSlabMaterialSavedData.clearClientChunkRangeExcept(payload.dimensionId(), payload.centerChunkX(), payload.centerChunkZ(), payload.chunkRadius(), incoming);
            for (int i = 0; i < count; i++) {
                EnhancedSlabMaterialSavedData.rememberClient(payload.dimensionId(), payload.positions()[i], payload.toSlabs(i));
            }
        });
    }
}
