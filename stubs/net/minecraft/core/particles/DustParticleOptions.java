// Stand-in for Minecraft's DustParticleOptions: a coloured dust particle (the host draws no particles).
package net.minecraft.core.particles;

import org.joml.Vector3f;

public final class DustParticleOptions implements ParticleOptions {
    public DustParticleOptions(Vector3f color, float scale) {}
}
