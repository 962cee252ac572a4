package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_338;

import org.telsalin.bitsandbalance.fabric.config.FabricClientConfig;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Adjusts hover/click detection to account for chat heads.
 */
@Mixin(class_338.class)
public class ChatComponentHoverMixin {

    private static final int CHAT_HEAD_GROUP_OFFSET_X = 1;
    private static final int CHAT_HEAD_TEXT_SPACING   = 3;

    /**
     * ordinal = 0 selects the first double argument, the x coordinate; y is left unchanged.
     */
    @ModifyVariable(method = "getClickedComponentStyleAt", at = @At("HEAD"),
        argsOnly = true, ordinal = 0)
    private double bitsandbalance$adjustHoverX(double mouseX) {
        if (!FabricClientConfig.enableChatHeads) return mouseX;
        // shift left by the space the chat heads take before the text
        int textOffsetX = FabricClientConfig.chatHeadSize
            + FabricClientConfig.chatHeadOffset
            + CHAT_HEAD_TEXT_SPACING
            + CHAT_HEAD_GROUP_OFFSET_X;
        // For example, chatHeadSize 8 and chatHeadOffset 0 give 8 + 0 + 3 + 1 = 12, so mouseX 20
        // is tested as 8.
        return mouseX - textOffsetX;
    }
}
