package net.minecraft.client.model.geom;

/** Stand-in for the client's entity model layers. */
public class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        return new ModelPart(layer);
    }
}
