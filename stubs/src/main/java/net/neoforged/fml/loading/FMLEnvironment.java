package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** Stand-in for the loader's environment: the physical side, set by the launcher. */
public final class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }
}
