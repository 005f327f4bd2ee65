package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

/** Stand-in for Minecraft's registry keys: the two registries the mod adds to. */
public final class Registries {
    /**
     * The key is typed ResourceKey<Item> here; Minecraft's registry keys are typed by the
     * registry, as ResourceKey<Registry<Item>>.
     */
    public static final ResourceKey<Item> ITEM = new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "item"));
    public static final ResourceKey<CreativeModeTab> CREATIVE_MODE_TAB =
            new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "creative_mode_tab"));

    private Registries() {
    }
}
