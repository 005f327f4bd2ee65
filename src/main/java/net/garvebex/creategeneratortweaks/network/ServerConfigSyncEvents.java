/*
 * On each player login, sends that player the server's analog-redstone flag and CDG stress mode so
 * that SyncedServerConfig on their client matches the server. The annotation registers it on the
 * event bus, and it keeps no state.
 */
package net.garvebex.creategeneratortweaks.network;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.garvebex.creategeneratortweaks.AnalogRedstoneCDG;
import net.garvebex.creategeneratortweaks.config.GeneratorTweaksServerConfig;

@EventBusSubscriber(modid = AnalogRedstoneCDG.MODID)
public final class ServerConfigSyncEvents {
    private ServerConfigSyncEvents() {}

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern match limits sending to server-side players and gives the typed reference
        // that sendToPlayer needs.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Sends the config values as they stand at login; this handler does not resend them
            // later.
            PacketDistributor.sendToPlayer(
                    player,
                    new ServerConfigSyncPayload(
                            GeneratorTweaksServerConfig.ENABLE_REDSTONE_ENGINE_SPEED_CONTROL_FOR_CDG.get(),
                            GeneratorTweaksServerConfig.CDG_ENGINE_STRESS_MODE.get()
                    )
            );
        }
    }
}
