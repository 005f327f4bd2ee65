/*
 * Checks how the server's settings reach a client. A login of a server player sends a snapshot,
 * which the client then reads in place of its own config. A dedicated server always reads its live
 * config. Before each test the settings are moved off their loaded values so synced values can be
 * told apart. After it the client side, the snapshot and the defaults are restored.
 */
package net.garvebex.creategeneratortweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.garvebex.creategeneratortweaks.config.GeneratorTweaksServerConfig;
import net.garvebex.creategeneratortweaks.config.GeneratorTweaksServerConfig.CdgStressMode;
import net.garvebex.creategeneratortweaks.config.SyncedServerConfig;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

class ServerConfigSyncTest {
    @BeforeEach
    void serverSettings() throws Exception {
        Launcher.load();
        // Analog control off and SCALED mode; both are changed again after login below, so the
        // snapshot can be told from the live values.
        GeneratorTweaksServerConfig.ENABLE_REDSTONE_ENGINE_SPEED_CONTROL_FOR_CDG.set(false);
        GeneratorTweaksServerConfig.CDG_ENGINE_STRESS_MODE.set(CdgStressMode.SCALED);
    }

    @AfterEach
    void defaults() {
        FMLEnvironment.dist = Dist.CLIENT;
        SyncedServerConfig.reset();
        GeneratorTweaksServerConfig.SPEC.load();
    }

    @Test
    void loginSendsTheServerSettingsToTheClient() {
        // Posting the login event makes the mod send the settings as they are now; changing them
        // afterwards must not touch what was sent.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(new ServerPlayer()));
        GeneratorTweaksServerConfig.ENABLE_REDSTONE_ENGINE_SPEED_CONTROL_FOR_CDG.set(true);
        GeneratorTweaksServerConfig.CDG_ENGINE_STRESS_MODE.set(CdgStressMode.VANILLA);

        // The client side still reads the values from login, false and SCALED, not the live true
        // and VANILLA.
        assertTrue(SyncedServerConfig.isSynced());
        assertFalse(SyncedServerConfig.analogRedstoneForCdgEngines());
        assertEquals(CdgStressMode.SCALED, SyncedServerConfig.cdgEngineStressMode());

        // A dedicated server reads its own settings.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        assertTrue(SyncedServerConfig.analogRedstoneForCdgEngines());
        assertEquals(CdgStressMode.VANILLA, SyncedServerConfig.cdgEngineStressMode());

        FMLEnvironment.dist = Dist.CLIENT;
        // After reset a client falls back to the live config.
        SyncedServerConfig.reset();
        assertTrue(SyncedServerConfig.analogRedstoneForCdgEngines());
        assertEquals(CdgStressMode.VANILLA, SyncedServerConfig.cdgEngineStressMode());
    }

    @Test
    void loginOfAPlayerThatIsNotAServerPlayerSendsNothing() {
        // A plain Player logging in is not a server player, so nothing is sent and nothing is
        // marked synced.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(new Player()));
        assertFalse(SyncedServerConfig.isSynced());
    }
}
