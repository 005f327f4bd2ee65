/*
 * Changes a modular diesel engine block entity so that, when the synced analog-redstone setting is
 * on, redstone power scales its speed, fuel sound pitch, fuel burn rate and, depending on the
 * stress mode, its stress capacity. Every hook reads power through RedstoneSignal and applies the
 * same rule. Power above zero gives the factor from factor01. Zero power means off if a neighbor
 * signal source exists, and full output otherwise. When the setting is off, the redirects return
 * the engine's own values and the injects return early; server ticks also send red dust while an
 * engine is held off.
 */
package net.garvebex.creategeneratortweaks.mixin;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.garvebex.creategeneratortweaks.config.GeneratorTweaksClientConfig;
import net.garvebex.creategeneratortweaks.config.GeneratorTweaksServerConfig;
import net.garvebex.creategeneratortweaks.config.GeneratorTweaksServerConfig.CdgStressMode;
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

@Mixin(targets = "com.jesz.createdieselgenerators.content.diesel_engine.modular.ModularDieselEngineBlockEntity")
public abstract class ModularDieselEngineBlockEntityMixin {

    /**
     * Replaces the enabled call only at its call sites inside the four listed methods, so invoking
     * enabled on self here reaches the engine's own method rather than this redirect; a null
     * reflective result counts as enabled.
     */
    @Redirect(method = {
            "getGeneratedSpeed",
            "calculateAddedStressCapacity",
            "tick",
            "tickClient"
    }, at = @At(value = "INVOKE", target = "Lcom/jesz/createdieselgenerators/content/diesel_engine/modular/ModularDieselEngineBlockEntity;enabled()Z"))
    private boolean redirectEnabled(@Coerce Object self) {
        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
            Boolean enabled = RedstoneSignal.tryInvokeBoolean(self, "enabled");
            return enabled == null ? true : enabled;
        }
        return RedstoneSignal.tryIsEngineEnabledWithAnalogRedstone(self);
    }

    /**
     * A missing base pitch yields 0 so the sound falls silent; at zero power the pitch drops to 0
     * only when a neighbor signal source exists, otherwise it is left unchanged.
     */
    @Redirect(method = "tickClient", at = @At(value = "INVOKE", target = "Lcom/jesz/createdieselgenerators/content/diesel_engine/modular/ModularDieselEngineBlockEntity;getFuelSoundPitch()F"))
    private float redirectFuelSoundPitch(@Coerce Object self) {
        Float base = RedstoneSignal.tryInvokeFloat(self, "getFuelSoundPitch");
        if (base == null) {
            return 0.0f;
        }

        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
            return base;
        }

        int redstonePower = RedstoneSignal.tryGetAnalogPowerForBlockEntity(self);
        float factor = redstonePower <= 0
                ? (RedstoneSignal.hasNeighborSignalSource(self) ? 0.0f : 1.0f)
                : RedstoneSignal.factor01(redstonePower);

        return base * factor;
    }

    // Scale generated speed by the analog redstone factor.
    @Inject(method = "getGeneratedSpeed", at = @At("RETURN"), cancellable = true)
    private void scaleGeneratedSpeed(CallbackInfoReturnable<Float> cir) {
        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
            return;
        }

        // Runs at RETURN, so the engine's own speed is computed first and only multiplied here; an
        // engine held off by redstone therefore reports speed 0.
        int redstonePower = RedstoneSignal.tryGetAnalogPowerForBlockEntity(this);
        float factor = redstonePower <= 0
            ? (RedstoneSignal.hasNeighborSignalSource(this) ? 0.0f : 1.0f)
            : RedstoneSignal.factor01(redstonePower);

        Float base = cir.getReturnValue();
        if (base != null) {
            cir.setReturnValue(base * factor);
        }
    }

    // Adjust stress capacity according to the configured stress mode.
    @Inject(method = "calculateAddedStressCapacity", at = @At("RETURN"), cancellable = true)
    private void adjustStressCapacity(CallbackInfoReturnable<Float> cir) {
        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
            return;
        }

        var stressMode = SyncedServerConfig.cdgEngineStressMode();
        // A null or VANILLA mode leaves capacity untouched even though speed is still scaled by
        // scaleGeneratedSpeed.
        if (stressMode == null || stressMode == CdgStressMode.VANILLA) return;

        int redstonePower = RedstoneSignal.tryGetAnalogPowerForBlockEntity(this);
        // At zero power, capacity becomes 0 only when a neighbor signal source exists; with no
        // source the engine keeps its full capacity.
        if (redstonePower <= 0) {
            if (RedstoneSignal.hasNeighborSignalSource(this)) {
                cir.setReturnValue(0f);
            }
            return;
        }

        float factor = RedstoneSignal.factor01(redstonePower);
        // Guards the division in CONSTANT mode below; a non-positive factor forces zero capacity.
        if (factor <= 0f) {
            cir.setReturnValue(0f);
            return;
        }

        Float base = cir.getReturnValue();
        if (base == null) return;

        // CONSTANT divides by the factor and SCALED multiplies by it, so with a base of 256 and a
        // factor of 0.5, CONSTANT returns 512 and SCALED returns 128.
        if (stressMode == CdgStressMode.CONSTANT) {
            cir.setReturnValue(base / factor);
        } else if (stressMode == CdgStressMode.SCALED) {
            cir.setReturnValue(base * factor);
        }
    }

    /**
     * CDG engines: add extra goggle lines (Power + Fuel/s).
     */
    @Inject(method = "addToGoggleTooltip", at = @At("RETURN"), cancellable = true)
    private void addExtraGoggleLines(List<Component> tooltip, boolean isPlayerSneaking, CallbackInfoReturnable<Boolean> cir) {
        if (!GeneratorTweaksClientConfig.ENABLE_ENGINE_GOGGLE_LINES.get()) return;

        // Only show extra lines when the player is wearing expert goggles
        if (!ExpertGoggles.isWearingLocalPlayer()) {
            return;
        }

        // Only show extra lines on the controller block (avoid duplicates on every part)
        Boolean isController = RedstoneSignal.tryInvokeBoolean(this, "isController");
        // A null result still shows the lines; only an explicit false skips them, so
        // non-controller parts add nothing.
        if (Boolean.FALSE.equals(isController)) return;

        int redstonePower = RedstoneSignal.tryGetAnalogPowerForBlockEntity(this);

        // The power value is red above zero and dark gray at zero.
        MutableComponent powerLine = Component.literal(RedstoneSignal.INDENT)
            .append(Component.literal("Power: ").withStyle(ChatFormatting.DARK_GRAY))
            .append(Component.literal(redstonePower + "/15").withStyle(redstonePower == 0 ? ChatFormatting.DARK_GRAY : ChatFormatting.RED));
        tooltip.add(powerLine);

        // Fuel/s: show last known burn-rate tick value scaled to fuel/s.
        Float burnRatePerTick = RedstoneSignal.tryInvokeFloat(this, "getFuelBurnRate");
        if (burnRatePerTick != null && burnRatePerTick > 0f) {
            // Mirrors redirectFuelBurnRate: CONSTANT mode burns the unscaled rate at any positive
            // power, so the shown factor stays 1.
            float factor = 1.0f;
            if (SyncedServerConfig.analogRedstoneForCdgEngines()) {
                if (redstonePower <= 0) {
                    factor = RedstoneSignal.hasNeighborSignalSource(this) ? 0.0f : 1.0f;
                } else {
                    var stressMode = SyncedServerConfig.cdgEngineStressMode();
                    factor = (stressMode == GeneratorTweaksServerConfig.CdgStressMode.CONSTANT)
                            ? 1.0f
                            : RedstoneSignal.factor01(redstonePower);
                }
            }

            // At 20 ticks per second, a burn rate of 0.5 per tick at factor 1 shows 10.00 mB per
            // second and 600.00 mB per minute.
            float fuelPerSecond = burnRatePerTick * 20f * factor;
            float fuelPerMinute = fuelPerSecond * 60f;

            MutableComponent fuelLine = Component.literal(RedstoneSignal.INDENT)
                .append(Component.literal("Fuel/s: ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(String.format("%.2f mB", fuelPerSecond)).withStyle(ChatFormatting.AQUA))
                .append(Component.literal(" | Fuel/min: ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(String.format("%.2f mB", fuelPerMinute)).withStyle(ChatFormatting.AQUA));
            tooltip.add(fuelLine);
        }

        // Forces a true return so the caller treats the tooltip as having content, because lines
        // may have been added even when the engine reported none.
        if (!Boolean.TRUE.equals(cir.getReturnValue())) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Changes the fuel the engine burns each tick, not just what is displayed. A missing or
     * non-positive base returns 0 before any scaling. At positive power, CONSTANT mode burns the
     * full rate, while any other mode, including VANILLA or null, multiplies by the factor.
     */
    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lcom/jesz/createdieselgenerators/content/diesel_engine/modular/ModularDieselEngineBlockEntity;getFuelBurnRate()F"))
    private float redirectFuelBurnRate(@Coerce Object self) {
        Float base = RedstoneSignal.tryInvokeFloat(self, "getFuelBurnRate");
        if (base == null || base <= 0f) return 0f;

        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) {
            return base;
        }

        int redstonePower = RedstoneSignal.tryGetAnalogPowerForBlockEntity(self);
        if (redstonePower <= 0) {
            return RedstoneSignal.hasNeighborSignalSource(self) ? 0.0f : base;
        }

        CdgStressMode stressMode = SyncedServerConfig.cdgEngineStressMode();
        if (stressMode == CdgStressMode.CONSTANT) {
            return base;
        }

        return base * RedstoneSignal.factor01(redstonePower);
    }

    /**
     * Red dust at scale 1.0, shared by every engine instance.
     */
    private static final DustParticleOptions OFF_PARTICLE =
            new DustParticleOptions(new Vector3f(1.0f, 0.0f, 0.0f), 1.0f);

    @Inject(method = "tick", at = @At("TAIL"))
    private void spawnOffParticles(CallbackInfo ci) {
        if (!SyncedServerConfig.analogRedstoneForCdgEngines()) return;

        BlockEntity be = (BlockEntity) (Object) this;
        Level level = be.getLevel();
        // Particles are sent only from a ServerLevel, so this does nothing during client-side
        // ticks.
        if (!(level instanceof ServerLevel serverLevel)) return;

        if (!GeneratorTweaksServerConfig.ENABLE_ENGINE_OFF_PARTICLES.get()) return;

        int redstonePower = RedstoneSignal.tryGetAnalogPowerForBlockEntity(this);
        if (redstonePower > 0) return;
        // Particles mark only the held-off state: zero power with a neighbor signal source
        // present.
        if (!RedstoneSignal.hasNeighborSignalSource(this)) return;

        int interval = GeneratorTweaksServerConfig.ENGINE_OFF_PARTICLE_INTERVAL_TICKS.get();
        int count = GeneratorTweaksServerConfig.ENGINE_OFF_PARTICLE_COUNT.get();
        // A non-positive interval or count turns particles off, which also keeps the modulo below
        // from dividing by zero.
        if (interval <= 0 || count <= 0) return;

        // Emits once every interval game ticks; with an interval of 20 that is ticks 0, 20, 40 and
        // so on.
        if (level.getGameTime() % interval != 0L) return;

        // Centered horizontally on the block, one block above its base, spread 0.3 on each axis,
        // with zero speed.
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
