/*
 * Carries the dyed RGB of a pale oak boat or chest boat item over to the boat entity it spawns,
 * through hooks on class_1749. A HEAD hook on use stores the stack's RGB in a thread-local, or -1
 * for any other item. Redirects around the addFreshEntity and addFreshEntityWithPassengers calls
 * inside use apply that RGB to a spawned class_10255 through PaleOakDyedEntityBridge, and the
 * RETURN hook on use removes it. Separately, hooks on the return of getBoat and createEntity read
 * the stack again and set its RGB, -1 included, on the returned boat. Every hook except the
 * getBoat one uses require = 0, so a missing target is skipped without an error.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_10255;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1749;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyedEntityBridge;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1749.class)
public abstract class PaleOakBoatItemMixin {

    /**
     * Pending RGB for the use call running on this thread: null outside a call, -1 when the item
     * is not a dyed pale oak boat.
     */
    @Unique
    private static final ThreadLocal<Integer> bitsandbalance$paleOakPendingPlacedRgb = new ThreadLocal<>();

    /**
     * Every path stores a value, so the redirects never see a value left from an earlier call.
     * Only the two minecraft pale oak boat ids pass the filter.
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

        String path = itemId.method_12832();
        if (!"pale_oak_boat".equals(path) && !"pale_oak_chest_boat".equals(path)) {
            bitsandbalance$paleOakPendingPlacedRgb.set(-1);
            return;
        }

        int rgb = PaleOakItemColor.get(stack); // -1 if not dyed
        bitsandbalance$paleOakPendingPlacedRgb.set(rgb);

        if ("pale_oak_chest_boat".equals(path) && rgb != -1) {
        }
    }

    /**
     * Removes the value rather than storing -1; the redirects treat null the same as -1.
     */
    @Inject(method = "use", at = @At("RETURN"), require = 0)
    private void bitsandbalance$clearPendingPlacedRgb(class_1937 level, class_1657 player, class_1268 hand, CallbackInfoReturnable<?> cir) {
        bitsandbalance$paleOakPendingPlacedRgb.remove();
    }

    /**
     * Makes the original method_8649 call itself and returns its result unchanged. The RGB is set
     * only when the entity was added, is a class_10255, and a value other than -1 is pending.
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
     * Same handling for the case where use calls addFreshEntity on a class_3218 receiver; which
     * redirect takes effect depends on the call found in use.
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
     * This call returns nothing, so the RGB is applied whenever the entity is a class_10255, with
     * no success check.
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
     * Unlike the redirects, this hook passes -1 to the boat as well, so an undyed pale oak stack
     * writes -1 to the entity explicitly.
     */
    @Inject(
            method = "getBoat(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/phys/HitResult;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/player/Player;)Lnet/minecraft/world/entity/vehicle/boat/AbstractBoat;",
            at = @At("RETURN"))
    private void bitsandbalance$copyDyedRgbToSpawnedBoat(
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

        String path = itemId.method_12832();
        if (!"pale_oak_boat".equals(path) && !"pale_oak_chest_boat".equals(path)) return;

        int rgb = PaleOakItemColor.get(stack); // -1 if not dyed
        ((PaleOakDyedEntityBridge) (Object) boat)
                .bitsandbalance$setPaleOakRgb(rgb);

        if ("pale_oak_chest_boat".equals(path) && rgb != -1) {
            // Only looks up the entity type id; the result is not used
            try {
                class_7923.field_41177.method_10221(boat.method_5864());
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Delegates with the same arguments, so getBoat and createEntity apply identical filtering.
     */
    @Inject(
            method = "createEntity",
            at = @At("RETURN"),
            require = 0
    )
    private void bitsandbalance$copyDyedRgbToSpawnedBoat_createEntity(
            class_1937 level,
            class_239 hitResult,
            class_1799 stack,
            class_1657 player,
            CallbackInfoReturnable<class_10255> cir
    ) {
        bitsandbalance$copyDyedRgbToSpawnedBoat(level, hitResult, stack, player, cir);
    }
}
