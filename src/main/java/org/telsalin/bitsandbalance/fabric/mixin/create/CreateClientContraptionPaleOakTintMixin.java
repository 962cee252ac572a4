package org.telsalin.bitsandbalance.fabric.mixin.create;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.class_2338;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakContraptionTintData;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakLocalTintLookup;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When a contraption is rendered, Create constructs a VirtualRenderWorld (ClientContraption.renderLevel).
 * We expose a virtual-local tint lookup on that rendered level and install the snapshot tints
 * into it right after it's created.
 */
@Pseudo
@Mixin(targets = "com.simibubi.create.content.contraptions.render.ClientContraption")
public class CreateClientContraptionPaleOakTintMixin {

    /**
     * These lookups run once and are then shared by every instance. The renderLevel and
     * contraption lookups use getDeclaredField on the runtime class, so those fields must be
     * declared on that exact class. If they are not, the lookup throws and nothing is installed.
     * The blocks lookup also searches the superclasses of the contraption's runtime class.
     */
    private static Field BITSANDBALANCE$RENDER_LEVEL;
    private static Field BITSANDBALANCE$CONTRAPTION;
    private static Field BITSANDBALANCE$BLOCKS;

    @Inject(method = "setupRenderLevelAndRenderedBlockEntities()V", at = @At("TAIL"))
    private void bitsandbalance$installLocalTintsIntoVirtualWorld(CallbackInfo ci) {
        final Object self = this;

        final Object renderLevel;
        final Object contraption;
        try {
            // Cache reflective field lookups
            if (BITSANDBALANCE$RENDER_LEVEL == null) {
                BITSANDBALANCE$RENDER_LEVEL = self.getClass().getDeclaredField("renderLevel");
                BITSANDBALANCE$RENDER_LEVEL.setAccessible(true);
            }
            if (BITSANDBALANCE$CONTRAPTION == null) {
                BITSANDBALANCE$CONTRAPTION = self.getClass().getDeclaredField("contraption");
                BITSANDBALANCE$CONTRAPTION.setAccessible(true);
            }

            renderLevel = BITSANDBALANCE$RENDER_LEVEL.get(self);
            contraption = BITSANDBALANCE$CONTRAPTION.get(self);
        } catch (Throwable ignored) {
            return;
        }

        // Our VirtualRenderWorld mixin implements the local lookup interface.
        if (!(renderLevel instanceof PaleOakLocalTintLookup lookup)) return;
        // The old tints are cleared before the contraption is checked. This way a rebuilt render
        // level never keeps tints from an earlier setup, even when there is nothing new to
        // install.
        lookup.bitsandbalance$clearPaleOakLocalTints();

        if (!(contraption instanceof PaleOakContraptionTintData tintData)) return;

        Long2IntOpenHashMap tints = tintData.bitsandbalance$getPaleOakContraptionTints();
        if (tints == null || tints.isEmpty()) return;

        // Optional safety: validate tints are for blocks that exist in this contraption.
        Map<class_2338, ?> blocks = null;
        try {
            if (BITSANDBALANCE$BLOCKS == null) {
                Class<?> c = contraption.getClass();
                Field f = null;
                while (f == null) {
                    try {
                        f = c.getDeclaredField("blocks");
                    } catch (NoSuchFieldException nsfe) {
                        c = c.getSuperclass();
                        if (c == null) throw nsfe;
                    }
                }
                f.setAccessible(true);
                BITSANDBALANCE$BLOCKS = f;
            }
            //noinspection unchecked
            blocks = (Map<class_2338, ?>) BITSANDBALANCE$BLOCKS.get(contraption);
        } catch (Throwable ignored) {
            // If we can't read blocks, we'll still install tints (client-only visuals).
        }

        var it = tints.long2IntEntrySet().fastIterator();
        while (it.hasNext()) {
            var e = it.next();
            int rgb = e.getIntValue();
            // -1 means "no tint" here and is never installed as a color.
            if (rgb == -1) continue;

            class_2338 localPos = class_2338.method_10092(e.getLongKey());
            // If the blocks map was read, a tint is only installed for a position the contraption
            // actually contains. If reading failed, blocks stays null and every entry is
            // installed.
            if (blocks != null && !blocks.containsKey(localPos)) continue;

            // The mask keeps only the low 24 RGB bits. For example, 0xFF12AB34 becomes 0x12AB34.
            lookup.bitsandbalance$setPaleOakRawColor(localPos, rgb & 0xFFFFFF);
        }
    }
}
