// Stand-in for NeoForge's ModConfigSpec: boolean values only.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import java.util.ArrayList;
import java.util.List;

public class ModConfigSpec {
    private final List<BooleanValue> values = new ArrayList<>();

    public void acceptConfig(UnmodifiableConfig config) {
        for (BooleanValue value : values) value.set(config.getOrElse(value.path, value.defaultValue));
    }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();

        /**
         * Both comment and translation ignore their arguments, while NeoForge attaches them to the
         * next defined value.
         */
        public Builder comment(String... comment) { return this; }
        public Builder translation(String translationKey) { return this; }
        public ModConfigSpec build() { return spec; }

        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue value = new BooleanValue(path, defaultValue);
            spec.values.add(value);
            return value;
        }
    }

    public static class BooleanValue {
        private final String path;
        private final boolean defaultValue;
        private Boolean value;

        private BooleanValue(String path, boolean defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public void set(boolean value) { this.value = value; }

        public Boolean get() {
            if (value == null) throw new IllegalStateException(path + " read before the config is loaded");
            return value;
        }
    }
}
