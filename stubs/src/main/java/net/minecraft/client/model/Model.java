// Stand-in for Minecraft's Model: a model part tree made from a baked layer; drawing is a no-op, the layer it came from is kept.
package net.minecraft.client.model;

public abstract class Model {
    private final String layer;

    protected Model(String layer) {
        this.layer = layer;
    }

    public String layer() {
        return layer;
    }

    /** A model of one layer with nothing of its own. */
    public static class Simple extends Model {
        public Simple(String layer) {
            super(layer);
        }
    }
}
