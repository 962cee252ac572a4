/*
 * Drives the recovery compass HUD overlay on the client. An end-of-tick handler turns the overlay
 * on while a recovery compass is in either hand and copies the coordinate toggle into it. An
 * item-use callback flips that toggle on a non-sneaking right-click with the compass. The private
 * showingCoords flag is the source copied into FabricRecoveryCompassHudOverlay, and it resets
 * whenever no compass is held. Each call to init registers both handlers again.
 */
package org.telsalin.bitsandbalance.fabric.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;

public class FabricRecoveryCompassClient {
    // Track compass state
    private static boolean showingCoords = false;

    /**
     * Initialize recovery compass client features.
     */
    public static void init() {
        // Register tick event handler
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // When the feature is disabled, the overlay flags keep whatever values they last had.
            if (!FabricTweaksConfig.enableImprovedRecoveryCompass) {
                return;
            }
            // If neither display option is on, the overlay flags are likewise left untouched.
            if (!FabricTweaksConfig.recoveryCompassShowDistance &&
                !FabricTweaksConfig.recoveryCompassShowCoordsOnRightClick) {
                return;
            }
            
            // Check if player is holding a recovery compass
            LocalPlayer player = client.player;
            if (player == null || player.level() == null) {
                return;
            }
            
            ItemStack mainHand = player.getMainHandItem();
            ItemStack offHand = player.getOffhandItem();
            
            boolean holdingCompass = bitsandbalance$isRecoveryCompass(mainHand) ||
                bitsandbalance$isRecoveryCompass(offHand);
            
            // Putting the compass away clears the toggle, so coordinates start hidden the next
            // time it is held.
            if (!holdingCompass) {
                FabricRecoveryCompassHudOverlay.isActive = false;
                showingCoords = false;
                return;
            }
            
            // Update overlay
            FabricRecoveryCompassHudOverlay.isActive = true;
            FabricRecoveryCompassHudOverlay.showingCoords = showingCoords;
        });
        
        // Register item use event for right-click toggle
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (!FabricTweaksConfig.enableImprovedRecoveryCompass) {
                return InteractionResult.PASS;
            }
            
            ItemStack stack = player.getItemInHand(hand);
            if (!bitsandbalance$isRecoveryCompass(stack)) {
                return InteractionResult.PASS;
            }
            
            // Only the client-side LocalPlayer toggles the flag. For any other player instance the
            // use passes through.
            if (player instanceof LocalPlayer localPlayer) {
                // 检查 Shift 键是否按住，如果按住则允许原版行为
                boolean isShiftHeld = localPlayer.isShiftKeyDown();
                // Holding shift passes the click through to vanilla behavior, while SUCCESS
                // consumes the use.
                if (!isShiftHeld && FabricTweaksConfig.recoveryCompassShowCoordsOnRightClick) {
                    showingCoords = !showingCoords;
                    // The new value is pushed to the overlay immediately instead of waiting for
                    // the next tick to copy it.
                    FabricRecoveryCompassHudOverlay.showingCoords = showingCoords;
                    return InteractionResult.SUCCESS;
                }
                return InteractionResult.PASS;
            }
            
            return InteractionResult.PASS;
        });
    }
    
    /**
     * Null and empty stacks count as not being a recovery compass.
     */
    private static boolean bitsandbalance$isRecoveryCompass(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.getItem() == Items.RECOVERY_COMPASS;
    }
}
