// Stand-in for Forge's ForgeConfigSpec (not the real loader code): typed config values that start at
// their defaults; a value that fails its validator falls back to the default, as Forge corrects a file.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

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
            return add(new ConfigValue<>(defaultValue, list -> list.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(new ArrayList<>(values)); }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private final Predicate<T> validator;
        private T value;

        ConfigValue(T defaultValue, Predicate<T> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        public T get() { return value; }

        public void set(T value) { this.value = value != null && validator.test(value) ? value : defaultValue; }

        void reset() { value = defaultValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(defaultValue, v -> true); }
    }
}
