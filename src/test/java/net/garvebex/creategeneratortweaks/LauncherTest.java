/*
 * Checks that loading the mod registers its Expert Goggles item, its single creative tab, the
 * server-config sync payload and both config specs, and that analog engine speed control is on by
 * default.
 */
package net.garvebex.creategeneratortweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import net.garvebex.creategeneratortweaks.config.GeneratorTweaksClientConfig;
import net.garvebex.creategeneratortweaks.config.GeneratorTweaksServerConfig;
import net.garvebex.creategeneratortweaks.item.ExpertGogglesItem;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

class LauncherTest {
    /**
     * Builds an id in the mod's namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(AnalogRedstoneCDG.MODID, path);
    }

    @Test
    void launcherLoadsTheModWithItsItemTabPayloadAndConfigs() throws Exception {
        Launcher.Loaded mod = Launcher.load();

        assertEquals(AnalogRedstoneCDG.MODID, mod.modId());
        assertInstanceOf(ExpertGogglesItem.class, mod.items().get(id("expert_goggles")));
        // The tab id is the mod id itself, and it is the only tab.
        assertEquals(Set.of(id("creategeneratortweaks")), mod.tabs().keySet());
        // The sync payload is registered at version "1".
        assertEquals("1", PayloadRegistrar.REGISTERED.get(id("server_config_sync")).version());
        assertEquals(GeneratorTweaksClientConfig.SPEC, mod.container().configs().get(ModConfig.Type.CLIENT));
        assertEquals(GeneratorTweaksServerConfig.SPEC, mod.container().configs().get(ModConfig.Type.SERVER));
        assertTrue(GeneratorTweaksServerConfig.ENABLE_REDSTONE_ENGINE_SPEED_CONTROL_FOR_CDG.get());
    }
}
