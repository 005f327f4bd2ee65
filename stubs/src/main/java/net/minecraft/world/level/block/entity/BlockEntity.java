package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's block entity: its position and the level it is placed in. */
public class BlockEntity {
    private final BlockPos pos;
    protected Level level;

    public BlockEntity(BlockPos pos) {
        this.pos = pos;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return pos;
    }
}
