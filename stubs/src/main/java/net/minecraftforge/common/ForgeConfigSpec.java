// Stand-in for Forge 47 (host): a config spec whose values live in a small TOML file (load reads it, save writes it).
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgeConfigSpec {
    private static final Pattern ITEM = Pattern.compile("\"(?:[^\"\\\\]|\\\\.)*\"|[^,\\s]+");

    private final List<ConfigValue<?>> values;
    private final Map<String, String[]> sectionComments;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<String, String[]> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    /**
     * The file is read once with a line-based subset of TOML, then rewritten at once, so a value
     * that is missing or rejected is written out as its default. Forge instead loads the file
     * through NightConfig and its config tracker, and can reload it when the file changes.
     */
    public void load(Path file) {
        this.file = file;
        Map<String, Object> raw = new HashMap<>();
        try {
            if (Files.exists(file)) {
                String section = "";
                for (String line : Files.readAllLines(file)) {
                    line = line.trim();
                    int eq = line.indexOf('=');
                    if (line.startsWith("[") && line.endsWith("]")) section = line.substring(1, line.length() - 1).trim() + ".";
                    else if (!line.startsWith("#") && eq > 0) raw.put(section + line.substring(0, eq).trim(), parse(line.substring(eq + 1)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ConfigValue<?> v : values) v.read(raw.get(String.join(".", v.path)));
        save();
    }

    public void save() {
        if (file == null) return;
        Map<String, List<ConfigValue<?>>> sections = new LinkedHashMap<>();
        sections.put("", new ArrayList<>());
        for (ConfigValue<?> v : values)
            sections.computeIfAbsent(String.join(".", v.path.subList(0, v.path.size() - 1)), k -> new ArrayList<>()).add(v);
        StringBuilder out = new StringBuilder();
        sections.forEach((section, list) -> {
            if (!section.isEmpty()) {
                out.append('\n');
                comment(out, sectionComments.get(section));
                out.append('[').append(section).append("]\n");
            }
            for (ConfigValue<?> v : list) {
                comment(out, v.comment);
                out.append(v.path.get(v.path.size() - 1)).append(" = ").append(format(v.get())).append('\n');
            }
        });
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void comment(StringBuilder out, String[] lines) {
        if (lines != null) for (String line : lines) out.append("# ").append(line).append('\n');
    }

    private static String format(Object value) {
        if (value instanceof List<?> list) {
            List<String> items = new ArrayList<>();
            for (Object o : list) items.add(format(o));
            return "[" + String.join(", ", items) + "]";
        }
        if (value instanceof String || value instanceof Enum<?>)
            return '"' + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        return String.valueOf(value);
    }

    private static Object parse(String text) {
        String s = text.trim();
        if (s.startsWith("[")) {
            List<Object> list = new ArrayList<>();
            Matcher m = ITEM.matcher(s.substring(1, s.lastIndexOf(']')));
            while (m.find()) list.add(parse(m.group()));
            return list;
        }
        if (s.startsWith("\"")) return s.substring(1, s.length() - 1).replaceAll("\\\\(.)", "$1");
        if (s.equals("true") || s.equals("false")) return Boolean.valueOf(s);
        try {
            return s.matches("[+-]?\\d+") ? (Object) Long.valueOf(s) : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return s;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String[] comment;
        private final T defaultValue;
        private final Function<Object, T> reader;
        private ForgeConfigSpec spec;
        private T value;

        ConfigValue(Builder builder, String key, T defaultValue, Function<Object, T> reader) {
            List<String> p = new ArrayList<>(builder.path);
            p.add(key);
            this.path = p;
            this.comment = builder.takeComment();
            this.defaultValue = defaultValue;
            this.reader = reader;
            builder.values.add(this);
        }

        void read(Object raw) {
            value = raw == null ? null : reader.apply(raw);
        }

        /**
         * Before load, or when the file held nothing usable for this key, the default is returned
         * here; Forge throws an IllegalStateException when a value is read before its config is
         * loaded.
         */
        @Override
        public T get() {
            return value != null ? value : defaultValue;
        }

        public void set(T value) {
            this.value = value;
        }

        public void save() {
            spec.save();
        }

    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String key, boolean defaultValue) {
            super(builder, key, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder builder, String key, int defaultValue, int min, int max) {
            super(builder, key, defaultValue, raw -> raw instanceof Number n ? (int) Math.max(min, Math.min(max, n.longValue())) : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder builder, String key, double defaultValue, double min, double max) {
            super(builder, key, defaultValue, raw -> raw instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : null);
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(Builder builder, String key, E defaultValue) {
            super(builder, key, defaultValue, raw -> Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .filter(e -> e.name().equalsIgnoreCase(String.valueOf(raw))).findFirst().orElse(null));
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<String, String[]> sectionComments = new HashMap<>();
        private String[] comment;

        private String[] takeComment() {
            String[] c = comment;
            comment = null;
            return c;
        }

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }


        /**
         * A dotted name such as "a.b" stays one path element here, giving the section "a.b" with
         * the pending comment. Forge's push splits it into the nested sections a and b.
         */
        public Builder push(String name) {
            path.add(name);
            sectionComments.put(String.join(".", path), takeComment());
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return new BooleanValue(this, key, defaultValue);
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String key, T defaultValue) {
            return new ConfigValue<>(this, key, defaultValue, raw -> defaultValue.getClass().isInstance(raw) ? (T) raw : null);
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return new DoubleValue(this, key, defaultValue, min, max);
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return new IntValue(this, key, defaultValue, min, max);
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineList(String key, List<? extends T> defaultValue, Predicate<Object> validator) {
            return new ConfigValue<>(this, key, defaultValue,
                    raw -> raw instanceof List<?> l && l.stream().allMatch(validator) ? (List<? extends T>) l : null);
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String key, E defaultValue) {
            return new EnumValue<>(this, key, defaultValue);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<>(values), sectionComments);
        }
    }
}
