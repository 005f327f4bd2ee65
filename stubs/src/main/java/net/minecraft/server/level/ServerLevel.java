package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's server level; the particles it sends to clients are kept so they can be read. */
public class ServerLevel extends Level {
    public final List<Burst> sentParticles = new ArrayList<>();

    public int sendParticles(DustParticleOptions options, double x, double y, double z, int count,
                             double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new Burst(options, x, y, z, count));
        return count;
    }

    public record Burst(DustParticleOptions options, double x, double y, double z, int count) {
    }
}
