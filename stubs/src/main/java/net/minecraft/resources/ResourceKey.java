package net.minecraft.resources;

/** Stand-in for Minecraft's registry key, typed by what the registry holds. */
public record ResourceKey<T>(ResourceLocation location) {
}
