/*
 * Hooks the handle method of the set-block packet class named in @Mixin, just before it constructs
 * a BlockPlaceContext. When the packet places rather than breaks, the step runtime is enabled and
 * the held item places a step block, the stack is used through ItemStack.useOn with the packet's
 * hand and hit. The packet's own placement is then cancelled unless that use returned PASS.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

import org.telsalin.bitsandbalance.common.blocks.FixedStepBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalStepBlock;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.moulberry.axiom.packets.AxiomServerboundSetBlock")
public abstract class AxiomServerboundSetBlockStepsMixin {

    /**
     * These shadows bind to the packet's fields of the same name and type; they are only read
     * here.
     */
    @Shadow
    private boolean breaking;

    @Shadow
    private BlockHitResult blockHit;

    @Shadow
    private InteractionHand hand;

    @Inject(
            method = "handle",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/item/context/BlockPlaceContext;<init>(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/InteractionHand;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/phys/BlockHitResult;)V"
            ),
            cancellable = true,
            require = 0
    )
    private void bitsandbalance$handleStepsThroughNormalPlacement(
            MinecraftServer server,
            ServerPlayer player,
            CallbackInfo ci
    ) {
        // Break packets are left entirely to the packet's own handling.
        if (breaking) {
            return;
        }

        if (!FabricTweaksConfig.isStepRuntimeEnabled()) {
            return;
        }

        // The stack comes from the packet's hand field, so it matches the hand the packet would
        // have placed with.
        ItemStack stack = player.getItemInHand(hand);
        if (!bitsandbalance$isStepItem(stack)) {
            return;
        }

        // useOn follows the ordinary block item path, so BlockItem's placement hooks run just as
        // they do for a normal click.
        InteractionResult result = stack.useOn(new UseOnContext(player, hand, blockHit));
        // PASS means the item did nothing, so handle continues with its own placement. For
        // example, SUCCESS cancels the rest of handle so the block is not placed a second time.
        if (result != InteractionResult.PASS) {
            ci.cancel();
        }
    }

    /**
     * An item counts as a step if its block is a fixed step or fixed vertical step block, or if
     * either dynamic registry maps it to a slab or vertical slab.
     */
    private static boolean bitsandbalance$isStepItem(ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem blockItem)) {
            return false;
        }

        return blockItem.getBlock() instanceof FixedStepBlock
                || blockItem.getBlock() instanceof FixedVerticalStepBlock
                || StepDynamicRegistry.getSlabForStep(blockItem.getBlock()) != null
                || VerticalStepDynamicRegistry.getVerticalSlabForVerticalStep(blockItem.getBlock()) != null;
    }
}
