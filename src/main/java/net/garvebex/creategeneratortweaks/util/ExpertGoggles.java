package net.garvebex.creategeneratortweaks.util;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.FMLEnvironment;
import net.garvebex.creategeneratortweaks.item.ExpertGogglesItem;

/**
 * Whether a player wears the Expert Goggles in the head slot.
 */
public final class ExpertGoggles {
    private ExpertGoggles() {
    }

    public static boolean isWearing(Player player) {
        return player != null && player.getItemBySlot(EquipmentSlot.HEAD).getItem() instanceof ExpertGogglesItem;
    }

    /**
     * The client's own player; always false off the client, where the client classes are not touched.
     */
    public static boolean isWearingLocalPlayer() {
        return FMLEnvironment.dist.isClient() && isWearing(Minecraft.getInstance().player);
    }
}
