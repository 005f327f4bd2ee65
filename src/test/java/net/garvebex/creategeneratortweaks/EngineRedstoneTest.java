/*
 * Checks that a redstone signal beside a diesel engine scales its speed, stress capacity, fuel
 * burn and sound pitch by power/15, and that a signal of 0 stops it and sends red dust. It also
 * checks how the stress-mode and particle settings change this. Each test builds engines on one
 * shared level, places a signal source east of the engine or shaft, and runs one server tick and
 * one client tick. The result is compared as [speed, capacity, fuel burned, pitch]. Settings a
 * test changes are put back by reloading the server config spec after it.
 */
package net.garvebex.creategeneratortweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.jesz.createdieselgenerators.content.diesel_engine.huge.HugeDieselEngineBlockEntity;
import com.jesz.createdieselgenerators.content.diesel_engine.huge.PoweredEngineShaftBlockEntity;
import com.jesz.createdieselgenerators.content.diesel_engine.modular.ModularDieselEngineBlockEntity;
import com.jesz.createdieselgenerators.content.diesel_engine.normal.DieselEngineBlockEntity;

import net.garvebex.creategeneratortweaks.config.GeneratorTweaksServerConfig;
import net.garvebex.creategeneratortweaks.config.GeneratorTweaksServerConfig.CdgStressMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.Launcher;

class EngineRedstoneTest {
    /**
     * Tolerance for every float comparison, since values such as 96 × 7/15 are not exact in float.
     */
    static final float DELTA = 1e-4f;
    /**
     * The factor a signal of 7 gives: 7/15, about 0.4667.
     */
    static final float SEVEN = 7 / 15f;
    static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * The huge engine's shaft sits apart from the engine so each can have its own signal source
     * east of it.
     */
    static final BlockPos SHAFT_POS = new BlockPos(0, 64, 4);

    /**
     * Collects the sound pitches and particle bursts of every engine run in one test, so checks
     * read the latest pitch or the whole list.
     */
    final ServerLevel level = new ServerLevel();

    @BeforeAll
    static void load() throws Exception {
        // Loads the mod, with its configs, once for the class.
        Launcher.load();
    }

    @AfterEach
    void defaults() {
        // Reloading the spec restores config defaults, so a setting changed by one test does not
        // reach the next.
        GeneratorTweaksServerConfig.SPEC.load();
    }

    /** A lever or dust beside pos: a signal source even at power 0. */
    void source(BlockPos pos, int power) {
        // Calling this again for the same pos replaces the block, so a later call changes the
        // signal the engine sees.
        level.setBlockAndUpdate(pos.relative(Direction.EAST), new BlockState(true, power));
    }

    DieselEngineBlockEntity diesel() {
        DieselEngineBlockEntity engine = new DieselEngineBlockEntity(POS);
        engine.setLevel(level);
        // Any fuel above 0 enables the engine; 100 mB outlasts a few ticks at 0.5 mB each.
        engine.fuel = 100;
        return engine;
    }

    HugeDieselEngineBlockEntity huge() {
        HugeDieselEngineBlockEntity engine = new HugeDieselEngineBlockEntity(POS);
        engine.setLevel(level);
        engine.fuel = 100;
        // The huge engine hands its output only to this shaft, so without it there is no speed or
        // capacity to read.
        engine.shaft = new PoweredEngineShaftBlockEntity(SHAFT_POS);
        engine.shaft.setLevel(level);
        return engine;
    }

    /** Speed, capacity, fuel burned in one tick and the sound's pitch. */
    static float[] run(DieselEngineBlockEntity engine) {
        // Fuel burned is read as the drop across one tick.
        float before = engine.fuel;
        engine.tick();
        // tickClient plays the engine sound; the last recorded pitch is taken because several
        // engines may run in one test.
        engine.tickClient();
        List<Float> pitches = engine.getLevel().soundPitches;
        return new float[] {engine.getGeneratedSpeed(), engine.calculateAddedStressCapacity(), before - engine.fuel,
                pitches.get(pitches.size() - 1)};
    }

    static float[] run(HugeDieselEngineBlockEntity engine) {
        float before = engine.fuel;
        engine.tick();
        engine.tickClient();
        List<Float> pitches = engine.getLevel().soundPitches;
        // Speed and capacity come from the shaft the engine updated, not from the engine itself.
        return new float[] {engine.shaft.getGeneratedSpeed(), engine.shaft.calculateAddedStressCapacity(), before - engine.fuel,
                pitches.get(pitches.size() - 1)};
    }

    @Test
    void dieselEngineRunsAtSevenFifteenthsOnSignalSeven() {
        // Worked: 96 rpm × 7/15 = 44.8 rpm and 8 ÷ 7/15 ≈ 17.14 su, so speed times capacity stays
        // 768 as at full power, while the pitch drops to 7/15.
        source(POS, 7);
        // CONSTANT: capacity divided by the factor, fuel at the full rate.
        assertArrayEquals(new float[] {96 * SEVEN, 8 / SEVEN, 0.5f, SEVEN}, run(diesel()));
    }

    @Test
    void modularEngineRunsAtSevenFifteenthsOnSignalSeven() {
        ModularDieselEngineBlockEntity engine = new ModularDieselEngineBlockEntity(POS);
        engine.setLevel(level);
        engine.fuel = 100;
        source(POS, 7);
        engine.tick();
        engine.tickClient();
        // The modular engine gives the same numbers; 99.5 is 100 less one 0.5 mB tick, and exactly
        // one sound was played.
        assertEquals(96 * SEVEN, engine.getGeneratedSpeed(), DELTA);
        assertEquals(8 / SEVEN, engine.calculateAddedStressCapacity(), DELTA);
        assertEquals(99.5f, engine.fuel, DELTA);
        assertEquals(List.of(SEVEN), level.soundPitches);
    }

