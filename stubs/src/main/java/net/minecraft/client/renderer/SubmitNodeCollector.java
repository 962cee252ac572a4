// Stand-in for Minecraft's SubmitNodeCollector: where renderers hand what they draw; drawing is a no-op here.
package net.minecraft.client.renderer;

public interface SubmitNodeCollector {
}
