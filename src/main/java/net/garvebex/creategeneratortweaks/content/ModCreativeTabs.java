/*
 * Registers one creative tab under the mod's ID through a deferred register. The tab shows the
 * Expert Goggles item and uses it as its icon. register must be given the mod event bus so the
 * deferred entries are actually created.
 */
package net.garvebex.creategeneratortweaks.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.garvebex.creategeneratortweaks.AnalogRedstoneCDG;

public final class ModCreativeTabs {
    private ModCreativeTabs() {
    }

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, AnalogRedstoneCDG.MODID);

    /**
     * The icon and display-item suppliers are lambdas, so the goggles item is looked up only when
     * the tab is built or drawn, not when this class loads.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN =
            TABS.register("creategeneratortweaks", () -> CreativeModeTab.builder(CreativeModeTab.Row.BOTTOM, 0)
                    .title(Component.translatable("itemGroup.creategeneratortweaks"))
                    .icon(() -> ModItems.EXPERT_GOGGLES.toStack())
                    .displayItems((parameters, output) -> output.accept(ModItems.EXPERT_GOGGLES.get()))
                    .build());

    public static void register(IEventBus modEventBus) {
        TABS.register(modEventBus);
    }
}
