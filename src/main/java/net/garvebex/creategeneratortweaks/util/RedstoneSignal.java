package net.garvebex.creategeneratortweaks.util;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Helpers for reading/interpreting redstone signals, plus small reflection helpers.
 */
public final class RedstoneSignal {
    /** Two-space indent. */
    public static final String INDENT = "  ";

    private RedstoneSignal() {
    }

    private static volatile Method CACHED_VALID_FS;

    /**
     * Tries to treat the target as a {@link BlockEntity} and compute redstone power (0..15).
     * Returns 0 if it is not a block entity or has no level.
     */
    public static int tryGetAnalogPowerForBlockEntity(Object self) {
        if (self instanceof BlockEntity be) {
            Level level = be.getLevel();
            if (level == null) return 0;
            return clamp0to15(level.getBestNeighborSignal(be.getBlockPos()));
        }
        return 0;
    }

    public static float factor01(int powerLevel0to15) {
        int signal = clamp0to15(powerLevel0to15);
        // The signal is clamped first, so 7 gives about 0.467, while 20 and -3 give 1.0 and 0.0.
        return signal / 15.0F;
    }

    public static boolean hasNeighborSignalSource(Object self) {
        if (self instanceof BlockEntity be) {
            Level level = be.getLevel();
            if (level == null) return false;
            BlockPos pos = be.getBlockPos();
            for (Direction dir : Direction.values()) {
                if (level.getBlockState(pos.relative(dir)).isSignalSource()) return true;
            }
        }
        return false;
    }

    /**
     * If analog redstone signal is present, derive the "enabled" state from fuel status (`validFS`).
     * Without power, returns false when a neighbouring signal source exists, otherwise the
     * target's own "enabled" state. Unknown values default to true.
     */
    public static boolean tryIsEngineEnabledWithAnalogRedstone(Object self) {
        int power = tryGetAnalogPowerForBlockEntity(self);
        if (power <= 0) {
            // Without power, any neighbour that counts as a signal source disables the engine,
            // even when it emits nothing.
            if (hasNeighborSignalSource(self)) return false;
            Boolean base = tryInvokeBoolean(self, "enabled");
            return base == null || base;
        }

        Boolean hasFuel = tryInvokeValidFS(self);
        // A null fuel status (method absent or failing) counts as enabled.
        return hasFuel == null || hasFuel;
    }

    public static Boolean tryInvokeBoolean(Object instance, String methodName) {
        if (instance == null || methodName == null) return null;
        try {
            Method m;
            try {
                m = instance.getClass().getMethod(methodName);
            } catch (NoSuchMethodException ignored) {
                // The fallback sees only methods declared on the runtime class itself, not
                // non-public ones inherited from superclasses.
                m = instance.getClass().getDeclaredMethod(methodName);
                m.setAccessible(true);
            }
            Object out = m.invoke(instance);
            // A non-Boolean result falls through to null.
            if (out instanceof Boolean b) return b;
        } catch (Throwable ignored) {
            // Any reflection failure is treated as unavailable.
        }
        return null;
    }

    public static Float tryInvokeFloat(Object instance, String methodName) {
        if (instance == null || methodName == null) return null;
        try {
            Method m;
            try {
                m = instance.getClass().getMethod(methodName);
            } catch (NoSuchMethodException ignored) {
                m = instance.getClass().getDeclaredMethod(methodName);
                m.setAccessible(true);
            }
            Object out = m.invoke(instance);
            if (out instanceof Number n) return n.floatValue();
        } catch (Throwable ignored) {
            // Any reflection failure is treated as unavailable.
        }
        return null;
    }

    private static Boolean tryInvokeValidFS(Object instance) {
        if (instance == null) return null;
        try {
            Method m = CACHED_VALID_FS;
            // The cached method is reused only when the instance's class is its declaring class or
            // a subclass. Any other class looks it up again and replaces the cache, so alternating
            // classes resolve it on every call.
            if (m == null || !m.getDeclaringClass().isAssignableFrom(instance.getClass())) {
                m = instance.getClass().getMethod("validFS");
                // A non-boolean return gives null and is not cached. Only public methods are found
                // here, unlike tryInvokeBoolean.
                if (m.getReturnType() != boolean.class) return null;
                CACHED_VALID_FS = m;
            }
            Object out = m.invoke(instance);
            return (out instanceof Boolean b) ? b : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static int clamp0to15(int signal) {
        return signal < 0 ? 0 : Math.min(15, signal);
    }
}
