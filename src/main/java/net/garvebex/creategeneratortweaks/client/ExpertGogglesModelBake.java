/*
 * Runs after models are baked and replaces the Expert Goggles inventory model in the baked-model
 * map with Create's GogglesModel, which wraps the original. Only the first entry whose key text
 * matches is replaced, and if no key matches, the map is left unchanged.
 */
package net.garvebex.creategeneratortweaks.client;

import com.simibubi.create.content.equipment.goggles.GogglesModel;

import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.garvebex.creategeneratortweaks.AnalogRedstoneCDG;

/**
 * Wraps the baked Expert Goggles inventory model in Create's GogglesModel.
 */
@EventBusSubscriber(modid = AnalogRedstoneCDG.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ExpertGogglesModelBake
{
    private ExpertGogglesModelBake()
    {
    }

    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event)
    {
        Map<ModelResourceLocation, BakedModel> models = event.getModels();

        ModelResourceLocation target = null;
        BakedModel original = null;

        // Keys are matched by their string form, so a key such as
        // "creategeneratortweaks:expert_goggles#inventory" matches, while that item's variants
        // without "#inventory" are skipped. The loop breaks before any put, so the map is never
        // changed while it is being iterated.
        for (Map.Entry<ModelResourceLocation, BakedModel> entry : models.entrySet()) {
            String id = String.valueOf(entry.getKey());
            if (id.contains("creategeneratortweaks:expert_goggles") && id.contains("#inventory")) {
                target = entry.getKey();
                original = entry.getValue();
                break;
            }
        }

        // Both values are checked because a matched key could still map to a null model, and
        // wrapping null would produce a broken GogglesModel.
        if (target != null && original != null) {
            models.put(target, new GogglesModel(original));
        }
    }
}
