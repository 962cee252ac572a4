// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod names (particles are not shown here).
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions SPLASH = new ParticleOptions() {
    };

    private ParticleTypes() {
    }
}
