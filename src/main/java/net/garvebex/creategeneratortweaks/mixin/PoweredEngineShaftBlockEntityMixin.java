package net.garvebex.creategeneratortweaks.mixin;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Empty mixin targeting CDG's huge PoweredEngineShaft block entity.
 */
@Mixin(
        targets = "com.jesz.createdieselgenerators.content.diesel_engine.huge.PoweredEngineShaftBlockEntity",
        remap = false
)
public abstract class PoweredEngineShaftBlockEntityMixin {

}
