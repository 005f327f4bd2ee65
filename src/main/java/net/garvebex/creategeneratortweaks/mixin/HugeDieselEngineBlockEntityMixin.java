/*
 * Makes the huge diesel engine respond to the strength of a redstone signal, not just on or off,
 * scaling its shaft speed, stress capacity, fuel burn, sound pitch and goggle readouts, but only
 * while the synced server config turns this on. Each redirect reads the stronger signal of the
 * engine and its shaft through getHugeEngineAnalogSignal and turns it into a factor: a positive
 * signal uses RedstoneSignal.factor01, zero with an adjacent signal source gives 0, and zero with
 * no source gives 1, which leaves the engine as it was. CdgStressMode decides whether capacity and
 * fuel follow that factor (SCALED) or stay at full value (CONSTANT). Calls into the engine, its
 * shaft and its upgrades go through reflection and fall back to the unmodified value when they
 * fail. A hook at the end of tick sends red dust from the server while a neighbor source holds the
 * engine off.
 */
package net.garvebex.creategeneratortweaks.mixin;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.garvebex.creategeneratortweaks.config.GeneratorTweaksClientConfig;
import net.garvebex.creategeneratortweaks.config.GeneratorTweaksServerConfig;
import net.garvebex.creategeneratortweaks.config.SyncedServerConfig;
import net.garvebex.creategeneratortweaks.util.ExpertGoggles;
import net.garvebex.creategeneratortweaks.util.RedstoneSignal;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin for {@code com.jesz.createdieselgenerators.content.diesel_engine.huge.HugeDieselEngineBlockEntity}.
 *
 * <h2>What this mixin does</h2>
 * <ul>
 *     <li>Optionally scales fuel burn + stress output with analog redstone.</li>
 *     <li>Adds extra goggle info lines (power + fuel/s + fuel/min).</li>
 * </ul>
 *
 */
@Mixin(targets = "com.jesz.createdieselgenerators.content.diesel_engine.huge.HugeDieselEngineBlockEntity")
public abstract class HugeDieselEngineBlockEntityMixin {

    // --- Cached reflection targets ---
    private static volatile Method CACHED_UPGRADE_GET_SPEED;
    /**
     * Only the looked-up Method objects are stored here, never results; invokeUpgradeFloat fills
     * them on first use and replaces them when the upgrades object is of an unrelated class.
     */
    private static volatile Method CACHED_UPGRADE_GET_CAPACITY;

