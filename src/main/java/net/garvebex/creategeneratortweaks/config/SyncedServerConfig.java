/*
 * Keeps a client-side copy of the two synced server options. Reads use that copy only on a
 * physical client after applyFromServer has set the synced flag; otherwise they read the local
 * server config and fall back to the copy if that read throws. The fields are volatile so that
 * values written on one thread are seen by the others, and reset restores the defaults and clears
 * the flag.
 */
package net.garvebex.creategeneratortweaks.config;

import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Client-side snapshot of server config (received via payload).
 * Defaults to local config when not synced yet.
 */
public final class SyncedServerConfig {
    private static volatile boolean synced;

    private static volatile boolean analogRedstoneForCdgEngines = true;
    private static volatile GeneratorTweaksServerConfig.CdgStressMode cdgEngineStressMode = GeneratorTweaksServerConfig.CdgStressMode.CONSTANT;

    private SyncedServerConfig() {
    }

    public static boolean isSynced() {
        return synced;
    }

    /**
     * For example, on a dedicated server this always reads the config entry. On a client that is
     * not yet synced, if the config is not loaded and get throws, it returns the stored default of
     * true.
     */
    public static boolean analogRedstoneForCdgEngines() {
        if (synced && FMLEnvironment.dist.isClient()) {
            return analogRedstoneForCdgEngines;
        }
        try {
            return GeneratorTweaksServerConfig.ENABLE_REDSTONE_ENGINE_SPEED_CONTROL_FOR_CDG.get();
        } catch (RuntimeException ignored) {
            return analogRedstoneForCdgEngines;
        }
    }

    public static GeneratorTweaksServerConfig.CdgStressMode cdgEngineStressMode() {
        if (synced && FMLEnvironment.dist.isClient()) {
            return cdgEngineStressMode;
        }
        try {
            return GeneratorTweaksServerConfig.CDG_ENGINE_STRESS_MODE.get();
        } catch (RuntimeException ignored) {
            return cdgEngineStressMode;
        }
    }

    /**
     * A null mode is stored as CONSTANT. synced is written last, so any thread that sees synced as
     * true also sees both new values, because of volatile write ordering.
     */
    public static void applyFromServer(boolean analogEnabled, GeneratorTweaksServerConfig.CdgStressMode stressMode) {
        analogRedstoneForCdgEngines = analogEnabled;
        cdgEngineStressMode = stressMode == null ? GeneratorTweaksServerConfig.CdgStressMode.CONSTANT : stressMode;
        synced = true;
    }

    /**
     * Clearing synced sends reads back to the local config, and the defaults match the initial
     * field values.
     */
    public static void reset() {
        synced = false;
        analogRedstoneForCdgEngines = true;
        cdgEngineStressMode = GeneratorTweaksServerConfig.CdgStressMode.CONSTANT;
    }
}
