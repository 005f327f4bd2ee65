/*
 * Checks the lines added to goggle tooltips for a player wearing Expert Goggles. These are
 * redstone power and fuel use on diesel engines, upgrade lines on the huge engine, and current and
 * generated speed on a generator. Before each test the mod is loaded and the local player wears
 * the goggles. After it the player is cleared and the client and server config specs are reloaded.
 * Each check reads the tooltip through tooltip(), which appends whether it is shown as its last
 * line.
 */
package net.garvebex.creategeneratortweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.jesz.createdieselgenerators.content.diesel_engine.huge.HugeDieselEngineBlockEntity;
import com.jesz.createdieselgenerators.content.diesel_engine.huge.PoweredEngineShaftBlockEntity;
import com.jesz.createdieselgenerators.content.diesel_engine.modular.ModularDieselEngineBlockEntity;
import com.jesz.createdieselgenerators.content.diesel_engine.normal.DieselEngineBlockEntity;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;

import net.garvebex.creategeneratortweaks.config.GeneratorTweaksClientConfig;
import net.garvebex.creategeneratortweaks.config.GeneratorTweaksServerConfig;
import net.garvebex.creategeneratortweaks.config.GeneratorTweaksServerConfig.CdgStressMode;
import net.garvebex.creategeneratortweaks.content.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.Launcher;

class GoggleTooltipTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);
    final Level level = new Level();

    @BeforeEach
    void wearExpertGoggles() throws Exception {
        Launcher.load();
        Player player = new Player();
        player.setItemSlot(EquipmentSlot.HEAD, ModItems.EXPERT_GOGGLES.toStack());
        Minecraft.getInstance().player = player;
    }

    @AfterEach
    void defaults() {
        Minecraft.getInstance().player = null;
        GeneratorTweaksClientConfig.SPEC.load();
        GeneratorTweaksServerConfig.SPEC.load();
    }

    <T extends BlockEntity> T place(T blockEntity, int power) {
        blockEntity.setLevel(level);
        // The signal source goes east of POS, where every block entity here is placed, so it
        // reaches whichever one is tested.
        level.setBlockAndUpdate(POS.relative(Direction.EAST), new BlockState(true, power));
        return blockEntity;
    }

    DieselEngineBlockEntity diesel(int power) {
        DieselEngineBlockEntity engine = place(new DieselEngineBlockEntity(POS), power);
        engine.fuel = 100;
        return engine;
    }

    /** The tooltip's lines, and whether it is shown. */
    static List<String> tooltip(BlockEntity blockEntity) {
        List<Component> lines = new ArrayList<>();
        // The huge engine is not a GeneratingKineticBlockEntity, so it is called through its own
        // method; any other block entity passed here must be one, or the cast fails.
        boolean shown = blockEntity instanceof HugeDieselEngineBlockEntity engine
                ? engine.addToGoggleTooltip(lines, false)
                : ((GeneratingKineticBlockEntity) blockEntity).addToGoggleTooltip(lines, false);
        List<String> text = new ArrayList<>(lines.stream().map(Component::getString).toList());
        // Putting the shown flag last lets one list comparison cover both the lines and the flag.
        text.add("shown: " + shown);
        return text;
    }

    /**
     * Fuel use is 0.5 mB a tick × 20 ticks = 10 mB a second and 600 a minute, at the full rate
     * because the default stress mode does not scale burn.
     */
    @Test
    void engineTooltipShowsPowerAndFuelUseToTheExpertGogglesWearer() {
        // The engine's own tooltip is not shown (it isn't turning yet); the added lines show it.
        assertEquals(List.of("  Power: 7/15", "  Fuel/s: 10.00 mB | Fuel/min: 600.00 mB", "shown: true"), tooltip(diesel(7)));
    }

    @Test
    void fuelUseFollowsTheBurnRules() {
        GeneratorTweaksServerConfig.CDG_ENGINE_STRESS_MODE.set(CdgStressMode.SCALED);
        // In SCALED mode: 10 × 7/15 ≈ 4.67 mB a second and 280 a minute; a signal of 0 burns
        // nothing.
        assertEquals("  Fuel/s: 4.67 mB | Fuel/min: 280.00 mB", tooltip(diesel(7)).get(1));
        assertEquals("  Fuel/s: 0.00 mB | Fuel/min: 0.00 mB", tooltip(diesel(0)).get(1));
        DieselEngineBlockEntity idle = diesel(7);
        // With a burn rate of 0 the fuel line is left out while the power line stays.
        idle.burnRate = 0;
        assertEquals(List.of("  Power: 7/15", "shown: true"), tooltip(idle));
    }

    @Test
    void modularEngineAddsLinesOnlyOnItsController() {
        ModularDieselEngineBlockEntity engine = place(new ModularDieselEngineBlockEntity(POS), 7);
        engine.fuel = 100;
        // A controller gets the same lines as a plain diesel engine; any other block of the engine
        // adds none and shows no tooltip.
        assertEquals(List.of("  Power: 7/15", "  Fuel/s: 10.00 mB | Fuel/min: 600.00 mB", "shown: true"), tooltip(engine));
        engine.controller = false;
        assertEquals(List.of("shown: false"), tooltip(engine));
    }

    @Test
    void hugeEngineTooltipScalesItsUpgradeLines() {
        HugeDieselEngineBlockEntity engine = place(new HugeDieselEngineBlockEntity(POS), 7);
        engine.fuel = 100;
        // At power 7: 64 × 7/15 ≈ 29.9 rpm and 32 ÷ 7/15 ≈ 68.6 su in the default mode, with 2 mB
        // a tick giving 40 mB a second.
        assertEquals(List.of("Engine speed: 29.9 rpm", "Engine capacity: 68.6 su", "  Power: 7/15",
                "  Fuel/s: 40.00 mB | Fuel/min: 2400.00 mB", "shown: true"), tooltip(engine));
        GeneratorTweaksServerConfig.CDG_ENGINE_STRESS_MODE.set(CdgStressMode.SCALED);
        // In SCALED mode the capacity line reads 32.0 su while the speed line is unchanged.
        assertEquals(List.of("Engine speed: 29.9 rpm", "Engine capacity: 32.0 su"), tooltip(engine).subList(0, 2));
    }

    @Test
    void noEngineLinesWithoutExpertGogglesOrWithTheSettingOff() {
        GeneratorTweaksClientConfig.ENABLE_ENGINE_GOGGLE_LINES.set(false);
        // Lines need the client setting on, the goggles on the head and a local player; each
        // missing one leaves no lines and no tooltip.
        assertEquals(List.of("shown: false"), tooltip(diesel(7)));
        GeneratorTweaksClientConfig.ENABLE_ENGINE_GOGGLE_LINES.set(true);
        Minecraft.getInstance().player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        assertEquals(List.of("shown: false"), tooltip(diesel(7)));
        Minecraft.getInstance().player = null;
        assertEquals(List.of("shown: false"), tooltip(diesel(7)));
    }

    @Test
    void generatorTooltipShowsOneSpeedLineWhenCurrentAndGeneratedSpeedAgree() {
        PoweredEngineShaftBlockEntity generator = place(new PoweredEngineShaftBlockEntity(POS), 0);
        // Capacity 8 at a generated 16 rpm; stress capacity reads as 8 × current speed, so 16.03
        // rpm gives 128 su and 8 rpm gives 64 su.
        generator.update(POS, 1, 8, 16);
        generator.setSpeed(16.03f);
        // 16.03 and 16 show as one Speed line; at 8 rpm, current and generated speed get a line
        // each.
        assertEquals(List.of("Stress capacity: 128 su", "  Speed: 16.0 rpm", "shown: true"), tooltip(generator));
        generator.setSpeed(8);
        assertEquals(List.of("Stress capacity: 64 su", "  Current Speed: 8.0 rpm", "  Generated Speed: 16.0 rpm", "shown: true"),
                tooltip(generator));
    }

    @Test
    void generatorSpeedLinesNeedItsOwnTooltipAndTheSetting() {
        PoweredEngineShaftBlockEntity generator = place(new PoweredEngineShaftBlockEntity(POS), 0);
        generator.update(POS, 1, 8, 16);
        // Before a speed is set the generator's own tooltip is not shown, and the speed lines are
        // not added on their own.
        assertEquals(List.of("shown: false"), tooltip(generator));
        generator.setSpeed(16);
        GeneratorTweaksClientConfig.ENABLE_GENERATOR_GOGGLE_SPEED_LINES.set(false);
        // With the setting off the generator keeps its stress capacity line and gets no speed
        // line.
        assertEquals(List.of("Stress capacity: 128 su", "shown: true"), tooltip(generator));
    }
}