    @Test
    void hugeEngineHandsItsShaftTheStrongerSignalOfBoth() {
        HugeDieselEngineBlockEntity engine = huge();
        // The engine's own signal of 3 loses to the shaft's 10, so the shaft turns at 64 × 10/15 ≈
        // 42.67 rpm with pitch 10/15.
        source(POS, 3);
        source(SHAFT_POS, 10);
        assertArrayEquals(new float[] {64 * 10 / 15f, 32, 2, 10 / 15f}, run(engine));
    }

    @Test
    void sourceAtPowerZeroSwitchesEnginesOffWhileNoSourceKeepsThemRunning() {
        // With no source beside it an engine runs at its full values and sends no particles.
        assertArrayEquals(new float[] {96, 8, 0.5f, 1}, run(diesel()));
        assertArrayEquals(new float[] {64, 32, 2, 1}, run(huge()));
        assertTrue(level.sentParticles.isEmpty());

        source(POS, 0);
        // A source at power 0 stops both engines: no speed, capacity or fuel burn, and a silent
        // pitch of 0.
        assertArrayEquals(new float[] {0, 0, 0, 0}, run(diesel()));
        assertArrayEquals(new float[] {0, 0, 0, 0}, run(huge()));
        DustParticleOptions red = new DustParticleOptions(new Vector3f(1, 0, 0), 1);
        // Each stopped engine sends one burst of six red dust particles of size 1 at the centre of
        // the block above POS; both engines stand at POS, so the two bursts are equal.
        ServerLevel.Burst burst = new ServerLevel.Burst(red, 0.5, 65, 0.5, 6);
        assertEquals(List.of(burst, burst), level.sentParticles);
    }

    @Test
    void stressModesScaleCapacityAndFuelBurn() {
        source(POS, 7);
        // SCALED multiplies capacity and fuel burn by the factor: 8 × 7/15 ≈ 3.73 su and 0.5 ×
        // 7/15 ≈ 0.233 mB a tick.
        GeneratorTweaksServerConfig.CDG_ENGINE_STRESS_MODE.set(CdgStressMode.SCALED);
        assertArrayEquals(new float[] {96 * SEVEN, 8 * SEVEN, 0.5f * SEVEN, SEVEN}, run(diesel()));
        assertArrayEquals(new float[] {64 * SEVEN, 32 * SEVEN, 2 * SEVEN, SEVEN}, run(huge()));

        // VANILLA keeps capacity at 8 and 32 while speed and fuel burn still scale.
        GeneratorTweaksServerConfig.CDG_ENGINE_STRESS_MODE.set(CdgStressMode.VANILLA);
        assertArrayEquals(new float[] {96 * SEVEN, 8, 0.5f * SEVEN, SEVEN}, run(diesel()));
        assertArrayEquals(new float[] {64 * SEVEN, 32, 2 * SEVEN, SEVEN}, run(huge()));
    }

    @Test
    void poweredEngineWithoutFuelIsNotEnabled() {
        source(POS, 7);
        DieselEngineBlockEntity engine = diesel();
        // Without fuel the signal cannot turn the engine on: everything reads 0, the pitch
        // included.
        engine.fuel = 0;
        assertArrayEquals(new float[] {0, 0, 0, 0}, run(engine));
    }

    @Test
    void analogOffLeavesEveryEngineItsOwnBehaviour() {
        // With analog control off, a signal of 7 or of 0 leaves full values and sends no
        // particles.
        GeneratorTweaksServerConfig.ENABLE_REDSTONE_ENGINE_SPEED_CONTROL_FOR_CDG.set(false);
        source(POS, 7);
        assertArrayEquals(new float[] {96, 8, 0.5f, 1}, run(diesel()));
        source(POS, 0);
        assertArrayEquals(new float[] {96, 8, 0.5f, 1}, run(diesel()));
        assertArrayEquals(new float[] {64, 32, 2, 1}, run(huge()));
        assertTrue(level.sentParticles.isEmpty());
    }

    @Test
    void offParticlesFollowTheirSettings() {
        source(POS, 0);
        DieselEngineBlockEntity engine = diesel();
        // The game time stays 25 for every tick here; the first tick, on default settings, sends
        // nothing, while an interval of 5 sends one burst of 3 at that same time.
        level.gameTime = 25;
        engine.tick();
        GeneratorTweaksServerConfig.ENGINE_OFF_PARTICLE_INTERVAL_TICKS.set(5);
        GeneratorTweaksServerConfig.ENGINE_OFF_PARTICLE_COUNT.set(3);
        engine.tick();
        assertEquals(List.of(3), level.sentParticles.stream().map(ServerLevel.Burst::count).toList());

        // A count of 0 sends nothing, and turning the particles off silences both engine kinds, so
        // only the first burst remains.
        GeneratorTweaksServerConfig.ENGINE_OFF_PARTICLE_COUNT.set(0);
        engine.tick();
        GeneratorTweaksServerConfig.ENGINE_OFF_PARTICLE_COUNT.set(3);
        GeneratorTweaksServerConfig.ENABLE_ENGINE_OFF_PARTICLES.set(false);
        engine.tick();
        huge().tick();
        assertEquals(1, level.sentParticles.size());
    }

    static void assertArrayEquals(float[] expected, float[] actual) {
        // Shadows JUnit's float-array check so every comparison uses DELTA.
        org.junit.jupiter.api.Assertions.assertArrayEquals(expected, actual, DELTA);
    }
}
