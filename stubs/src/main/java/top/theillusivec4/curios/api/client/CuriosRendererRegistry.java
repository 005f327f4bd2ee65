package top.theillusivec4.curios.api.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;

/** Stand-in for Curios' renderer registry: a renderer supplier for each item. */
public final class CuriosRendererRegistry {
    private static final Map<Item, Supplier<?>> RENDERERS = new HashMap<>();

    private CuriosRendererRegistry() {
    }

    public static void register(Item item, Supplier<?> renderer) {
        RENDERERS.put(item, renderer);
    }

    /**
     * An unregistered item gives null here, whereas Curios returns an empty Optional.
     */
    public static Object getRenderer(Item item) {
        Supplier<?> renderer = RENDERERS.get(item);
        return renderer == null ? null : renderer.get();
    }
}