    /**
     * Replaces every enabled() check in ticking and in the tooltip. When the analog feature is on,
     * a positive signal swaps enabled() for the engine's own validFS() check, and a zero signal
     * beside a source forces the engine off.
     */
    @Redirect(
            method = {
                    "tick",
                    "tickClient",
                    "addToGoggleTooltip"
            },
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/jesz/createdieselgenerators/content/diesel_engine/huge/HugeDieselEngineBlockEntity;enabled()Z"
            )
    )
    private boolean redirectEnabled(@Coerce final Object hugeEngine) {
        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
            // Default behavior: the engine's own "enabled" logic
            final Boolean base = RedstoneSignal.tryInvokeBoolean(hugeEngine, "enabled");
            // A null result means the reflective call failed, and the engine is then treated as
            // enabled.
            return base != null ? base : true;
        }

        // Analog behavior: with a signal, the engine runs if validFS holds
        final int signal = getHugeEngineAnalogSignal(hugeEngine);
        if (signal <= 0) {
            // Zero power next to a source means the signal is off, so the engine stops instead of
            // following its own enabled() rule.
            if (hasHugeEngineNeighborSignalSource(hugeEngine)) {
                return false;
            }
            // No neighbor input: fall back to the engine's normal "enabled" logic
            final Boolean base = RedstoneSignal.tryInvokeBoolean(hugeEngine, "enabled");
            return base != null ? base : true;
        }

        // The engine's own enabled() result is not consulted here, so any positive strength lets
        // the engine run as long as validFS() holds.
        final Boolean validFs = RedstoneSignal.tryInvokeBoolean(hugeEngine, "validFS");
        return validFs != null ? validFs : true;
    }

    /**
     * Scales the fuel sound pitch by the analog redstone factor.
     * A neighbor source giving no signal silences it.
     */
    @Redirect(
            method = "tickClient",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/jesz/createdieselgenerators/content/diesel_engine/huge/HugeDieselEngineBlockEntity;getFuelSoundPitch()F"
            )
    )
    private float redirectFuelSoundPitch(@Coerce final Object self) {
        final Float base = RedstoneSignal.tryInvokeFloat(self, "getFuelSoundPitch");
        // If the pitch cannot be read reflectively, the engine plays at pitch 0 rather than at
        // some guessed value.
        if (base == null) {
            return 0.0f;
        }

        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
            return base;
        }

        final int signal = getHugeEngineAnalogSignal(self);
        final float f;
        if (signal <= 0) {
            // Same three cases as the shaft update: off beside a silent source, unchanged with no
            // source at all.
            f = hasHugeEngineNeighborSignalSource(self) ? 0.0f : 1.0f;
        } else {
            f = RedstoneSignal.factor01(signal);
        }

        return base * f;
    }

    /**
     * Hook the shaft update used by the huge engine: the speed is scaled by the analog redstone factor,
     * the capacity only in SCALED mode.
     */
    @Redirect(
            method = { "tick", "tickClient" },
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/jesz/createdieselgenerators/content/diesel_engine/huge/PoweredEngineShaftBlockEntity;update(Lnet/minecraft/core/BlockPos;IFF)V"
            )
    )
    private void redirectShaftUpdate(
            @Coerce final Object shaft,
            final BlockPos enginePos,
            final int movementDirection,
            final float capacity,
            final float speed
    ) {
        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
            invokeShaftUpdate(shaft, enginePos, movementDirection, capacity, speed);
            return;
        }

        // The signal is read from this engine rather than from the shaft argument, so engine and
        // shaft signals both count through getHugeEngineAnalogSignal.
        final int signal = getHugeEngineAnalogSignal(this);
        float f = 1.0f;
        if (signal <= 0) {
            f = hasHugeEngineNeighborSignalSource(this) ? 0.0f : 1.0f;
        } else {
            f = RedstoneSignal.factor01(signal);
        }

        // An off engine gets zero speed and zero capacity whatever the stress mode, so CONSTANT
        // mode cannot leave capacity on a stopped shaft.
        if (f <= 0.0f) {
            // shutdown: no speed and no capacity
            invokeShaftUpdate(shaft, enginePos, movementDirection, 0.0f, 0.0f);
            return;
        }

        final float newSpeed = speed * f;

        final float newCapacity;
        final GeneratorTweaksServerConfig.CdgStressMode stressMode =
                SyncedServerConfig.cdgEngineStressMode();

        // Example: if f were 0.5 and the engine passed speed 64 and capacity 1000, the shaft would
        // get speed 32 and capacity 500 in SCALED mode, but keep 1000 in CONSTANT mode.
        if (stressMode == GeneratorTweaksServerConfig.CdgStressMode.SCALED) {
            newCapacity = capacity * f;
        } else if (stressMode == GeneratorTweaksServerConfig.CdgStressMode.CONSTANT) {
            newCapacity = capacity;
        } else {
            // Any other mode value passes the capacity through, as CONSTANT does.
            newCapacity = capacity;
        }

        invokeShaftUpdate(shaft, enginePos, movementDirection, newCapacity, newSpeed);
    }

    // --- Goggle tooltip: show extra info ---

    @Inject(method = "addToGoggleTooltip", at = @At("RETURN"), cancellable = true)
    private void addExtraGoggleLines(final List<Component> tooltip, final boolean isPlayerSneaking, final CallbackInfoReturnable<Boolean> cir) {
        // Respect client config
        if (!GeneratorTweaksClientConfig.ENABLE_ENGINE_GOGGLE_LINES.get()) {
            return;
        }
        if (!ExpertGoggles.isWearingLocalPlayer()) {
            return;
        }

        // The power line is shown even when analog redstone is disabled in the config.
        final int signal = getHugeEngineAnalogSignal(this);

        // Current redstone power
        final MutableComponent powerLine = Component.literal(RedstoneSignal.INDENT)
                .append(Component.literal("Power: ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(signal + "/15").withStyle(signal == 0 ? ChatFormatting.DARK_GRAY : ChatFormatting.RED));
        // The line reads as "signal/15" and turns red only when some power is present.
        tooltip.add(powerLine);

        // Fuel burn / consumption (mB per tick -> per second)
        final Float burnRatePerTick = RedstoneSignal.tryInvokeFloat(this, "getFuelBurnRate");
        // A null or non-positive burn rate skips the fuel line entirely.
        if (burnRatePerTick != null && burnRatePerTick > 0.0f) {
            float f = 1.0f;

            if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
                f = 1.0f;
            } else if (signal <= 0) {
                f = hasHugeEngineNeighborSignalSource(this) ? 0.0f : 1.0f;
            } else {
                final GeneratorTweaksServerConfig.CdgStressMode stressMode = SyncedServerConfig.cdgEngineStressMode();
                // Matches redirectFuelBurnRate, where CONSTANT mode burns at the full rate, so the
                // readout agrees with what the tick consumes.
                if (stressMode == GeneratorTweaksServerConfig.CdgStressMode.CONSTANT) {
                    f = 1.0f;
                } else {
                    f = RedstoneSignal.factor01(signal);
                }
            }

            // Example: 0.5 mB per tick at factor 1 gives 0.5 × 20 = 10 mB/s and 10 × 60 = 600
            // mB/min, using the game's 20 ticks per second.
            final float perSecond = burnRatePerTick * 20.0f * f;
            final float perMinute = perSecond * 60.0f;

            final MutableComponent fuelLine = Component.literal(RedstoneSignal.INDENT)
                    .append(Component.literal("Fuel/s: ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.literal(String.format("%.2f mB", perSecond)).withStyle(ChatFormatting.AQUA))
                    .append(Component.literal(" | Fuel/min: ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.literal(String.format("%.2f mB", perMinute)).withStyle(ChatFormatting.AQUA));
            tooltip.add(fuelLine);
        }

        // Forcing true makes the tooltip show the added lines even when the engine's own method
        // produced nothing to display.
        if (!Boolean.TRUE.equals(cir.getReturnValue())) {
            cir.setReturnValue(true);
        }
    }

    // --- Fuel burn rate scaling (CDG huge engine tick) ---

    @Redirect(
            method = "tick",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/jesz/createdieselgenerators/content/diesel_engine/huge/HugeDieselEngineBlockEntity;getFuelBurnRate()F"
            )
    )
    private float redirectFuelBurnRate(@Coerce final Object hugeEngine) {
        final Float base = RedstoneSignal.tryInvokeFloat(hugeEngine, "getFuelBurnRate");
        // A failed read or a zero rate gives no consumption, and no factor is applied to it.
        if (base == null || base <= 0.0f) {
            return 0.0f;
        }

        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
            return base;
        }

        // Switched off by a neighbor source => no fuel consumption.
        final int redstonePower = getHugeEngineAnalogSignal(hugeEngine);
        if (redstonePower <= 0) {
            // Zero power with no source keeps the unmodified rate, so engines without any redstone
            // nearby burn as before.
            return hasHugeEngineNeighborSignalSource(hugeEngine) ? 0.0f : base;
        }

        final GeneratorTweaksServerConfig.CdgStressMode stressMode = SyncedServerConfig.cdgEngineStressMode();

        // CONSTANT mode burns fuel at the full rate.
        if (stressMode == GeneratorTweaksServerConfig.CdgStressMode.CONSTANT) {
            // CONSTANT mode keeps full capacity while the signal is positive, so it also keeps
            // full fuel cost.
            return base;
        }
        // Fuel burn is reduced if stress output is reduced.
        return base * RedstoneSignal.factor01(redstonePower);
    }

    // --- Goggles: show meaningful upgrade outputs (scaled) ---

    @Redirect(
            method = "addToGoggleTooltip",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/jesz/createdieselgenerators/content/diesel_engine/EngineUpgrades;getSpeed(FLcom/jesz/createdieselgenerators/content/diesel_engine/IEngine;)F"
            )
    )
    private float redirectTooltipUpgradeSpeed(@Coerce final Object upgrades, final float baseSpeed, @Coerce final Object engine) {
        // Computes the upgraded speed the engine would report, then scales it with the same
        // three-case factor the shaft update uses.
        final float computed = invokeUpgradeFloat(upgrades, true, baseSpeed, engine);

        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
            return computed;
        }

        final int redstonePower = getHugeEngineAnalogSignal(engine);
        float factor = 1.0f;
        if (redstonePower <= 0) {
            factor = hasHugeEngineNeighborSignalSource(engine) ? 0.0f : 1.0f;
        } else {
            factor = RedstoneSignal.factor01(redstonePower);
        }
        // In every stress mode the displayed speed follows the signal, because the shaft speed is
        // always scaled.
        return computed * factor;
    }

    @Redirect(
            method = "addToGoggleTooltip",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/jesz/createdieselgenerators/content/diesel_engine/EngineUpgrades;getCapacity(FLcom/jesz/createdieselgenerators/content/diesel_engine/IEngine;)F"
            )
    )
    private float redirectTooltipUpgradeCapacity(@Coerce final Object upgrades, final float baseCapacity, @Coerce final Object engine) {
        // Computes the upgraded capacity first; only CONSTANT mode then changes it below.
        final float computed = invokeUpgradeFloat(upgrades, false, baseCapacity, engine);

        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
            return computed;
        }

        final GeneratorTweaksServerConfig.CdgStressMode stressMode = SyncedServerConfig.cdgEngineStressMode();
        // Only CONSTANT mode divides the shown capacity by the redstone factor.
        if (stressMode != GeneratorTweaksServerConfig.CdgStressMode.CONSTANT) {
            // SCALED mode, or the feature being off, shows the upgraded capacity unchanged.
            return computed;
        }

        final int redstonePower = getHugeEngineAnalogSignal(engine);
        float factor = 1.0f;
        if (redstonePower <= 0) {
            factor = hasHugeEngineNeighborSignalSource(engine) ? 0.0f : 1.0f;
        } else {
            factor = RedstoneSignal.factor01(redstonePower);
        }
        // An off engine shows 0 capacity, which also keeps the division below from using a zero
        // factor.
        if (factor <= 0.0f) {
            return 0.0f;
        }
        // Example: a computed capacity of 2000 with a factor of 0.5 is shown as 4000.
        return computed / factor;
    }

    // --- Helpers to keep the above redirects readable ---

    private static float invokeUpgradeFloat(final Object upgrades, final boolean speed, final float base, final Object engine) {
        // Without an upgrades object the base value is returned unchanged.
        if (upgrades == null) {
            return base;
        }
        try {
            // Cache lookup/creation only; do NOT cache values.
            Method m = speed ? CACHED_UPGRADE_GET_SPEED : CACHED_UPGRADE_GET_CAPACITY;
            // The cached method is reused only if its declaring class fits the given object;
            // otherwise it is looked up again below and the cache is overwritten.
            if (m != null && m.getDeclaringClass().isAssignableFrom(upgrades.getClass())) {
                final Object v = m.invoke(upgrades, base, engine);
                // A result that is not a Number falls back to the base value.
                return (v instanceof Number n) ? n.floatValue() : base;
            }

            // IEngine is resolved by name because the method signature needs it as a parameter
            // type; getMethod finds public methods only, inherited ones included.
            final Class<?> iEngine = Class.forName("com.jesz.createdieselgenerators.content.diesel_engine.IEngine");
            m = upgrades.getClass().getMethod(speed ? "getSpeed" : "getCapacity", float.class, iEngine);
            if (speed) {
                CACHED_UPGRADE_GET_SPEED = m;
            } else {
                CACHED_UPGRADE_GET_CAPACITY = m;
            }

            final Object v = m.invoke(upgrades, base, engine);
            return (v instanceof Number n) ? n.floatValue() : base;
        } catch (Throwable ignored) {
            return base;
        }
    }

    /**
     * Unlike the upgrade methods, update is looked up again on every call, since nothing caches
     * it.
     */
    private static void invokeShaftUpdate(final Object shaft, final BlockPos enginePos, final int movementDirection, final float capacity, final float speed) {
        if (shaft == null) {
            // With no shaft, the update is dropped and nothing is passed on.
            return;
        }
        try {
            // Reflective call; failures are ignored.
            final Method m = shaft.getClass().getMethod("update", BlockPos.class, int.class, float.class, float.class);
            m.invoke(shaft, enginePos, movementDirection, capacity, speed);
        } catch (Throwable ignored) {
        }
    }

    private static boolean hasHugeEngineNeighborSignalSource(final Object hugeEngine) {
        // Huge engine is bigger than a single lever; accept redstone on either engine block or its accessor shaft.
        if (RedstoneSignal.hasNeighborSignalSource(hugeEngine)) {
            return true;
        }
        final Object shaft = tryInvokeObject(hugeEngine, "getShaft");
        return RedstoneSignal.hasNeighborSignalSource(shaft);
    }

    /**
     * Example: signal 3 at the engine and 7 at its shaft gives 7, so a lever on either block
     * controls the engine.
     */
    private static int getHugeEngineAnalogSignal(final Object hugeEngine) {
        // Huge engine is bigger: use the stronger signal of the engine BE and its accessor shaft.
        final int engineSignal = RedstoneSignal.tryGetAnalogPowerForBlockEntity(hugeEngine);
        final Object shaft = tryInvokeObject(hugeEngine, "getShaft");
        final int shaftSignal = RedstoneSignal.tryGetAnalogPowerForBlockEntity(shaft);
        return Math.max(engineSignal, shaftSignal);
    }

    /**
     * Returns null for null inputs or any failure, which the signal helpers then receive as the
     * shaft.
     */
    private static Object tryInvokeObject(final Object target, final String methodName) {
        if (target == null || methodName == null) {
            return null;
        }
        try {
            Method m;
            try {
                // Tries public methods first, inherited ones included, then a method declared on
                // the exact runtime class, made accessible.
                m = target.getClass().getMethod(methodName);
            } catch (NoSuchMethodException ex) {
                m = target.getClass().getDeclaredMethod(methodName);
                m.setAccessible(true);
            }
            return m.invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    // Small red particle (dust) when the engine is "off"

    private static final DustParticleOptions OFF_PARTICLE =
            new DustParticleOptions(new Vector3f(1.0f, 0.0f, 0.0f), 1.0f);

    /**
     * Checks run from cheapest to most specific: feature flag, server side, particle toggle,
     * held-off state, then config interval and count.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void spawnOffParticles(final CallbackInfo ci) {
        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
            return; // feature disabled
        }

        final BlockEntity be = (BlockEntity) (Object) this;
        final Level level = be.getLevel();
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        if (!GeneratorTweaksServerConfig.ENABLE_ENGINE_OFF_PARTICLES.get()) {
            return;
        }

        // Only while a neighbor source is present but gives no signal
        final int redstonePower = getHugeEngineAnalogSignal(this);
        // Particles appear only in the held-off state, where a neighbor source is present and
        // power is zero; an unpowered engine with no source stays silent.
        if (redstonePower > 0 || !hasHugeEngineNeighborSignalSource(this)) {
            return;
        }

        final int interval = GeneratorTweaksServerConfig.ENGINE_OFF_PARTICLE_INTERVAL_TICKS.get();
        final int count = GeneratorTweaksServerConfig.ENGINE_OFF_PARTICLE_COUNT.get();

        // A zero or negative interval or count in the config disables the particles rather than
        // causing a modulo by zero.
        if (interval <= 0 || count <= 0) {
            return;
        }

        // Example: an interval of 20 emits once a second; because this uses world game time, all
        // held-off engines emit on the same ticks.
        if (level.getGameTime() % interval != 0) {
            return;
        }

        // Sends count particles centered above the middle of the block, spread 0.3 on each axis
        // and with zero speed.
        serverLevel.sendParticles(
                OFF_PARTICLE,
                be.getBlockPos().getX() + 0.5,
                be.getBlockPos().getY() + 1.0,
                be.getBlockPos().getZ() + 0.5,
                count,
                0.3, 0.3, 0.3,
                0.0
        );
    }
}
