package net.minecraft.client;

/** Stand-in for the client's options: gamma, a slider from 0.0 to 1.0. */
public class Options {
    private final OptionInstance<Double> gamma = new OptionInstance<>(0.5D, value -> value >= 0.0D && value <= 1.0D);

    public OptionInstance<Double> gamma() {
        return gamma;
    }
}
