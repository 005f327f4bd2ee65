package net.neoforged.fml.event.lifecycle;

/** Stand-in for the loader's client setup event. */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
