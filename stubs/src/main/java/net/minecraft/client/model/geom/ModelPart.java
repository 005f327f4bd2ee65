package net.minecraft.client.model.geom;

/** Stand-in for a baked entity model part; it knows the layer and the loaded definition it was baked from. */
public record ModelPart(ModelLayerLocation layer, Object root) {
}
