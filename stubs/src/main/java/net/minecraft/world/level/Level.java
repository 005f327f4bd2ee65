package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's level: block states by position, the game time and the sounds played in it. */
public class Level {
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    /** Pitches of the sounds played, in order. */
    public final List<Float> soundPitches = new ArrayList<>();
    public long gameTime;

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, BlockState.AIR);
    }

    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        states.put(pos, state);
    }

    /** The strongest signal that a neighbour of pos gives. */
    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction dir : Direction.values()) best = Math.max(best, getBlockState(pos.relative(dir)).getSignal());
        return best;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void playLocalSound(BlockPos pos, float pitch) {
        soundPitches.add(pitch);
    }
}
