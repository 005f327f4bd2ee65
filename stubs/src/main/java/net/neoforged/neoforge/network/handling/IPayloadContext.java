package net.neoforged.neoforge.network.handling;

/** Stand-in for NeoForge's payload context: the receiving side's main thread. */
public interface IPayloadContext {
    void enqueueWork(Runnable task);
}
