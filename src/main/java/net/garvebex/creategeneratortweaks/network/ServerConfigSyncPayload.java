/*
 * Carries the server's analog-redstone flag and CDG stress mode to a client as one record. The
 * codec writes the boolean and then the enum, and decode reads them back in that same order. The
 * handler queues the apply step through the payload context so SyncedServerConfig is updated on
 * the client main thread rather than the network thread.
 */
package net.garvebex.creategeneratortweaks.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.garvebex.creategeneratortweaks.AnalogRedstoneCDG;
import net.garvebex.creategeneratortweaks.config.GeneratorTweaksServerConfig;
import net.garvebex.creategeneratortweaks.config.SyncedServerConfig;

/**
 * Server -> client config synchronization (server-side "truth" for gameplay logic).
 *
 * Sent on login so clients know what the server has configured.
 */
public record ServerConfigSyncPayload(boolean analogRedstoneForCdgEngines,
                                      GeneratorTweaksServerConfig.CdgStressMode cdgEngineStressMode) implements CustomPacketPayload {

    /**
     * The id is namespaced by the mod id and must be the same on both sides for the payload to be
     * routed to this codec and handler.
     */
    public static final CustomPacketPayload.Type<ServerConfigSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(AnalogRedstoneCDG.MODID, "server_config_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ServerConfigSyncPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ServerConfigSyncPayload decode(RegistryFriendlyByteBuf buf) {
            boolean analog = buf.readBoolean();
            // Must read in exactly the order encode writes; readEnum decodes by ordinal, so the
            // CdgStressMode constants need the same order on server and client.
            GeneratorTweaksServerConfig.CdgStressMode mode = buf.readEnum(GeneratorTweaksServerConfig.CdgStressMode.class);
            return new ServerConfigSyncPayload(analog, mode);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ServerConfigSyncPayload payload) {
            buf.writeBoolean(payload.analogRedstoneForCdgEngines());
            buf.writeEnum(payload.cdgEngineStressMode());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ServerConfigSyncPayload payload, IPayloadContext context) {
        // Ensure we execute on the client main thread.
        context.enqueueWork(() -> {
            SyncedServerConfig.applyFromServer(payload.analogRedstoneForCdgEngines(), payload.cdgEngineStressMode());
        });
    }
}
