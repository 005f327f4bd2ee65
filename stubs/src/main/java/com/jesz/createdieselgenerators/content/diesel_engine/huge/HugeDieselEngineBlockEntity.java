package com.jesz.createdieselgenerators.content.diesel_engine.huge;

import java.util.List;

import com.jesz.createdieselgenerators.content.diesel_engine.EngineUpgrades;
import com.jesz.createdieselgenerators.content.diesel_engine.IEngine;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Stand-in for CDG's huge diesel engine: while enabled it burns fuel and drives its shaft with its upgrade's speed and capacity. */
public class HugeDieselEngineBlockEntity extends BlockEntity implements IEngine {
    /** mB of fuel in the tank. */
    public float fuel;
    /** mB burned a tick. */
    public float burnRate = 2;
    public float engineSpeed = 64;
    public float engineCapacity = 32;
    public float soundPitch = 1;
    public int movementDirection = 1;
    public PoweredEngineShaftBlockEntity shaft;
    public EngineUpgrades upgrade = new EngineUpgrades();

    public HugeDieselEngineBlockEntity(BlockPos pos) {
        super(pos);
    }

    protected boolean enabled() {
        return validFS();
    }

    /** Whether it has fuel. */
    public boolean validFS() {
        return fuel > 0;
    }

    public float getFuelBurnRate() {
        return burnRate;
    }

    public float getFuelSoundPitch() {
        return soundPitch;
    }

    public PoweredEngineShaftBlockEntity getShaft() {
        return shaft;
    }

    public void tick() {
        boolean on = enabled();
        if (on) fuel = Math.max(0, fuel - getFuelBurnRate());
        if (getShaft() != null) getShaft().update(getBlockPos(), movementDirection,
                on ? upgrade.getCapacity(engineCapacity, this) : 0, on ? upgrade.getSpeed(engineSpeed, this) : 0);
    }

    /** Client side: the engine's sound, silent while it is not running, and the shaft it turns. */
    public void tickClient() {
        boolean on = enabled();
        level.playLocalSound(getBlockPos(), on ? getFuelSoundPitch() : 0);
        if (getShaft() != null) getShaft().update(getBlockPos(), movementDirection,
                on ? upgrade.getCapacity(engineCapacity, this) : 0, on ? upgrade.getSpeed(engineSpeed, this) : 0);
    }

    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        boolean on = enabled();
        if (on) {
            tooltip.add(Component.literal(String.format("Engine speed: %.1f rpm", upgrade.getSpeed(engineSpeed, this))));
            tooltip.add(Component.literal(String.format("Engine capacity: %.1f su", upgrade.getCapacity(engineCapacity, this))));
        }
        return on;
    }
}
