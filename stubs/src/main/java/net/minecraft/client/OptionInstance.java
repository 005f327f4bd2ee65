package net.minecraft.client;

import java.util.function.Predicate;

/** Stand-in for a client option: like the game's slider, set keeps the old value when the new one is out of range. */
public class OptionInstance<T> {
    private final Predicate<T> valid;
    private T value;

    public OptionInstance(T initial, Predicate<T> valid) {
        this.valid = valid;
        this.value = initial;
    }

    public T get() {
        return value;
    }

    public void set(T newValue) {
        if (valid.test(newValue)) value = newValue;
    }
}
