/*
 * Registers a use-block handler that washes the held item in a class_2246.field_27097 block. The
 * checks run in order: level side, player type, level type, the config flag and the clicked block.
 * Then PaleOakWashUtil decides the result, and on success the held stack is replaced, particles
 * and a sound play, and class_1269.field_21466 is returned. Every other case returns
 * class_1269.field_5811. Config fields are read on each use, so changing them needs no new
 * registration.
 */
package org.telsalin.bitsandbalance.fabric.paleoak;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakWashUtil;
import org.telsalin.bitsandbalance.fabric.config.FabricColorsConfig;

/**
 * Server-side cauldron water-wash hook (Fabric).
 */
public final class FabricPaleOakWashingCauldron {
    private FabricPaleOakWashingCauldron() {}

    public static void init() {
        UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
            // Each guard returns class_1269.field_5811, so any failed check leaves the use to
            // other handling.
            if (level.method_8608()) return class_1269.field_5811;
            if (!(player instanceof class_3222 sp)) return class_1269.field_5811;
            if (!(level instanceof class_3218 serverLevel)) return class_1269.field_5811;

            if (!FabricColorsConfig.enablePaleOakDyeingWashing) return class_1269.field_5811;

            class_2338 pos = hitResult.method_17777();
            class_2680 state = level.method_8320(pos);
            if (!state.method_27852(class_2246.field_27097)) return class_1269.field_5811;

            class_1799 held = sp.method_5998(hand);
            // A null result means the held stack cannot be washed. The second argument passes the
            // config choice for turning wool white.
            class_1799 washed = PaleOakWashUtil.getWashedResult(held, FabricColorsConfig.enablePaleOakDyeingWoolWashesToWhite);
            if (washed == null) return class_1269.field_5811;

            // The whole held stack in that hand is replaced by the washed result.
            sp.method_6122(hand, washed);

            // Ten particles are centred over the block column at x+0.5, y+1.0, z+0.5.
            serverLevel.method_65096(
                    class_2398.field_11202,
                    pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5,
                    10, 0.25, 0.1, 0.25, 0.02
            );
            // Volume is 0.6, and the pitch is 0.9 plus 0.2 times the value drawn from the level's
            // method_8409 source.
            serverLevel.method_8396(null, pos, class_3417.field_14737, class_3419.field_15245, 0.6f, 0.9f + serverLevel.method_8409().method_43057() * 0.2f);

            return class_1269.field_21466;
        });
    }
}
