package net.garvebex.creategeneratortweaks.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.garvebex.creategeneratortweaks.AnalogRedstoneCDG;
import net.garvebex.creategeneratortweaks.content.ModItems;

/**
 * Optional Curios compatibility, implemented with reflection so Curios is not required.
 * If Curios is present, we register a Curios renderer for the Expert Goggles item.
 */
@EventBusSubscriber(modid = AnalogRedstoneCDG.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class CuriosCompatClient {
    private CuriosCompatClient() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork moves the lookup onto the main client thread rather than the parallel setup
        // thread.
        event.enqueueWork(CuriosCompatClient::tryRegisterExpertGogglesCuriosRenderer);
    }

    private static void tryRegisterExpertGogglesCuriosRenderer() {
        try {
            // Resolved first so that, without Curios, the throw ends everything at once through
            // the catch below.
            Class<?> curiosRegistry = Class.forName("top.theillusivec4.curios.api.client.CuriosRendererRegistry");

            Item item = ModItems.EXPERT_GOGGLES.get();

            // Bake the goggle model layer and construct Create's GogglesCurioRenderer(ModelPart)
            Class<?> minecraftClass = Class.forName("net.minecraft.client.Minecraft");
            // Each null check returns quietly, leaving the item with no Curios renderer.
            Object mc = minecraftClass.getMethod("getInstance").invoke(null);
            if (mc == null) return;

            Object entityModels = minecraftClass.getMethod("getEntityModels").invoke(mc);
            if (entityModels == null) return;

            Class<?> rendererClass = Class.forName("com.simibubi.create.compat.curios.GogglesCurioRenderer");
            Field layerField = rendererClass.getField("LAYER");
            Object layerLocation = layerField.get(null);
            if (layerLocation == null) return;

            Method bakeLayer = entityModels.getClass().getMethod("bakeLayer", layerLocation.getClass());

            Class<?> modelPartClass = Class.forName("net.minecraft.client.model.geom.ModelPart");
            Constructor<?> ctor = rendererClass.getConstructor(modelPartClass);

            // The layer is baked each time Curios asks for a renderer: the model layers are loaded by the
            // resource reload after client setup, and loaded afresh by each later reload.
            // A failing bake or constructor, or a null model part, yields null instead of throwing into the Curios registry.
            Supplier<Object> supplier = () -> {
                try {
                    Object modelPart = bakeLayer.invoke(entityModels, layerLocation);
                    if (modelPart == null) return null;
                    return ctor.newInstance(modelPart);
                } catch (Throwable ignored) {
                    return null;
                }
            };

            // Register renderer for our item
            Method register = curiosRegistry.getMethod("register", Item.class, Supplier.class);
            // Any Throwable from here or above, including a missing class or a changed signature,
            // drops registration silently.
            register.invoke(null, item, supplier);
        } catch (Throwable ignored) {
            // Curios not present or signature mismatch => ignore
        }
    }
}
