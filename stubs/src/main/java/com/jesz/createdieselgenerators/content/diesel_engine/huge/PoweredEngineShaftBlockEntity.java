package com.jesz.createdieselgenerators.content.diesel_engine.huge;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;

import net.minecraft.core.BlockPos;

/** Stand-in for CDG's shaft that a huge engine drives: it generates what the engine last handed it. */
public class PoweredEngineShaftBlockEntity extends GeneratingKineticBlockEntity {
    private float generatedSpeed;
    private float capacity;

    public PoweredEngineShaftBlockEntity(BlockPos pos) {
        super(pos);
    }

    public void update(BlockPos enginePos, int movementDirection, float capacity, float speed) {
        this.generatedSpeed = speed * movementDirection;
        this.capacity = capacity;
    }

    @Override
    public float getGeneratedSpeed() {
        return generatedSpeed;
    }

    @Override
    public float calculateAddedStressCapacity() {
        return capacity;
    }
}
