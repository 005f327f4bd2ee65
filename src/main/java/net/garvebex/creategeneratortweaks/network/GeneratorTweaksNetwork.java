/*
 * Registers one client-bound payload, the server config sync, under protocol version "1". It
 * decodes with ServerConfigSyncPayload.STREAM_CODEC and passes each received payload to
 * ServerConfigSyncPayload.handle.
 */
package net.garvebex.creategeneratortweaks.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Network registration.
 *
 * We currently only sync a small config payload from server -> client.
 */
public final class GeneratorTweaksNetwork {
    private static final String VERSION = "1";

    private GeneratorTweaksNetwork() {}

    public static void registerPayloadHandlers(RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar(VERSION);

        registrar.playToClient(
                ServerConfigSyncPayload.TYPE,
                ServerConfigSyncPayload.STREAM_CODEC,
                ServerConfigSyncPayload::handle
        );
    }
}
