// Stand-in for Minecraft's RegistryOps: codec operations that can see the registries.
package net.minecraft.resources;

public final class RegistryOps {
    private RegistryOps() {
    }

    /** What the registries look like while data loads. */
    public interface RegistryInfoLookup {
    }
}
