// Stand-in for Forge 47 (the game is not available here): a config spec whose values answer their defaults until the host sets them.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    public static class Builder {
        public Builder push(String path) { return this; }
        public Builder pop() { return this; }
        public Builder comment(String... lines) { return this; }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return new DoubleValue(defaultValue, min, max);
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(); }
    }

    public static class DoubleValue {
        private final double defaultValue, min, max;
        private Double value;

        DoubleValue(double defaultValue, double min, double max) {
            this.defaultValue = defaultValue; this.min = min; this.max = max;
        }

        public Double get() { return value != null ? value : defaultValue; }

        /** Host-only: sets the value, kept within the spec's range. */
        public void set(double v) { value = Math.max(min, Math.min(max, v)); }
    }
}
