package net.garvebex.creategeneratortweaks.client;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.garvebex.creategeneratortweaks.AnalogRedstoneCDG;
import net.garvebex.creategeneratortweaks.util.ExpertGoggles;

/**
 * Temporarily forces gamma to "fullbright" while the player wears Expert Goggles,
 * and restores the previous gamma when the goggles are removed.
 *
 * Gamma is set to 16.0, beyond the range the options screen allows.
 */
@EventBusSubscriber(modid = AnalogRedstoneCDG.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class ExpertGogglesGammaClient
{
    /**
     * 16.0 lies outside the slider range, so a plain set() may not keep it;
     * setOptionValueUnchecked then falls back to reflection.
     */
    private static final double TARGET_GAMMA = 16.0D;
    /**
     * applied and previousGamma track one wearing session together: captured on the first worn
     * tick, cleared once the goggles come off.
     */
    private static boolean applied = false;
    private static Double previousGamma = null;

    private ExpertGogglesGammaClient()
    {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event)
    {
        Minecraft mc = Minecraft.getInstance();
        // Ticks without options do nothing and keep the current state.
        if (mc == null || mc.options == null) return;

        OptionInstance<Double> gamma;
        try {
            gamma = mc.options.gamma();
        } catch (Throwable ignored) {
            return;
        }

        // A missing player counts as not wearing, so leaving a world restores gamma.
        boolean wearing = mc.player != null && ExpertGoggles.isWearing(mc.player);

        if (!wearing) {
            // Restore
            if (applied && previousGamma != null) setOptionValueUnchecked(gamma, previousGamma);
            applied = false;
            previousGamma = null;
            return;
        }

        // Apply fullbright gamma, storing the user's previous gamma so we can restore it.
        double current = safeGet(gamma);
        // Captured only on the first worn tick, because later ticks would read back 16.0 and
        // overwrite the saved value.
        if (!applied) {
            previousGamma = current;
            applied = true;
        }
        // Writes only when something moved gamma away from 16.0, not on every tick.
        if (Double.compare(current, TARGET_GAMMA) != 0) setOptionValueUnchecked(gamma, TARGET_GAMMA);
    }

    private static double safeGet(OptionInstance<Double> gamma)
    {
        try {
            Double v = gamma.get();
            // A null or unreadable gamma reads as 0.0, and that becomes the restore value if read
            // on the first worn tick.
            return v == null ? 0.0D : v;
        } catch (Throwable ignored) {
            return 0.0D;
        }
    }

    /**
     * Best-effort, mapping-agnostic setter for OptionInstance<Double>:
     * - Try vanilla set(value)
     * - Verify via get()
     * - If the value was not accepted, replace the stored value via reflection
     */
    private static void setOptionValueUnchecked(OptionInstance<Double> option, double value)
    {
        Double before = null;
        try { before = option.get(); } catch (Throwable ignored) {}

        try {
            option.set(value);
        } catch (Throwable ignored) {
            // ignore, we'll try reflection fallback below
        }

        try {
            Double after = option.get();
            // Accepted only if get() returns exactly value; a clamped or refused value falls
            // through to reflection.
            if (after != null && Double.compare(after, value) == 0) return;
        } catch (Throwable ignored) {}

        // Fallback: replace field value where we can safely identify it.
        forceReplaceStoredValue(option, before, value);
    }

    /**
     * Scans only fields declared on the runtime class. First pass replaces the field holding the
     * pre-set value, second pass the first Double field in getDeclaredFields order, which the JDK
     * does not fix.
     */
    private static void forceReplaceStoredValue(Object optionInstance, Object expectedOld, Object newValue)
    {
        if (optionInstance == null) return;
        try {
            Field[] fields = optionInstance.getClass().getDeclaredFields();
            for (Field f : fields) {
                f.setAccessible(true);
                Object v = f.get(optionInstance);
                if (expectedOld != null && expectedOld.equals(v)) {
                    f.set(optionInstance, newValue);
                    return;
                }
            }
            for (Field f : fields) {
                f.setAccessible(true);
                Object v = f.get(optionInstance);
                if (v instanceof Double || f.getType() == Double.class) {
                    f.set(optionInstance, newValue);
                    return;
                }
            }
        } catch (Throwable ignored) {}
    }
}
