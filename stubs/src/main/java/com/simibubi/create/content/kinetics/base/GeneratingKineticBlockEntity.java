package com.simibubi.create.content.kinetics.base;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Stand-in for Create's generating kinetic block entity: it turns at a speed and adds stress capacity to its network. */
public class GeneratingKineticBlockEntity extends BlockEntity {
    private float speed;

    public GeneratingKineticBlockEntity(BlockPos pos) {
        super(pos);
    }

    /** The speed it turns at now, as its network has set it. */
    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getGeneratedSpeed() {
        return 0;
    }

    /** Stress capacity added for each rpm. */
    public float calculateAddedStressCapacity() {
        return 0;
    }

    /** Shows the stress capacity it adds, and is shown only when it adds some. */
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        float added = calculateAddedStressCapacity() * Math.abs(getSpeed());
        boolean shown = added > 0;
        if (shown) tooltip.add(Component.literal(String.format("Stress capacity: %.0f su", added)));
        return shown;
    }
}
