// Stand-in for Fabric API's RendererAccess (renderer API v1): the renderer in use, if a mod (Indigo, Indium) registered one.
package net.fabricmc.fabric.api.renderer.v1;

public final class RendererAccess {
    public static final RendererAccess INSTANCE = new RendererAccess();

    private Renderer renderer;

    private RendererAccess() {
    }

    public void registerRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    /** The registered renderer, or null. */
    public Renderer getRenderer() {
        return renderer;
    }

    public boolean hasRenderer() {
        return renderer != null;
    }
}
