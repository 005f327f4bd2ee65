package net.neoforged.fml.event.lifecycle;

/** Stand-in for the loader's common setup event. */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
