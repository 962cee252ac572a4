// Build tool: copies the mod's sources and replaces Fabric intermediary names by their Mojang names.
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Usage: java Remap.java SOURCE_DIR OUTPUT_DIR MAPPINGS_TSV [EXCLUDE_GLOBS]
 *
 * <p>Each line of the table is {@code token<TAB>name}. A class line ({@code class_N}) maps
 * {@code net.minecraft.class_N} to the dotted full name, {@code net/minecraft/class_N} to the
 * slashed one ({@code $} before a nested class) and a bare {@code class_N} to the simple name.
 * Method, field and record component lines map the bare token. Files matching one of the
 * whitespace-separated globs (relative to SOURCE_DIR) are not copied.
 */
public final class Remap {
    private static final Pattern TOKEN = Pattern.compile(
            "(?<![A-Za-z0-9_])(net([./])minecraft[./])?((?:class|method|field|comp)_\\d+)(?![A-Za-z0-9_])");

    public static void main(String[] args) throws IOException {
        Path source = Path.of(args[0]);
        Path output = Path.of(args[1]);
        Map<String, String> table = new HashMap<>();
        for (String line : Files.readAllLines(Path.of(args[2]), StandardCharsets.UTF_8)) {
            String[] cols = line.split("\t");
            if (cols.length >= 2 && !line.startsWith("#")) {
                table.put(cols[0].trim(), cols[1].trim());
            }
        }
        List<PathMatcher> excludes = new ArrayList<>();
        if (args.length > 3) {
            for (String glob : args[3].trim().split("\\s+")) {
                if (!glob.isEmpty()) {
                    excludes.add(FileSystems.getDefault().getPathMatcher("glob:" + glob));
                }
            }
        }
        deleteTree(output);
        int copied = 0;
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path relative = source.relativize(file);
                if (excludes.stream().anyMatch(m -> m.matches(relative))) {
                    continue;
                }
                Path target = output.resolve(relative.toString());
                Files.createDirectories(target.getParent());
                String text = Files.readString(file, StandardCharsets.UTF_8);
                Files.writeString(target, remap(text, table), StandardCharsets.UTF_8);
                copied++;
            }
        }
        System.out.println("Remap: " + copied + " files into " + output);
    }

    static String remap(String text, Map<String, String> table) {
        Matcher m = TOKEN.matcher(text);
        StringBuilder out = new StringBuilder(text.length());
        while (m.find()) {
            String name = table.get(m.group(3));
            String replacement = m.group(0);
            if (name != null) {
                if (!m.group(3).startsWith("class_")) {
                    replacement = (m.group(1) == null ? "" : m.group(1)) + name;
                } else if (m.group(1) == null) {
                    replacement = name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1);
                } else if (m.group(2).equals("/")) {
                    replacement = name.replace('.', '/');
                } else {
                    replacement = name.replace('$', '.');
                }
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) paths.sorted((a, b) -> b.compareTo(a))::iterator) {
                Files.delete(p);
            }
        }
    }
}
