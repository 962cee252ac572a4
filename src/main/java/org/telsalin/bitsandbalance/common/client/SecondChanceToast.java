/*
 * Shows a toast titled "Second Chance!" with one of four subtitles picked at random, drawn over
 * the advancement toast background with the regeneration effect icon. show() queues a fresh
 * instance on the client's toast manager. The manager's update calls record when the toast is
 * first seen and switch it to HIDE after 5000 ms. extractRenderState draws the background, icon
 * and two text lines each time it is called.
 */
package org.telsalin.bitsandbalance.common.client;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class SecondChanceToast implements Toast {
   private static final Identifier ADVANCEMENT_BACKGROUND =
           Identifier.withDefaultNamespace("toast/advancement");
   private static final Identifier REGENERATION_ICON =
           Identifier.withDefaultNamespace("textures/mob_effect/regeneration.png");
   /**
    * One object shared by every instance, so all of these toasts report the same token.
    */
   private static final Object TOKEN = new Object();

   private static final Component TITLE = Component.literal("Second Chance!");
   private static final Component[] SUBTITLES = new Component[] {
      Component.literal("You barely scraped by."),
      Component.literal("Make it count!"),
      Component.literal("It's not your time yet."),
      Component.literal("You've cheated death.")
   };
   private static final int TITLE_COLOR = 0xFFFFFF00;
   private static final int DISPLAY_MS = 5000;
   private static final int ICON_SIZE = 16;

   /**
    * Picked once per instance when it is built, uniformly over the four subtitles, so the text
    * stays the same for as long as that toast shows.
    */
   private final Component subtitle = SUBTITLES[ThreadLocalRandom.current().nextInt(SUBTITLES.length)];
   /**
    * -1 means update has not run yet; the first update stores its timeMs here as the start time.
    */
   private long firstSeenMs = -1;
   private Visibility visibility = Visibility.SHOW;

   public static void show() {
      Minecraft minecraft = Minecraft.getInstance();
      if (minecraft == null) return;
      minecraft.gui.toastManager().addToast(new SecondChanceToast());
   }

   @Override
   public Visibility getWantedVisibility() {
      return this.visibility;
   }

   @Override
   public void update(ToastManager toastManager, long timeMs) {
      if (this.firstSeenMs < 0) this.firstSeenMs = timeMs;
      // For example, if the first update comes at 1000 ms, the toast stays shown through 5999 ms
      // and is hidden from 6000 ms onward.
      this.visibility = timeMs - this.firstSeenMs >= DISPLAY_MS ? Visibility.HIDE : Visibility.SHOW;
   }

   @Override
   public void extractRenderState(GuiGraphicsExtractor graphics, Font font, long timeMs) {
      this.renderContents(graphics, font);
   }

   @Override
   public Object getToken() {
      return TOKEN;
   }

   private void renderContents(GuiGraphicsExtractor graphics, Font font) {
      this.drawBackground(graphics);
      // The 16-pixel icon at (8, 8) ends at x=24, left of the text column that starts at x=30.
      drawRegenerationIcon(graphics, 8, 8);
      graphics.text(font, TITLE, 30, 7, TITLE_COLOR);
      // -1 has every bit set, which is opaque white in ARGB; TITLE_COLOR is opaque yellow.
      graphics.text(font, this.subtitle, 30, 18, -1);
   }

   private void drawBackground(GuiGraphicsExtractor graphics) {
      graphics.blitSprite(RenderPipelines.GUI_TEXTURED, ADVANCEMENT_BACKGROUND, 0, 0, this.width(), this.height());
   }

   private static void drawRegenerationIcon(GuiGraphicsExtractor graphics, int x, int y) {
      graphics.blit(
         RenderPipelines.GUI_TEXTURED,
         REGENERATION_ICON,
         x, y,
         0, 0,
         ICON_SIZE, ICON_SIZE,
         18, 18,
         18, 18
      );
   }
}
