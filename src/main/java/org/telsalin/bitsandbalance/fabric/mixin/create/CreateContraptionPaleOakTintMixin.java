/*
 * Carries tint colours along with a moving contraption. When blocks are lifted out of the world,
 * each tintable block's colour is moved from the world's saved colour store into a per-contraption
 * map keyed by local position, and clients are told that world position no longer has a tint. When
 * blocks are placed back, each stored colour is written at the transformed destination and
 * broadcast, and then the map is emptied. The map also round-trips through the contraption's NBT,
 * so it survives save and load. Internal fields and the transform's apply method are found by
 * reflection and cached in statics shared by every instance.
 */
package org.telsalin.bitsandbalance.fabric.mixin.create;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3499;
import net.minecraft.class_7923;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorAccess;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorSavedData;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakContraptionTintData;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyeUtil;
import org.telsalin.bitsandbalance.fabric.paleoak.FabricPaleOakNetworking;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.simibubi.create.content.contraptions.Contraption")
public abstract class CreateContraptionPaleOakTintMixin implements PaleOakContraptionTintData {

    /**
     * NBT key used both when the tint list is written and when it is read back; if the two sides
     * used different strings, saved tints would be dropped without notice.
     */
    @Unique private static final String BITSANDBALANCE$PO_TINTS_TAG = "BitsAndBalancePaleOakTints";

    /**
     * Contraption-local positions -> raw RGB.
     * Keys are packed local BlockPos longs.
     */
    @Unique
    private final Long2IntOpenHashMap bitsandbalance$paleOakContraptionTints = new Long2IntOpenHashMap();

    /**
     * Reflective handles resolved on first use and cached for all instances; a failed lookup
     * leaves its handle null, so the next call tries again.
     */
    @Unique private static Method BITSANDBALANCE$STRUCTURE_TRANSFORM_APPLY;
    @Unique private static Field BITSANDBALANCE$ANCHOR_FIELD;
    @Unique private static Field BITSANDBALANCE$BLOCKS_FIELD;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void bitsandbalance$init(CallbackInfo ci) {
        // Sets -1 as the map's miss value, so a get on an untinted position returns -1, the same
        // marker that every loop here skips.
        bitsandbalance$paleOakContraptionTints.defaultReturnValue(-1);
    }

    @Override
    public Long2IntOpenHashMap bitsandbalance$getPaleOakContraptionTints() {
        return bitsandbalance$paleOakContraptionTints;
    }

    @Inject(
        method = "readNBT(Lnet/minecraft/world/level/Level;Lnet/minecraft/nbt/CompoundTag;Z)V",
        at = @At("TAIL")
    )
    private void bitsandbalance$readTintNbt(class_1937 world, class_2487 nbt, boolean spawnData, CallbackInfo ci) {
        // Clearing first makes a read replace the previous contents instead of merging with them;
        // the -1 miss value is set again here as well.
        bitsandbalance$paleOakContraptionTints.clear();
        bitsandbalance$paleOakContraptionTints.defaultReturnValue(-1);

        if (nbt == null) return;
        if (!nbt.method_10545(BITSANDBALANCE$PO_TINTS_TAG)) return;

        class_2499 list = nbt.method_10554(BITSANDBALANCE$PO_TINTS_TAG).orElse(null);
        if (list == null) return;

        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i).orElse(null);
            if (entry == null) continue;

            // Long.MIN_VALUE and -1 serve as "missing" markers, so an entry that lacks Pos or Rgb,
            // or that stores exactly those values, is dropped; for example, an entry with Pos 5
            // and no Rgb is skipped.
            long pos = entry.method_10537("Pos").orElse(Long.MIN_VALUE);
            int rgb = entry.method_10550("Rgb").orElse(-1);
            if (pos == Long.MIN_VALUE || rgb == -1) continue;

