// Stand-in for Forge's ForgeConfigSpec: values that answer their defaults until set.
package net.minecraftforge.common;

public final class ForgeConfigSpec {
    private ForgeConfigSpec() {}

    public static class ConfigValue<T> {
        private final T defaultValue;
        private T value;

        ConfigValue(T defaultValue) { this.defaultValue = defaultValue; }

        public T get() { return value == null ? defaultValue : value; }
        public void set(T value) { this.value = value; }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue) { super(defaultValue); }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue) { super(defaultValue); }
    }

    public static final class Builder {
        /** Sections and comments shape the config file, which the stand-in does not write. */
        public Builder push(String section) { return this; }
        public Builder pop() { return this; }
        public Builder comment(String comment) { return this; }

        /**
         * Name and range are ignored, so set takes any value and get gives the default at once,
         * where Forge's get throws until the config is loaded.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) { return new IntValue(defaultValue); }
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) { return new DoubleValue(defaultValue); }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(); }
    }
}
