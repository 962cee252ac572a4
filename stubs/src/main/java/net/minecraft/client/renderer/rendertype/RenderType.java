// Stand-in for Minecraft's RenderType: a named way of drawing, per texture; the older static getters of entity render types stay here too.
package net.minecraft.client.renderer.rendertype;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public final class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    private final String name;
    private final Identifier texture;
    private final boolean translucent;

    private RenderType(String name, Identifier texture, boolean translucent) {
        this.name = name;
        this.texture = texture;
        this.translucent = translucent;
    }

    /** One instance per name and texture, as the game caches them, so they compare with ==. */
    static RenderType get(String name, Identifier texture, boolean translucent) {
        return TYPES.computeIfAbsent(name + "|" + texture, ignored -> new RenderType(name, texture, translucent));
    }

    public String name() {
        return name;
    }

    public Identifier texture() {
        return texture;
    }

    /** Whether it blends with what is behind it, so an alpha below 1 shows. */
    public boolean isTranslucent() {
        return translucent;
    }

    public static RenderType entitySolid(Identifier texture) {
        return get("entity_solid", texture, false);
    }

    public static RenderType entityCutout(Identifier texture) {
        return get("entity_cutout", texture, false);
    }

    public static RenderType entityNoOutline(Identifier texture) {
        return get("entity_no_outline", texture, true);
    }

    public static RenderType armorCutoutNoCull(Identifier texture) {
        return get("armor_cutout_no_cull", texture, false);
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return get("entity_translucent", texture, true);
    }

    public static RenderType itemEntityTranslucentCull(Identifier texture) {
        return get("item_entity_translucent_cull", texture, true);
    }

    /** The block atlas's solid terrain layer, as the older code names it. */
    public static RenderType solid() {
        return get("solid", Identifier.withDefaultNamespace("textures/atlas/blocks.png"), false);
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
