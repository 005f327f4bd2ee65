package com.jesz.createdieselgenerators.content.diesel_engine.modular;

import java.util.List;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/** Stand-in for CDG's modular diesel engine (one block of a multiblock engine): while enabled it burns fuel from its tank and generates speed and stress capacity. */
public class ModularDieselEngineBlockEntity extends GeneratingKineticBlockEntity {
    /** mB of fuel in the tank. */
    public float fuel;
    /** mB burned a tick. */
    public float burnRate = 0.5f;
    public float engineSpeed = 96;
    public float engineCapacity = 8;
    public float soundPitch = 1;
    public boolean controller = true;

    public ModularDieselEngineBlockEntity(BlockPos pos) {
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

    /** Only the controller of a multiblock engine speaks for it. */
    public boolean isController() {
        return controller;
    }

    @Override
    public float getGeneratedSpeed() {
        return enabled() ? engineSpeed : 0;
    }

    @Override
    public float calculateAddedStressCapacity() {
        return enabled() ? engineCapacity : 0;
    }

    public void tick() {
        if (enabled()) fuel = Math.max(0, fuel - getFuelBurnRate());
    }

    /** Client side: the engine's sound, silent while it is not running. */
    public void tickClient() {
        level.playLocalSound(getBlockPos(), enabled() ? getFuelSoundPitch() : 0);
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        return super.addToGoggleTooltip(tooltip, isPlayerSneaking);
    }
}
