// Stand-in for Minecraft's ParticleOptions: a particle kind with its options (particles are not drawn here).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
