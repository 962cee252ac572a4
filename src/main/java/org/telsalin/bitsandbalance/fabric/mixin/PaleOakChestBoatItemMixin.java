/*
 * Applies the same dyed-color transfer as the class_1749 hooks to the class named ChestBoatItem,
 * which is targeted by string and marked @Pseudo so a missing class does not fail loading. It
 * keeps its own thread-local, filled at the start of use and removed at its return. The spawn
 * redirects inside use copy a pending RGB other than -1 onto a spawned class_10255. Hooks on the
 * return of getBoat and createEntity set the stack's RGB directly on the returned boat. Only the
 * minecraft:pale_oak_chest_boat item id passes the filters here.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_10255;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyedEntityBridge;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "net.minecraft.world.item.ChestBoatItem")
public abstract class PaleOakChestBoatItemMixin {

    /**
     * This class's own pending value; the redirects below read only this field, never the one in
     * the class_1749 hooks.
     */
    @Unique
    private static final ThreadLocal<Integer> bitsandbalance$paleOakPendingPlacedRgb = new ThreadLocal<>();

    /**
     * Stores -1 on every path that rejects the item, so the redirects never reuse a value from an
     * earlier call.
     */
    @Inject(method = "use", at = @At("HEAD"), require = 0)
    private void bitsandbalance$capturePendingPlacedRgb(class_1937 level, class_1657 player, class_1268 hand, CallbackInfoReturnable<?> cir) {
        if (player == null) {
            bitsandbalance$paleOakPendingPlacedRgb.set(-1);
            return;
        }

        class_1799 stack = player.method_5998(hand);
        if (stack == null) {
            bitsandbalance$paleOakPendingPlacedRgb.set(-1);
            return;
        }

        class_2960 itemId =
                class_7923.field_41178.method_10221(stack.method_7909());

        if (itemId == null || !"minecraft".equals(itemId.method_12836())) {
            bitsandbalance$paleOakPendingPlacedRgb.set(-1);
            return;
        }

        if (!"pale_oak_chest_boat".equals(itemId.method_12832())) {
            bitsandbalance$paleOakPendingPlacedRgb.set(-1);
            return;
        }

        // Stores the stack's RGB, which is -1 when the stack has no custom color, so an undyed
        // chest boat leaves the spawned entity untouched.
        bitsandbalance$paleOakPendingPlacedRgb.set(PaleOakItemColor.get(stack));
    }

    /**
     * Clears the pending value once use returns; until the next HEAD hook runs, the redirects read
     * null.
     */
    @Inject(method = "use", at = @At("RETURN"), require = 0)
    private void bitsandbalance$clearPendingPlacedRgb(class_1937 level, class_1657 player, class_1268 hand, CallbackInfoReturnable<?> cir) {
        bitsandbalance$paleOakPendingPlacedRgb.remove();
    }

    /**
     * Makes the original method_8649 call and returns its result unchanged. The RGB is applied
     * only on success, only to a class_10255, and only when it is not -1.
     */
    @Redirect(
            method = "use",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z"),
            require = 0
    )
    private boolean bitsandbalance$addFreshEntityAndCopyDyedRgb(class_1937 level, class_1297 entity) {
        boolean result = level.method_8649(entity);
        if (result && entity instanceof class_10255 boat) {
            Integer rgb = bitsandbalance$paleOakPendingPlacedRgb.get();
            if (rgb != null && rgb != -1) {
                ((PaleOakDyedEntityBridge) (Object) boat)
                        .bitsandbalance$setPaleOakRgb(rgb);
            }
        }
        return result;
    }

    /**
     * The same handling for an addFreshEntity call made on a class_3218 receiver.
     */
    @Redirect(
            method = "use",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z"),
            require = 0
    )
    private boolean bitsandbalance$addFreshEntityAndCopyDyedRgb_serverLevel(class_3218 level, class_1297 entity) {
        boolean result = level.method_8649(entity);
        if (result && entity instanceof class_10255 boat) {
            Integer rgb = bitsandbalance$paleOakPendingPlacedRgb.get();
            if (rgb != null && rgb != -1) {
                ((PaleOakDyedEntityBridge) (Object) boat)
                        .bitsandbalance$setPaleOakRgb(rgb);
            }
        }
        return result;
    }

    /**
     * No result is available here, so a class_10255 entity receives the pending RGB without any
     * success check.
     */
    @Redirect(
            method = "use",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;addFreshEntityWithPassengers(Lnet/minecraft/world/entity/Entity;)V"),
            require = 0
    )
    private void bitsandbalance$addFreshEntityWithPassengersAndCopyDyedRgb_serverLevel(class_3218 level, class_1297 entity) {
        level.method_30771(entity);
        if (entity instanceof class_10255 boat) {
            Integer rgb = bitsandbalance$paleOakPendingPlacedRgb.get();
            if (rgb != null && rgb != -1) {
                ((PaleOakDyedEntityBridge) (Object) boat)
                        .bitsandbalance$setPaleOakRgb(rgb);
            }
        }
    }

    /**
     * Here require = 0 is set, unlike the getBoat hook on class_1749, so a missing target is
     * tolerated. The RGB, -1 included, is written to the returned boat.
     */
    @Inject(
            method = "getBoat(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/phys/HitResult;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/player/Player;)Lnet/minecraft/world/entity/vehicle/boat/AbstractBoat;",
            at = @At("RETURN"),
            require = 0
    )
    private void bitsandbalance$copyDyedRgbToSpawnedChestBoat(
            class_1937 level,
            class_239 hitResult,
            class_1799 stack,
            class_1657 player,
            CallbackInfoReturnable<class_10255> cir
    ) {
        class_10255 boat = cir.getReturnValue();
        if (boat == null || stack == null) return;

        class_2960 itemId =
                class_7923.field_41178.method_10221(stack.method_7909());

        if (itemId == null || !"minecraft".equals(itemId.method_12836())) return;
        if (!"pale_oak_chest_boat".equals(itemId.method_12832())) return;

        int rgb = PaleOakItemColor.get(stack);
        ((PaleOakDyedEntityBridge) (Object) boat)
                .bitsandbalance$setPaleOakRgb(rgb);
    }

    /**
     * Delegates with the same arguments, so createEntity and getBoat share the single chest boat
     * filter.
     */
    @Inject(
            method = "createEntity",
            at = @At("RETURN"),
            require = 0
    )
    private void bitsandbalance$copyDyedRgbToSpawnedChestBoat_createEntity(
            class_1937 level,
            class_239 hitResult,
            class_1799 stack,
            class_1657 player,
            CallbackInfoReturnable<class_10255> cir
    ) {
        bitsandbalance$copyDyedRgbToSpawnedChestBoat(level, hitResult, stack, player, cir);
    }
}
