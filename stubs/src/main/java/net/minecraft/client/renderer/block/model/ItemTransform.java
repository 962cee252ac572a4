// Stand-in for Minecraft's ItemTransform: how an item model is turned, moved and scaled in one display context.
package net.minecraft.client.renderer.block.model;

import org.joml.Vector3f;

public record ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
    public static final ItemTransform NO_TRANSFORM = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1.0F, 1.0F, 1.0F));
}
