package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Stand-in for Minecraft's coloured dust particle. */
public record DustParticleOptions(Vector3f color, float scale) {
}
