/*
 * Renders items through the client's item renderer into an immediate buffer and collects the
 * vertex alphas, showing that the fade holds only inside ItemShareClient.renderWithAlpha and is
 * gone once its callback returns. A second test adds one chat line and probes
 * getClickedComponentStyleAt at three x positions on that line. This checks that the click area
 * sits where the text is drawn, to the right of the heads.
 */
package org.telsalin.bitsandbalance.fabric.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.StandInClient;

class ItemShareFadeTest {
    @TempDir
    Path configDir;

    @Test
    void sharedItemDrawnInChatIsFadedAndAnyOtherIsOpaque() {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
        StandInClient.join(player -> { });
        ItemStack stone = new ItemStack(Items.STONE);

        assertEquals(List.of(255), vertexAlphas(stone));
        // 0.4 of 255 is 102, so every vertex written inside the callback carries that alpha, and
        // the render after it is back to 255.
        ItemShareClient.renderWithAlpha(0.4F, () -> assertEquals(List.of(102), vertexAlphas(stone)));
        assertEquals(List.of(255), vertexAlphas(stone));
    }

    @Test
    void chatClickIsTestedLeftOfTheChatHeads() {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
        ChatComponent chat = Minecraft.getInstance().gui.getChat();
        chat.addMessage(Component.literal("abc")); // 18 pixels wide, from x = 4
        double lineY = Gui.GUI_HEIGHT - 40 - 4;

        // Heads of 8 pixels, offset 0: the text starts 8 + 0 + 3 + 1 = 12 pixels further right.
        assertNull(chat.getClickedComponentStyleAt(10, lineY), "on the head");
        // With the 12 pixel shift the text spans x 16 to 34, so x 10 lies on the head, 30 on the
        // text and 35 past its end; all three probes share one y.
        assertNotNull(chat.getClickedComponentStyleAt(30, lineY));
        assertNull(chat.getClickedComponentStyleAt(35, lineY), "past the text");
    }

    /** The distinct alphas of the vertices the item renderer writes for the stack. */
    private static List<Integer> vertexAlphas(ItemStack stack) {
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate();
        Minecraft.getInstance().getItemRenderer().renderStatic(stack, ItemDisplayContext.GUI, 0xF000F0, 0, new PoseStack(), buffers, null, 0);
        // The unsigned shift keeps the top byte as 0 to 255, so an opaque colour gives 255 rather
        // than -1; distinct folds the vertices of every buffer into one list, so a one-element
        // list means they all share that alpha.
        return buffers.buffers().values().stream().flatMap(buffer -> buffer.colors().stream()).map(color -> color >>> 24).distinct().toList();
    }
}
