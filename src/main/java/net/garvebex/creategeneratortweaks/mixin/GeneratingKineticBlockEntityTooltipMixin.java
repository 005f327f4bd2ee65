/*
 * Appends rotation-speed lines to the goggle tooltip of Create generating kinetic block entities.
 * The lines are added after the original method runs, and only when it reported the tooltip as
 * shown. The current and generated speeds are read by reflection, and either may come back null.
 */
package net.garvebex.creategeneratortweaks.mixin;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.garvebex.creategeneratortweaks.config.GeneratorTweaksClientConfig;
import net.garvebex.creategeneratortweaks.util.RedstoneSignal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds current and generated speed lines to the goggle tooltip of generating kinetic block entities (e.g. water wheel).
 *
 * Only shows the extra lines when the goggle tooltip is actually shown (base tooltip returned TRUE).
 */
@Mixin(targets = "com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity")
public abstract class GeneratingKineticBlockEntityTooltipMixin {

    @Inject(method = "addToGoggleTooltip", at = @At("TAIL"))
    private void appendSpeed(List<Component> tooltip, boolean isPlayerSneaking, CallbackInfoReturnable<Boolean> cir) {
        if (!GeneratorTweaksClientConfig.ENABLE_GENERATOR_GOGGLE_SPEED_LINES.get()) return;
        // A tooltip the base method did not mark as shown gets no speed lines.
        if (!Boolean.TRUE.equals(cir.getReturnValue())) return;

        Float speed = RedstoneSignal.tryInvokeFloat(this, "getSpeed");
        Float genSpeed = RedstoneSignal.tryInvokeFloat(this, "getGeneratedSpeed");

        // Nothing is added when neither speed could be read.
        if (speed == null && genSpeed == null) return;

        // If they match, keep it compact.
        if (speed != null && genSpeed != null && Math.abs(speed - genSpeed) < 0.05f) {
            // Within 0.05 rpm the two values count as equal, so 32.0 and 32.03 show a single
            // "Speed: 32.0 rpm" line. The return skips the two separate lines below.
            MutableComponent line = Component.literal(RedstoneSignal.INDENT)
                    .append(Component.literal("Speed: ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.literal(String.format("%.1f rpm", speed)).withStyle(ChatFormatting.AQUA));
            tooltip.add(line);
            return;
        }

        // Otherwise each available value gets its own line, current speed in aqua and generated
        // speed in blue, so a lone non-null value still shows.
        if (speed != null) {
            MutableComponent line = Component.literal(RedstoneSignal.INDENT)
                    .append(Component.literal("Current Speed: ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.literal(String.format("%.1f rpm", speed)).withStyle(ChatFormatting.AQUA));
            tooltip.add(line);
        }

        if (genSpeed != null) {
            MutableComponent line = Component.literal(RedstoneSignal.INDENT)
                    .append(Component.literal("Generated Speed: ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.literal(String.format("%.1f rpm", genSpeed)).withStyle(ChatFormatting.BLUE));
            tooltip.add(line);
        }
    }
}
