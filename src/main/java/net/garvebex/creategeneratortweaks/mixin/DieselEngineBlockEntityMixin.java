/*
 * Ties the Create Diesel Generators diesel engine to analog redstone power when the synced server
 * option is on. Its enabled check, generated speed, stress capacity, fuel burn rate and fuel sound
 * pitch are each redirected or adjusted from the block entity's redstone power level. Each
 * adjustment follows the same rule: power above zero scales the value by RedstoneSignal.factor01.
 * Zero power stops the engine only if a neighbouring signal source exists, and otherwise leaves it
 * at full output. The goggle tooltip gains power and fuel lines, and server ticks emit red dust
 * when a present redstone source holds the engine off.
 */
package net.garvebex.creategeneratortweaks.mixin;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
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
 * Mixins into the Create Diesel Generators diesel engine block entity.
 */
@Mixin(targets = "com.jesz.createdieselgenerators.content.diesel_engine.normal.DieselEngineBlockEntity")
public abstract class DieselEngineBlockEntityMixin {

    /**
     * With analog redstone enabled, the engine's enabled state comes from the analog redstone check.
     * Otherwise the original enabled() is used; if it can't be invoked, the engine counts as enabled.
     */
    @Redirect(
            method = {
                    "getGeneratedSpeed",
                    "calculateAddedStressCapacity",
                    "tick",
                    "tickClient",
            },
            at = @At(value = "INVOKE", target = "Lcom/jesz/createdieselgenerators/content/diesel_engine/normal/DieselEngineBlockEntity;enabled()Z")
    )
    private boolean redirectEnabled(@Coerce Object self) {
        // With the option off, the original enabled() result is fetched reflectively. A null
        // result from the helper counts as enabled, so the engine keeps running instead of
        // stopping.
        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
            Boolean enabled = RedstoneSignal.tryInvokeBoolean(self, "enabled");
            return enabled == null ? true : enabled.booleanValue();
        }
        // The analog path replaces enabled() entirely, and the decision is made inside
        // RedstoneSignal.
        return RedstoneSignal.tryIsEngineEnabledWithAnalogRedstone(self);
    }

    /**
     * Scale the fuel sound pitch read in tickClient() by redstone power.
     */
    @Redirect(
            method = "tickClient",
            at = @At(value = "INVOKE", target = "Lcom/jesz/createdieselgenerators/content/diesel_engine/normal/DieselEngineBlockEntity;getFuelSoundPitch()F")
    )
    private float redirectFuelSoundPitch(@Coerce Object self) {
        // Fetches the unmodified pitch reflectively; if that call yields null, the redirect
        // returns a pitch of 0.
        Float base = RedstoneSignal.tryInvokeFloat(self, "getFuelSoundPitch");
        if (base == null) {
            return 0.0f;
        }

        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
            return base;
        }

        int power = RedstoneSignal.tryGetAnalogPowerForBlockEntity(self);
        float scale01;
        // Zero power beside a signal source mutes the pitch (scale 0). Zero power with no source
        // keeps full pitch, so engines not wired to redstone sound as usual.
        if (power <= 0) {
            scale01 = RedstoneSignal.hasNeighborSignalSource(self) ? 0.0f : 1.0f;
        } else {
            scale01 = RedstoneSignal.factor01(power);
        }
        return base * scale01;
    }

    /**
     * Scale *generated speed* by redstone power.
     */
    @Inject(
            method = "getGeneratedSpeed",
            at = @At("RETURN"),
            cancellable = true
    )
    private void scaleGeneratedSpeed(CallbackInfoReturnable<Float> cir) {
        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
            return;
        }

        // Uses the same scale rule as redirectFuelSoundPitch, computed before the original return
        // value is read.
        int power = RedstoneSignal.tryGetAnalogPowerForBlockEntity(this);
        float scale01;

        if (power <= 0) {
            scale01 = RedstoneSignal.hasNeighborSignalSource(this) ? 0.0f : 1.0f;
        } else {
            scale01 = RedstoneSignal.factor01(power);
        }

        // The original speed is multiplied by the scale. For example, a base of 64 rpm with a
        // factor of 0.5 returns 32 rpm, and a null base is left untouched.
        Float base = cir.getReturnValue();
        if (base == null) {
            return;
        }

        cir.setReturnValue(base * scale01);
    }

    /**
     * Adjust *stress capacity* by redstone power according to the configured stress mode.
     */
    @Inject(
            method = "calculateAddedStressCapacity",
            at = @At("RETURN"),
            cancellable = true
    )
    private void adjustStressCapacity(CallbackInfoReturnable<Float> cir) {
        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
            return;
        }

        GeneratorTweaksServerConfig.CdgStressMode mode = SyncedServerConfig.cdgEngineStressMode();
        // VANILLA or an unset mode leaves capacity unmodified, even though speed is still scaled
        // by scaleGeneratedSpeed.
        if (mode == null || mode == GeneratorTweaksServerConfig.CdgStressMode.VANILLA) {
            return;
        }

        int power = RedstoneSignal.tryGetAnalogPowerForBlockEntity(this);
        // Zero power zeroes capacity only when a signal source is adjacent. With no source, the
        // original capacity stands, matching the full speed given elsewhere.
        if (power <= 0) {
            if (RedstoneSignal.hasNeighborSignalSource(this)) {
                cir.setReturnValue(0.0f);
            }
            return;
        }

        float p = RedstoneSignal.factor01(power);
        // Guards the CONSTANT division below against a zero or negative factor.
        if (p <= 0f) {
            cir.setReturnValue(0.0f);
            return;
        }

        Float base = cir.getReturnValue();
        if (base == null) {
            return;
        }

        // CONSTANT divides: a base of 100 at factor 0.5 gives 200, so with speed halved by
        // scaleGeneratedSpeed, speed times capacity equals the unscaled product. SCALED multiplies
        // instead, giving 50. Any other mode keeps the original value.
        if (mode == GeneratorTweaksServerConfig.CdgStressMode.CONSTANT) {
            cir.setReturnValue(base / p);
        } else if (mode == GeneratorTweaksServerConfig.CdgStressMode.SCALED) {
            cir.setReturnValue(base * p);
        }
    }

    /**
     * Add live engine power + fuel consumption lines to Expert Goggles tooltip for CDG diesel engine.
     */
    @Inject(method = "addToGoggleTooltip", at = @At("RETURN"), cancellable = true)
    private void addExtraGoggleLines(List<Component> tooltip, boolean isPlayerSneaking, CallbackInfoReturnable<Boolean> cir) {
        // Both gates are client-side: the client config toggle and whether the local player is
        // wearing Expert Goggles.
        if (!GeneratorTweaksClientConfig.ENABLE_ENGINE_GOGGLE_LINES.get()) return;
        if (!ExpertGoggles.isWearingLocalPlayer()) return;

        // The power line is added whenever both gates pass, drawn grey at 0 and red otherwise, for
        // example "Power: 7/15".
        int power = RedstoneSignal.tryGetAnalogPowerForBlockEntity(this);
        Component powerLine = Component.literal(RedstoneSignal.INDENT)
                .append(Component.literal("Power: ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(power + "/15").withStyle(power == 0 ? ChatFormatting.DARK_GRAY : ChatFormatting.RED));
        tooltip.add(powerLine);

        // CDG engine fuel: getFuelBurnRate() is mB per tick.
        Float burnRatePerTick = RedstoneSignal.tryInvokeFloat(this, "getFuelBurnRate");
        if (burnRatePerTick != null && burnRatePerTick > 0.0f) {
            float duty = 1.0f;
            // Duty mirrors redirectFuelBurnRate, so the displayed rate matches what tick() burns.
            // With the option off, the unscaled rate is shown.
            if (SyncedServerConfig.analogRedstoneForCdgEngines()) {
                if (power <= 0) {
                    duty = RedstoneSignal.hasNeighborSignalSource(this) ? 0.0f : 1.0f;
                } else {
                    GeneratorTweaksServerConfig.CdgStressMode mode = SyncedServerConfig.cdgEngineStressMode();
                    // CONSTANT keeps fuel rate constant (no power dependency).
                    duty = (mode == GeneratorTweaksServerConfig.CdgStressMode.CONSTANT)
                            ? 1.0f
                            : RedstoneSignal.factor01(power);
                }
            }

            // Converts per-tick to per-second at 20 ticks per second. A burn rate of 0.5 mB per
            // tick at duty 1 gives 10.00 mB/s and 600.00 mB/min.
            float mbPerSecond = burnRatePerTick * 20.0f * duty;
            float mbPerMinute = mbPerSecond * 60.0f;

            Component fuelLine = Component.literal(RedstoneSignal.INDENT)
                    .append(Component.literal("Fuel/s: ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.literal(String.format("%.2f mB", mbPerSecond)).withStyle(ChatFormatting.AQUA))
                    .append(Component.literal(" | Fuel/min: ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.literal(String.format("%.2f mB", mbPerMinute)).withStyle(ChatFormatting.AQUA));
            tooltip.add(fuelLine);
        }

        // Forces a true return so the tooltip is displayed even when the original method returned
        // false, since lines were appended above.
        if (!Boolean.TRUE.equals(cir.getReturnValue())) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Scale fuel burn rate by redstone power.
     */
    @Redirect(
            method = "tick",
            at = @At(value = "INVOKE", target = "Lcom/jesz/createdieselgenerators/content/diesel_engine/normal/DieselEngineBlockEntity;getFuelBurnRate()F")
    )
    private float redirectFuelBurnRate(@Coerce Object self) {
        Float base = RedstoneSignal.tryInvokeFloat(self, "getFuelBurnRate");
        // A null or non-positive base rate yields 0, so no fuel is burned.
        if (base == null || base <= 0.0f) {
            return 0.0f;
        }

        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
            return base;
        }

        int power = RedstoneSignal.tryGetAnalogPowerForBlockEntity(self);
        // Zero power burns nothing beside a signal source and the full rate without one, the same
        // rule used for speed and capacity.
        if (power <= 0) {
            return RedstoneSignal.hasNeighborSignalSource(self) ? 0.0f : base;
        }

        // CONSTANT keeps fuel rate constant (no power dependency).
        // Other modes: scale by redstone power.
        GeneratorTweaksServerConfig.CdgStressMode mode = SyncedServerConfig.cdgEngineStressMode();
        if (mode == GeneratorTweaksServerConfig.CdgStressMode.CONSTANT) {
            return base;
        }
        return base * RedstoneSignal.factor01(power);
    }

    // Red dust particles (DustParticleOptions) — to distinguish "unpowered by redstone"
    private static final DustParticleOptions OFF_PARTICLE = new DustParticleOptions(
            new Vector3f(1.0f, 0.0f, 0.0f),
            1.0f
    );

    /**
     * Red particles when engine is NOT running due to lack of redstone signal.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void spawnOffParticles(CallbackInfo ci) {
        // Runs at the end of every tick, but only a ServerLevel emits, because sendParticles sends
        // the particles out to clients from the server.
        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) return;

        BlockEntity be = (BlockEntity) (Object) this;
        Level level = be.getLevel();
        if (!(level instanceof ServerLevel serverLevel)) return;
        if (!GeneratorTweaksServerConfig.ENABLE_ENGINE_OFF_PARTICLES.get()) return;

        int power = RedstoneSignal.tryGetAnalogPowerForBlockEntity(this);
        // Particles appear only while the engine is held off, meaning zero power with an adjacent
        // signal source.
        if (power > 0) return;

        // If no redstone source around - do not spam
        if (!RedstoneSignal.hasNeighborSignalSource(this)) return;

        int interval = GeneratorTweaksServerConfig.ENGINE_OFF_PARTICLE_INTERVAL_TICKS.get();
        int count = GeneratorTweaksServerConfig.ENGINE_OFF_PARTICLE_COUNT.get();
        // A non-positive interval or count disables the effect and also prevents a modulo by zero.
        if (interval <= 0 || count <= 0) return;
        // Emits only on ticks where game time is a multiple of the interval; for example, an
        // interval of 20 gives one burst per second.
        if ((level.getGameTime() % interval) != 0) return;

        // The burst is centred horizontally on the block, one block above its base, spread 0.3 on
        // each axis with zero particle speed.
        serverLevel.sendParticles(
                OFF_PARTICLE,
                be.getBlockPos().getX() + 0.5,
                be.getBlockPos().getY() + 1.0,
                be.getBlockPos().getZ() + 0.5,
                count,
                0.3,
                0.3,
                0.3,
                0.0
        );
    }
}
