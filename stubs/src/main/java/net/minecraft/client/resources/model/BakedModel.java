package net.minecraft.client.resources.model;

/** Stand-in for a baked model; the host's models carry nothing else. */
public interface BakedModel {
}
