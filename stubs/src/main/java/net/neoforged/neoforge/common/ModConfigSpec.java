// Stand-in for NeoForge's ModConfigSpec: config values by path, with comments, defaults and ranges, kept in a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

/**
 * Built once by a {@link Builder}. The values live in the config file loaded by
 * {@link ModConfig#load}; {@link ConfigValue#get}/{@link ConfigValue#set} read and change them in
 * memory, and {@link #save} writes the file.
 */
public final class ModConfigSpec {
    private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
    private final List<ConfigValue<?>> values = new ArrayList<>();
    private ModConfig loadedBy;
    private CommentedFileConfig config;

    private ModConfigSpec() {
    }

    /** The comment given to {@link Builder#push} for this path, or null. */
    public String getLevelComment(List<String> path) {
        return levelComments.get(path);
    }

    /**
     * Puts a valid value at every path of the spec (a missing or wrongly typed one gets its
     * default, a number out of range is clamped) and the spec's comments on the values and levels.
     * Returns whether any value had to be put, so that the file needs writing.
     */
    public boolean correct(CommentedConfig target) {
        boolean changed = false;
        for (ConfigValue<?> value : values) {
            Object raw = target.get(value.path);
            if (!value.spec.test(raw)) {
                target.set(value.path, value.spec.correct(raw));
                changed = true;
            }
            if (value.spec.comment != null) {
                target.setComment(value.path, value.spec.comment);
            }
        }
        levelComments.forEach(target::setComment);
        return changed;
    }

    /** Called by {@link ModConfig#load} once the file is read and corrected. */
    public void acceptConfig(ModConfig modConfig, CommentedFileConfig loaded) {
        this.loadedBy = modConfig;
        this.config = loaded;
    }

    /** Writes the current values to the config file, then posts the reloading event to the mod's bus. */
    public void save() {
        loaded().save();
        loadedBy.getModContainer().getEventBus().post(new ModConfigEvent.Reloading(loadedBy));
    }

    private CommentedFileConfig loaded() {
        if (config == null) {
            throw new IllegalStateException("Config is not loaded yet");
        }
        return config;
    }

    public enum RestartType {
        NONE,
        GAME
    }

    /** What a value must be: its type, range or element rule, its default, comment and restart need. */
    public static final class ValueSpec {
        private final String comment;
        private final Object defaultValue;
        private final Class<?> clazz;
        private final Predicate<Object> validator;
        private final Range range;
        private final RestartType restartType;

        private ValueSpec(String comment, Object defaultValue, Class<?> clazz, Predicate<Object> validator, Range range, RestartType restartType) {
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.clazz = clazz;
            this.validator = validator;
            this.range = range;
            this.restartType = restartType;
        }

        public String getComment() {
            return comment;
        }

        public Class<?> getClazz() {
            return clazz;
        }

        public RestartType restartType() {
            return restartType;
        }

        /** Whether the value may be stored as it is. */
        public boolean test(Object value) {
            return validator.test(value);
        }

        /** A number clamped into the range; anything else invalid becomes the default. */
        private Object correct(Object value) {
            return range != null && value instanceof Number number ? range.clamp(number) : defaultValue;
        }
    }

    private record Range(Number min, Number max) {
        boolean test(Object value) {
            if (min instanceof Integer) {
                return value instanceof Integer i && i >= min.intValue() && i <= max.intValue();
            }
            return value instanceof Double d && d >= min.doubleValue() && d <= max.doubleValue();
        }

        Object clamp(Number value) {
            if (min instanceof Integer) {
                return Math.clamp(value.longValue(), min.intValue(), max.intValue());
            }
            return Math.clamp(value.doubleValue(), min.doubleValue(), max.doubleValue());
        }
    }

    public static class ConfigValue<T> {
        private final ModConfigSpec owner;
        private final List<String> path;
        private final ValueSpec spec;

        ConfigValue(ModConfigSpec owner, List<String> path, ValueSpec spec) {
            this.owner = owner;
            this.path = path;
            this.spec = spec;
        }

        public List<String> getPath() {
            return path;
        }

        public ValueSpec getSpec() {
            return spec;
        }

        @SuppressWarnings("unchecked")
        public T getDefault() {
            return (T) spec.defaultValue;
        }

        public T get() {
            return owner.loaded().get(path);
        }

        /** Changes the value in memory; {@link ModConfigSpec#save} writes it. */
        public void set(T value) {
            owner.loaded().set(path, value);
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ModConfigSpec owner, List<String> path, ValueSpec spec) {
            super(owner, path, spec);
        }
    }

    public static final class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;
        private RestartType restartType = RestartType.NONE;

        /** The comment of the next value or level; lines are joined with line breaks. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        /** The next value needs a game restart to take full effect. */
        public Builder gameRestart() {
            restartType = RestartType.GAME;
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            if (comment != null) {
                spec.levelComments.put(List.copyOf(currentPath), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            currentPath.removeLast();
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(spec, fullPath(path), valueSpec(defaultValue, Boolean.class, Boolean.class::isInstance, null)));
        }

        /** A value of the default's type, such as a string. */
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(spec, fullPath(path), valueSpec(defaultValue, defaultValue.getClass(), defaultValue.getClass()::isInstance, null)));
        }

        public ConfigValue<Integer> defineInRange(String path, int defaultValue, int min, int max) {
            Range range = new Range(min, max);
            return add(new ConfigValue<>(spec, fullPath(path), valueSpec(defaultValue, Integer.class, range::test, range)));
        }

        public ConfigValue<Double> defineInRange(String path, double defaultValue, double min, double max) {
            Range range = new Range(min, max);
            return add(new ConfigValue<>(spec, fullPath(path), valueSpec(defaultValue, Double.class, range::test, range)));
        }

        /**
         * A list whose every element passes the validator; it may be empty. The element supplier
         * serves list editors, which the stand-ins do not have.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            Predicate<Object> validator = value -> value instanceof List<?> list && list.stream().allMatch(elementValidator);
            return add(new ConfigValue<>(spec, fullPath(path), valueSpec(List.copyOf(defaultValue), List.class, validator, null)));
        }

        public ModConfigSpec build() {
            return spec;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(full);
        }

        private ValueSpec valueSpec(Object defaultValue, Class<?> clazz, Predicate<Object> validator, Range range) {
            ValueSpec valueSpec = new ValueSpec(comment, defaultValue, clazz, validator, range, restartType);
            comment = null;
            restartType = RestartType.NONE;
            return valueSpec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            spec.values.add(value);
            return value;
        }
    }
}
