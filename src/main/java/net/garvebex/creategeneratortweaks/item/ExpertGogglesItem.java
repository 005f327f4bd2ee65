package net.garvebex.creategeneratortweaks.item;

import com.simibubi.create.content.equipment.goggles.GogglesItem;

import net.minecraft.world.item.Item;

/**
 * Expert Goggles: a Create goggles item; all behaviour comes from {@link GogglesItem}.
 */
public class ExpertGogglesItem extends GogglesItem {
    /**
     * Properties go straight to GogglesItem; this type adds no state.
     */
    public ExpertGogglesItem(Item.Properties properties) {
        super(properties);
    }
}
