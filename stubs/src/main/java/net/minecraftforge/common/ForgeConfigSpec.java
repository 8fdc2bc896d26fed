// Stand-in for Forge's ForgeConfigSpec (not the real loader code): typed config values that start at
// their defaults; a list value drops the entries that fail its element validator and falls back to the
// default only when nothing valid is left, as Forge corrects a file.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /** 把每个值放回默认值，如同读入一个新的配置文件 */
    public void resetToDefaults() {
        for (ConfigValue<?> v : values) v.reset();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** 注释只写进配置文件，这里没有文件 */
        public Builder comment(String comment) { return this; }

        /** 分节也只体现在配置文件里 */
        public Builder push(String name) { return this; }

        public Builder pop() { return this; }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(defaultValue, list -> {
                List<? extends T> valid = list.stream().filter(elementValidator).toList();
                return valid.isEmpty() && !list.isEmpty() ? null : valid;
            }));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(new ArrayList<>(values)); }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        /** 修正读入的值，无法修正时返回 null */
        private final UnaryOperator<T> corrector;
        private T value;

        ConfigValue(T defaultValue, UnaryOperator<T> corrector) {
            this.defaultValue = defaultValue;
            this.corrector = corrector;
            this.value = defaultValue;
        }

        public T get() { return value; }

        public void set(T value) {
            T corrected = value == null ? null : corrector.apply(value);
            this.value = corrected != null ? corrected : defaultValue;
        }

        void reset() { value = defaultValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(defaultValue, v -> v); }
    }
}
