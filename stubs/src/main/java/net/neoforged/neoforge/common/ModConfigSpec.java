package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for NeoForge's config spec: values with defaults that can be read once the host has loaded it. */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** The host's load: every value takes its default. */
    public void load() {
        for (ConfigValue<?> value : values) value.reset();
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> path = new ArrayList<>();

        /**
         * The comment is dropped; nothing keeps it.
         */
        public Builder comment(String comment) {
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(key(name), defaultValue));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(new EnumValue<>(key(name), defaultValue));
        }

        /**
         * min and max are ignored, so no range check is made on the default or on values set
         * later, unlike NeoForge's spec, which corrects values out of range.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(key(name), defaultValue));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private String key(String name) {
            return path.isEmpty() ? name : String.join(".", path) + "." + name;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private T value;
        private boolean loaded;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public T get() {
            if (!loaded) throw new IllegalStateException("Config value " + path + " read before its config was loaded");
            return value;
        }

        public void set(T newValue) {
            value = newValue;
        }

        public String getPath() {
            return path;
        }

        void reset() {
            value = defaultValue;
            loaded = true;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, Boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(String path, E defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, Integer defaultValue) {
            super(path, defaultValue);
        }
    }
}
