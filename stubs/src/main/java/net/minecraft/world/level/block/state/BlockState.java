package net.minecraft.world.level.block.state;

/** Stand-in for Minecraft's block state: whether the block is a redstone source, and the signal it gives. */
public class BlockState {
    public static final BlockState AIR = new BlockState(false, 0);

    private final boolean signalSource;
    private final int signal;

    /** A lever or dust at power 0 is still a signal source. */
    public BlockState(boolean signalSource, int signal) {
        this.signalSource = signalSource;
        this.signal = signalSource ? signal : 0;
    }

    public boolean isSignalSource() {
        return signalSource;
    }

    public int getSignal() {
        return signal;
    }
}
