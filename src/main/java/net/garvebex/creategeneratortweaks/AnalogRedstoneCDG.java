/*
 * Registers the mod's client and server config specs, its network payload handler, its items and
 * its creative tabs on the mod event bus while the mod is constructed. During common setup it adds
 * a predicate so that Create counts the Expert Goggles as worn goggles. The payload and setup
 * listeners only run later, when the bus fires their events.
 */
package net.garvebex.creategeneratortweaks;

import com.simibubi.create.content.equipment.goggles.GogglesItem;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.garvebex.creategeneratortweaks.config.GeneratorTweaksClientConfig;
import net.garvebex.creategeneratortweaks.config.GeneratorTweaksServerConfig;
import net.garvebex.creategeneratortweaks.content.ModCreativeTabs;
import net.garvebex.creategeneratortweaks.content.ModItems;
import net.garvebex.creategeneratortweaks.network.GeneratorTweaksNetwork;
import net.garvebex.creategeneratortweaks.util.ExpertGoggles;

@Mod(AnalogRedstoneCDG.MODID)
public final class AnalogRedstoneCDG {
    public static final String MODID = "creategeneratortweaks";

    /**
     * Configs, listeners and registries all go onto the same container event bus, and they have to
     * be attached here, during construction, before that bus fires its events.
     */
    public AnalogRedstoneCDG(ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.CLIENT, GeneratorTweaksClientConfig.SPEC);
        modContainer.registerConfig(ModConfig.Type.SERVER, GeneratorTweaksServerConfig.SPEC);
        modContainer.getEventBus().addListener(GeneratorTweaksNetwork::registerPayloadHandlers);
        modContainer.getEventBus().addListener(this::commonSetup);

        ModItems.register(modContainer.getEventBus());
        ModCreativeTabs.register(modContainer.getEventBus());
    }

    /**
     * enqueueWork runs the lambda on the main thread, not on the parallel setup thread, so
     * Create's predicate list is changed from one thread.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        // Make Create treat the Expert Goggles as worn goggles
        event.enqueueWork(() -> GogglesItem.addIsWearingPredicate(ExpertGoggles::isWearing));
    }
}
