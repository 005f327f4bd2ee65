package com.simibubi.create.content.equipment.goggles;

import net.minecraft.client.resources.model.BakedModel;

/** Stand-in for Create's goggles item model, which wraps the baked one. */
public record GogglesModel(BakedModel original) implements BakedModel {
}
