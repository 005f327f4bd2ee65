/*
 * Builds the client-only config spec with a "client" section that holds two toggles for extra
 * Engineer's Goggles tooltip lines, both defaulting to true. The spec and its values are created
 * once in the static initializer, and the mod constructor registers SPEC as a CLIENT config.
 */
package net.garvebex.creategeneratortweaks.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class GeneratorTweaksClientConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLE_ENGINE_GOGGLE_LINES;
    public static final ModConfigSpec.BooleanValue ENABLE_GENERATOR_GOGGLE_SPEED_LINES;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.comment("Generator Tweaks client-only options").push("client");

        ENABLE_ENGINE_GOGGLE_LINES = builder
                .comment("Add extra Engineer's Goggles tooltip lines on CDG engines (power + fuel usage).")
                .define("engineGoggleLines", true);

        ENABLE_GENERATOR_GOGGLE_SPEED_LINES = builder
                .comment("Add extra Engineer's Goggles tooltip lines on Create generators (speed).")
                .define("generatorGoggleSpeedLines", true);

        // pop closes the "client" section opened by push, and build comes after it so that both
        // keys land inside that section.
        builder.pop();

        SPEC = builder.build();
    }

    private GeneratorTweaksClientConfig() {
    }
}