            // Only the low 24 bits are kept, so any top byte is discarded; for example, 0xFF336699
            // is stored as 0x336699.
            bitsandbalance$paleOakContraptionTints.put(pos, rgb & 0xFFFFFF);
        }
    }

    @Inject(
        method = "writeNBT(Lnet/minecraft/core/HolderLookup$Provider;Z)Lnet/minecraft/nbt/CompoundTag;",
        at = @At("RETURN")
    )
    private void bitsandbalance$writeTintNbt(@Coerce Object registries, boolean spawnPacket, CallbackInfoReturnable<class_2487> cir) {
        // Appends to the compound Create already built. When the map is empty, no key is written,
        // and a later read finds no key and leaves the map empty.
        class_2487 out = cir.getReturnValue();
        if (out == null) return;
        if (bitsandbalance$paleOakContraptionTints.isEmpty()) return;

        class_2499 list = new class_2499();
        var it = bitsandbalance$paleOakContraptionTints.long2IntEntrySet().fastIterator();
        while (it.hasNext()) {
            var e = it.next();
            int rgb = e.getIntValue();
            if (rgb == -1) continue;

            class_2487 entry = new class_2487();
            entry.method_10544("Pos", e.getLongKey());
            entry.method_10569("Rgb", rgb & 0xFFFFFF);
            list.add(entry);
        }

        out.method_10566(BITSANDBALANCE$PO_TINTS_TAG, list);
    }

    /**
     * Capture tints from world storage into the contraption, then clear them from world storage.
     */
    @Inject(
        method = "removeBlocksFromWorld(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;)V",
        at = @At("HEAD")
    )
    private void bitsandbalance$captureTintsOnAssemble(class_1937 world, class_2338 offset, CallbackInfo ci) {
        // Runs only on the server level, where the saved colour store lives; on the client this
        // leaves the map untouched.
        if (!(world instanceof class_3218 sw)) return;

        bitsandbalance$paleOakContraptionTints.defaultReturnValue(-1);

        final Object self = this;
        Class<?> contraptionClass = self.getClass();

        class_2338 anchor;
        Map<class_2338, class_3499.class_3501> blocks;

        try {
            // The fields are declared on Contraption itself, which every running contraption extends.
            while (!contraptionClass.getName().equals("com.simibubi.create.content.contraptions.Contraption")) {
                contraptionClass = contraptionClass.getSuperclass();
            }
            // anchor
            if (BITSANDBALANCE$ANCHOR_FIELD == null) {
                Field f = contraptionClass.getDeclaredField("anchor");
                f.setAccessible(true);
                BITSANDBALANCE$ANCHOR_FIELD = f;
            }

            // blocks
            if (BITSANDBALANCE$BLOCKS_FIELD == null) {
                Field f = contraptionClass.getDeclaredField("blocks");
                f.setAccessible(true);
                BITSANDBALANCE$BLOCKS_FIELD = f;
            }

            anchor = (class_2338) BITSANDBALANCE$ANCHOR_FIELD.get(self);
            //noinspection unchecked
            blocks = (Map<class_2338, class_3499.class_3501>) BITSANDBALANCE$BLOCKS_FIELD.get(self);
        } catch (Throwable ignored) {
            // If Create internals change, just do nothing safely.
            return;
        }

        // A contraption with no readable blocks captures nothing.
        if (anchor == null || blocks == null || blocks.isEmpty()) return;

        PaleOakColorSavedData data = PaleOakColorAccess.get(sw);

        for (class_3499.class_3501 blockInfo : blocks.values()) {
            // StructureBlockInfo: pos() + state()
            try {
                // Each block entry is read through the game's own types, so the names hold under any
                // mapping. If any step fails, only that block is skipped.
                class_2338 localPos = blockInfo.comp_1341();
                // Only blocks whose registry id passes isTintableDyeTarget are looked up; any
                // other block keeps whatever entry the store has.
                class_2960 id = class_7923.field_41175.method_10221(blockInfo.comp_1342().method_26204());
                if (!PaleOakDyeUtil.isTintableDyeTarget(id)) continue;

                // World position = local + anchor + offset
                class_2338 globalPos = localPos.method_10081(anchor).method_10081(offset);
                long globalLong = globalPos.method_10063();
                int rgb = data.get(globalLong);
                // -1 means no colour is stored at that world position.
                if (rgb == -1) continue;

                // Stored under the local position so the tint stays with the block while the
                // contraption moves. The world entry is then removed and every client is sent -1
                // for that position, so the colour does not linger at the vacated spot. For
                // example, local (1,0,0) with anchor (10,64,10) and offset (0,0,0) reads world
                // (11,64,10).
                bitsandbalance$paleOakContraptionTints.put(localPos.method_10063(), rgb & 0xFFFFFF);
                data.remove(globalLong);
                FabricPaleOakNetworking.sendUpdateToAll(sw, globalLong, -1);
            } catch (Throwable ignored) {
                // Skip entries that can't be read.
            }
        }
    }

    /**
     * Apply tints onto the placed structure at its new destination.
     */
    @Inject(
        method = "addBlocksToWorld(Lnet/minecraft/world/level/Level;Lcom/simibubi/create/content/contraptions/StructureTransform;)V",
        at = @At("TAIL")
    )
    private void bitsandbalance$applyTintsOnDisassemble(class_1937 world, @Coerce Object transform, CallbackInfo ci) {
        // Server only; a null transform or an empty map skips placement and leaves the map as it
        // is.
        if (!(world instanceof class_3218 sw)) return;
        if (transform == null) return;
        if (bitsandbalance$paleOakContraptionTints.isEmpty()) return;

        Method apply;
        try {
            apply = BITSANDBALANCE$STRUCTURE_TRANSFORM_APPLY;
            if (apply == null) {
                // getMethod finds only a public apply method taking one position; the Method taken
                // from the first transform's class is cached and reused for every later call.
                apply = transform.getClass().getMethod("apply", class_2338.class);
                BITSANDBALANCE$STRUCTURE_TRANSFORM_APPLY = apply;
            }
        } catch (Throwable ignored) {
            // If Create changes signature/name, just do nothing safely
            return;
        }

        PaleOakColorSavedData data = PaleOakColorAccess.get(sw);

        var it = bitsandbalance$paleOakContraptionTints.long2IntEntrySet().fastIterator();
        while (it.hasNext()) {
            var e = it.next();
            int rgb = e.getIntValue();
            if (rgb == -1) continue;

            class_2338 localPos = class_2338.method_10092(e.getLongKey());

            class_2338 targetPos;
            try {
                // A failed invoke or a null result skips only that tint, and the remaining tints
                // are still placed.
                targetPos = (class_2338) apply.invoke(transform, localPos);
            } catch (Throwable ignored) {
                continue;
            }
            if (targetPos == null) continue;
            long targetLong = targetPos.method_10063();

            // The world store and all clients receive the same masked colour at the destination.
            data.set(targetLong, rgb & 0xFFFFFF);
            FabricPaleOakNetworking.sendUpdateToAll(sw, targetLong, rgb & 0xFFFFFF);
        }

        // Emptied after placement so a later write or reassembly carries no stale tints; entries
        // skipped above are discarded as well.
        bitsandbalance$paleOakContraptionTints.clear();
    }
}
