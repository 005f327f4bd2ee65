package net.garvebex.creategeneratortweaks.content;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.garvebex.creategeneratortweaks.AnalogRedstoneCDG;
import net.garvebex.creategeneratortweaks.item.ExpertGogglesItem;

public final class ModItems {
    private ModItems() {
    }

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(AnalogRedstoneCDG.MODID);

    /**
     * The name must stay expert_goggles: ExpertGogglesModelBake looks for its inventory model by it.
     */
    public static final DeferredItem<ExpertGogglesItem> EXPERT_GOGGLES =
            ITEMS.register("expert_goggles", () -> new ExpertGogglesItem(new Item.Properties()));

    /**
     * Must be given the mod event bus; until then the item is never registered.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
