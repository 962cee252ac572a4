/*
 * Carries pale oak colors and candle bundle colors and contents between server and client. On the
 * server, the send methods build payloads from saved data or from the given values and send them
 * either to every player the level lists or to one player. On the client, initClient registers
 * receivers that write those payloads into the shared client caches and then ask the renderer to
 * redraw. A bulk payload clears its cache before applying, so it replaces the whole cache, while
 * an update payload patches one position. Payloads that arrive before initClient has run are not
 * handled by this code.
 */
package org.telsalin.bitsandbalance.fabric.paleoak;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.lang.reflect.Method;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_638;

import org.telsalin.bitsandbalance.common.blockentity.CandleBundleBlockEntity;
import org.telsalin.bitsandbalance.common.candle.CandleBundleAccess;
import org.telsalin.bitsandbalance.common.candle.CandleBundleColorClientCache;
import org.telsalin.bitsandbalance.common.candle.CandleBundleColorUtil;
import org.telsalin.bitsandbalance.common.candle.CandleBundleContentsClientCache;
import org.telsalin.bitsandbalance.common.candle.CandleBundleSavedData;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorAccess;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorClientCache;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorSavedData;
import org.telsalin.bitsandbalance.fabric.network.CandleBundleColorsBulkPayload;
import org.telsalin.bitsandbalance.fabric.network.CandleBundleColorsUpdatePayload;
import org.telsalin.bitsandbalance.fabric.network.CandleBundleContentsUpdatePayload;
import org.telsalin.bitsandbalance.fabric.network.PaleOakColorBulkPayload;
import org.telsalin.bitsandbalance.fabric.network.PaleOakColorUpdatePayload;

public final class FabricPaleOakNetworking {
    private FabricPaleOakNetworking() {}

    /**
     * Tries three renderer methods by name through reflection, in order, and stops at the first
     * that is found and invoked without throwing. Every failure is swallowed, so a renderer
     * exposing none of these public methods just gets no extra redraw. A null position or a
     * missing client level returns early.
     */
    private static void bitsandbalance$forceRerenderAt(class_2338 pos) {
        if (pos == null) return;
        try {
            class_310 mc = class_310.method_1551();
            if (mc == null || mc.field_1687 == null) return;
            Object levelRenderer = mc.field_1769;
            if (levelRenderer == null) return;

            // Try setBlocksDirty first
            try {
                // Marks the one-block range pos..pos; an exception from the lookup or from invoke
                // drops through to the section-based fallbacks below.
                Method m = levelRenderer.getClass().getMethod("setBlocksDirty", class_2338.class, class_2338.class);
                m.invoke(levelRenderer, pos, pos);
                return;
            } catch (Throwable ignored) {
                // Fall through to section-based dirty marking
            }
            // Fallback: mark the containing section and its neighbours dirty
            int sx = pos.method_10263() >> 4;
            // Each coordinate is shifted right by 4, which is floor division by 16: 17 gives 1 and
            // -1 gives -1, so negative coordinates land in the correct section.
            int sy = pos.method_10264() >> 4;
            int sz = pos.method_10260() >> 4;
            try {
                Method m = levelRenderer.getClass().getMethod("setSectionDirtyWithNeighbors", int.class, int.class, int.class);
                m.invoke(levelRenderer, sx, sy, sz);
                return;
            } catch (Throwable ignored) {
            }
            // Last resort: mark only the containing section dirty
            try {
                Method m = levelRenderer.getClass().getMethod("setSectionDirty", int.class, int.class, int.class);
                m.invoke(levelRenderer, sx, sy, sz);
            } catch (Throwable ignored) {}
        } catch (Throwable ignored) {
            // Silently ignore rerender failures; re-render isn't critical for logic
        }
    }

