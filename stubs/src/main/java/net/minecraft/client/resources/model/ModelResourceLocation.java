package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's model id: an id and a variant. */
public record ModelResourceLocation(ResourceLocation id, String variant) {
    public static ModelResourceLocation inventory(ResourceLocation id) {
        return new ModelResourceLocation(id, "inventory");
    }

    @Override
    public String toString() {
        return id + "#" + variant;
    }
}
