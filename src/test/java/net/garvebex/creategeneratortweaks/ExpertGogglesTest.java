/*
 * Checks the Expert Goggles end to end: its creative tab, Create counting it as worn goggles,
 * fullbright gamma on the client while it is worn, the wrapping of its inventory model, and its
 * Curios renderer. The mod is loaded afresh before each test, and the handle kept gives the baked
 * models and the mod event bus. After each test the local player is cleared and a client tick
 * posted, so the gamma handler puts back any value it raised.
 */
package net.garvebex.creategeneratortweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.simibubi.create.compat.curios.GogglesCurioRenderer;
import com.simibubi.create.content.equipment.goggles.GogglesItem;
import com.simibubi.create.content.equipment.goggles.GogglesModel;

import net.garvebex.creategeneratortweaks.content.ModCreativeTabs;
import net.garvebex.creategeneratortweaks.content.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.common.NeoForge;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

class ExpertGogglesTest {
    Launcher.Loaded mod;

    @BeforeEach
    void load() throws Exception {
        mod = Launcher.load();
    }

    @AfterEach
    void leaveTheWorld() {
        Minecraft.getInstance().player = null;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * A bare player with the given stack in the head slot; ItemStack.EMPTY gives a bare head.
     */
    static Player wearing(ItemStack head) {
        Player player = new Player();
        player.setItemSlot(EquipmentSlot.HEAD, head);
        return player;
    }

    @Test
    void creativeTabHoldsTheExpertGoggles() {
        CreativeModeTab tab = ModCreativeTabs.MAIN.get();
        // The tab is titled "Generator Tweaks", shows the goggles as its icon and lists them as
        // its only item.
        assertEquals("Generator Tweaks", tab.getDisplayName().getString());
        assertSame(ModItems.EXPERT_GOGGLES.get(), tab.getIconItem().getItem());
        assertEquals(List.of(ModItems.EXPERT_GOGGLES.get()), tab.getDisplayItems());
    }

    @Test
    void createCountsExpertGogglesAsWornGoggles() {
        // Create's own goggles check accepts the Expert Goggles, but not an empty head slot.
        assertTrue(GogglesItem.isWearingGoggles(wearing(ModItems.EXPERT_GOGGLES.toStack())));
        assertFalse(GogglesItem.isWearingGoggles(wearing(ItemStack.EMPTY)));
    }

    @Test
    void gammaIsFullbrightWhileWornAndRestoredAfter() {
        OptionInstance<Double> gamma = Minecraft.getInstance().options.gamma();
        // 0.3 marks the player's own gamma so its return can be checked.
        gamma.set(0.3);
        Player player = wearing(ModItems.EXPERT_GOGGLES.toStack());
        Minecraft.getInstance().player = player;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(16.0, gamma.get());
        // A second tick while the goggles are still worn keeps 16.0 and must not take 16.0 as the
        // value to restore.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(16.0, gamma.get());

        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        // Taking the goggles off puts back the 0.3 saved before.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(0.3, gamma.get());

        player.setItemSlot(EquipmentSlot.HEAD, ModItems.EXPERT_GOGGLES.toStack());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        // Leaving the world with them on, seen as a null player, restores 0.3 too.
        Minecraft.getInstance().player = null;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(0.3, gamma.get());
    }

    @Test
    void bakingWrapsOnlyTheExpertGogglesModelInCreatesGogglesModel() {
        ModelResourceLocation goggles = ModelResourceLocation.inventory(ResourceLocation.fromNamespaceAndPath(AnalogRedstoneCDG.MODID, "expert_goggles"));
        // The model baked under the inventory location expert_goggles is Create's GogglesModel
        // wrapping the item's JSON model.
        BakedModel wrapped = mod.models().get(goggles);
        assertEquals(new Launcher.JsonModel("assets/creategeneratortweaks/models/item/expert_goggles.json"), ((GogglesModel) wrapped).original());

        ModelResourceLocation other = ModelResourceLocation.inventory(ResourceLocation.fromNamespaceAndPath("create", "goggles"));
        BakedModel otherModel = new Launcher.JsonModel("other.json");
        Map<ModelResourceLocation, BakedModel> models = new HashMap<>(Map.of(other, otherModel));
        // A baking result without the Expert Goggles model is left untouched: no other model is
        // wrapped and nothing is added.
        mod.modBus().post(new ModelEvent.ModifyBakingResult(models));
        assertEquals(Map.of(other, otherModel), models);
    }

    @Test
    void curiosRendersTheExpertGogglesWithCreatesGoggleRendererOfTheLatestReload() {
        EntityModelSet layers = Minecraft.getInstance().getEntityModels();
        GogglesCurioRenderer renderer = (GogglesCurioRenderer) CuriosRendererRegistry.getRenderer(ModItems.EXPERT_GOGGLES.get());
        // The renderer's model equals a fresh bake of Create's goggles layer.
        assertEquals(layers.bakeLayer(GogglesCurioRenderer.LAYER), renderer.model);

        // After a reload of that layer, the renderer taken from the registry again holds the newly
        // baked model.
        layers.onResourceManagerReload(List.of(GogglesCurioRenderer.LAYER));
        renderer = (GogglesCurioRenderer) CuriosRendererRegistry.getRenderer(ModItems.EXPERT_GOGGLES.get());
        assertEquals(layers.bakeLayer(GogglesCurioRenderer.LAYER), renderer.model);
    }
}
