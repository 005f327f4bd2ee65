package net.minecraft.client.model.geom;

/** Stand-in for a baked entity model part; it knows the layer it was baked from. */
public record ModelPart(ModelLayerLocation layer) {
}
