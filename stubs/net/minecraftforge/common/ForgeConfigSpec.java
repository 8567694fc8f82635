// Stand-in for Forge's ForgeConfigSpec: values that answer their defaults until set.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) { this.values = values; }

    /** The values by their dotted path, e.g. "leaderboard.pointsPerSupplyContract". */
    public Map<String, ConfigValue<?>> getValues() { return values; }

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
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final List<String> path = new ArrayList<>();

        public Builder push(String section) { path.add(section); return this; }
        public Builder pop() { path.remove(path.size() - 1); return this; }

        /** Comments go to the config file, which the stand-in does not write. */
        public Builder comment(String comment) { return this; }

        private <V extends ConfigValue<?>> V define(String name, V value) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            values.put(String.join(".", full), value);
            return value;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) { return define(name, new IntValue(defaultValue)); }
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) { return define(name, new DoubleValue(defaultValue)); }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(new LinkedHashMap<>(values)); }
    }
}
