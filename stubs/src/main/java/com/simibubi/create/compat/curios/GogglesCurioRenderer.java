package com.simibubi.create.compat.curios;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Create's Curios renderer of goggles worn in a curio slot, built from the baked goggle layer. */
public class GogglesCurioRenderer {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("create", "goggles"), "goggles");

    public final ModelPart model;

    public GogglesCurioRenderer(ModelPart model) {
        this.model = model;
    }
}
