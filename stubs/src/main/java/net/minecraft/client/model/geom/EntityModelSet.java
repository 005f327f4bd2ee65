package net.minecraft.client.model.geom;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the client's entity model layers: each resource reload loads them afresh, and before
 * the first one no layer can be baked.
 */
public class EntityModelSet {
    private Map<ModelLayerLocation, Object> roots = Map.of();

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        Object root = roots.get(layer);
        if (root == null) throw new IllegalArgumentException("No model for layer " + layer);
        return new ModelPart(layer, root);
    }

    /** The resource reload: each given layer gets a newly loaded definition. */
    public void onResourceManagerReload(Collection<ModelLayerLocation> layers) {
        Map<ModelLayerLocation, Object> loaded = new HashMap<>();
        layers.forEach(layer -> loaded.put(layer, new Object()));
        roots = loaded;
    }
}
