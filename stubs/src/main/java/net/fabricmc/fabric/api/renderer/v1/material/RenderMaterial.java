// Stand-in for Fabric API's RenderMaterial (renderer API v1): how a quad is drawn.
package net.fabricmc.fabric.api.renderer.v1.material;

public interface RenderMaterial {
}