    /**
     * Each receiver queues its work onto the client's executor, so cache writes and world reads go
     * through that executor rather than running inside the receive callback.
     */
    public static void initClient() {
        ClientPlayNetworking.registerGlobalReceiver(PaleOakColorUpdatePayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    // The cache is written before the redraw so the color provider reads the new
                    // color when the block is rebuilt.
                    PaleOakColorClientCache.apply(payload.pos(), payload.rgb());

                    // Trigger rerender of the updated block.
                    class_638 level = class_310.method_1551().field_1687;
                    // With no client level, the cache is still updated but nothing is redrawn.
                    if (level != null) {
                        class_2338 p = class_2338.method_10092(payload.pos());
                        // Passes the current state as both the old and the new state, so the world
                        // is unchanged and only the notification fires; the reflective dirty
                        // marking follows as a second trigger.
                        level.method_8413(p, level.method_8320(p), level.method_8320(p), 3);
                        bitsandbalance$forceRerenderAt(p);
                    }
                })
        );

        ClientPlayNetworking.registerGlobalReceiver(PaleOakColorBulkPayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    // Clearing first means positions missing from the bulk payload lose their
                    // color, so the payload is the full set of colors.
                    PaleOakColorClientCache.clear();
                    long[] pos = payload.positions();
                    int[] rgb = payload.rgbs();
                    // Mismatched arrays are cut to the shorter one: 5 positions and 3 colors apply
                    // only the first 3 pairs.
                    int n = Math.min(pos.length, rgb.length);
                    for (int i = 0; i < n; i++) {
                        PaleOakColorClientCache.apply(pos[i], rgb[i]);
                    }

                    // Refresh the whole renderer after a bulk update.
                    try {
                        class_310 mc = class_310.method_1551();
                        if (mc != null && mc.field_1769 != null) {
                            // Looked up by name; if the lookup fails, the cache is still fully
                            // loaded but this handler triggers no redraw.
                            Method m = mc.field_1769.getClass().getMethod("allChanged");
                            m.invoke(mc.field_1769);
                        }
                    } catch (Throwable ignored) {
                        // Not critical.
                    }
                })
        );

        ClientPlayNetworking.registerGlobalReceiver(CandleBundleColorsUpdatePayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    // One color per bundle slot, c0 to c3, stored under the packed position.
                    CandleBundleColorClientCache.apply(payload.pos(), payload.c0(), payload.c1(), payload.c2(), payload.c3());

                    class_638 level = class_310.method_1551().field_1687;
                    if (level != null) {
                        class_2338 p = class_2338.method_10092(payload.pos());
                        // Unlike the pale oak update, only the block-update notification is sent
                        // here, with no reflective dirty marking.
                        level.method_8413(p, level.method_8320(p), level.method_8320(p), 3);
                    }
                })
        );

        ClientPlayNetworking.registerGlobalReceiver(CandleBundleColorsBulkPayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    // Replaces the bundle color cache as a whole, and no renderer refresh follows.
                    CandleBundleColorClientCache.clear();

                    long[] pos = payload.positions();
                    int[] c0 = payload.c0();
                    int[] c1 = payload.c1();
                    int[] c2 = payload.c2();
                    int[] c3 = payload.c3();

                    // The count is the minimum of all five lengths: 4 positions with a c2 of
                    // length 2 apply only 2 entries.
                    int n = pos.length;
                    n = Math.min(n, c0.length);
                    n = Math.min(n, c1.length);
                    n = Math.min(n, c2.length);
                    n = Math.min(n, c3.length);

                    for (int i = 0; i < n; i++) {
                        CandleBundleColorClientCache.apply(pos[i], c0[i], c1[i], c2[i], c3[i]);
                    }
                })
        );

        ClientPlayNetworking.registerGlobalReceiver(CandleBundleContentsUpdatePayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    class_638 level = class_310.method_1551().field_1687;
                    // This handler returns before touching the cache when no level is loaded, so
                    // contents sent then are dropped, unlike the color handlers.
                    if (level == null) return;
                    // Store contents in the client cache.
                    CandleBundleContentsClientCache.apply(payload.pos(), payload.s0(), payload.s1(), payload.s2(), payload.s3());
                    // Also update the block entity locally.
                    class_2338 pos = class_2338.method_10092(payload.pos());
                    // Only a CandleBundleBlockEntity at that position is updated, always with four
                    // stacks in slot order.
                    class_2586 be = level.method_8321(pos);
                    if (be instanceof CandleBundleBlockEntity bundleBe) {
                        bundleBe.setCandles(List.of(payload.s0(), payload.s1(), payload.s2(), payload.s3()));
                    }
                    // Trigger rerender of this block.
                    level.method_8413(pos, level.method_8320(pos), level.method_8320(pos), 3);
                })
        );
    }

    /**
     * Builds a separate payload for each player the level lists.
     */
    public static void sendUpdateToAll(class_3218 level, long posLong, int rgb) {
        for (class_3222 sp : level.method_18456()) {
            ServerPlayNetworking.send(sp, new PaleOakColorUpdatePayload(posLong, rgb));
        }
    }

    /**
     * Flattens the saved color map into two parallel arrays so index i pairs a position with its
     * color. An empty map sends empty arrays, which on the client just clears the cache.
     */
    public static void sendBulkTo(class_3222 player, class_3218 level) {
        PaleOakColorSavedData data = PaleOakColorAccess.get(level);
        Long2IntOpenHashMap map = data.snapshot();

        long[] positions = new long[map.size()];
        int[] rgbs = new int[map.size()];
        int i = 0;
        for (Long2IntMap.Entry entry : map.long2IntEntrySet()) {
            positions[i] = entry.getLongKey();
            rgbs[i] = entry.getIntValue();
            i++;
        }

        ServerPlayNetworking.send(player, new PaleOakColorBulkPayload(positions, rgbs));
    }

    /**
     * Sends the four slot colors for one bundle position to each player the level lists.
     */
    public static void sendCandleBundleUpdateToAll(class_3218 level, long posLong, int c0, int c1, int c2, int c3) {
        for (class_3222 sp : level.method_18456()) {
            ServerPlayNetworking.send(sp, new CandleBundleColorsUpdatePayload(posLong, c0, c1, c2, c3));
        }
    }

    /**
     * Always sends exactly four slots. Stacks past the list size, or all four when stacks is null,
     * become class_1799.field_8037, and entries after the fourth are ignored. The four values are
     * built once and shared by every payload.
     */
    public static void sendCandleBundleContentsUpdateToAll(class_3218 level, long posLong, List<class_1799> stacks) {
        class_1799 s0 = (stacks != null && stacks.size() > 0) ? stacks.get(0).method_46651(1) : class_1799.field_8037;
        class_1799 s1 = (stacks != null && stacks.size() > 1) ? stacks.get(1).method_46651(1) : class_1799.field_8037;
        class_1799 s2 = (stacks != null && stacks.size() > 2) ? stacks.get(2).method_46651(1) : class_1799.field_8037;
        class_1799 s3 = (stacks != null && stacks.size() > 3) ? stacks.get(3).method_46651(1) : class_1799.field_8037;
        for (class_3222 sp : level.method_18456()) {
            ServerPlayNetworking.send(sp, new CandleBundleContentsUpdatePayload(posLong, s0, s1, s2, s3));
        }
    }

    /**
     * Colors are computed on the server from each saved entry's stacks with
     * CandleBundleColorUtil.computeBundleColors, and only the first four values of its result are
     * sent. Entry i fills index i of all five arrays, and empty saved data sends empty arrays,
     * which clear the client's bundle color cache.
     */
    public static void sendCandleBundleBulkTo(class_3222 player, class_3218 level) {
        CandleBundleSavedData bundleData = CandleBundleAccess.get(level);
        List<CandleBundleSavedData.Entry> entries = bundleData.snapshot();

        long[] positions = new long[entries.size()];
        int[] c0 = new int[entries.size()];
        int[] c1 = new int[entries.size()];
        int[] c2 = new int[entries.size()];
        int[] c3 = new int[entries.size()];

        for (int i = 0; i < entries.size(); i++) {
            CandleBundleSavedData.Entry e = entries.get(i);
            positions[i] = e.pos();
            int[] colors = CandleBundleColorUtil.computeBundleColors(e.stacks());
            c0[i] = colors[0];
            c1[i] = colors[1];
            c2[i] = colors[2];
            c3[i] = colors[3];
        }

        ServerPlayNetworking.send(player, new CandleBundleColorsBulkPayload(positions, c0, c1, c2, c3));
    }
}
