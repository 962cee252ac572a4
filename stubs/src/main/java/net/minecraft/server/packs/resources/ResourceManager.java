// Stand-in for Minecraft's ResourceManager: the server's data files (the client's: its assets), from the data/ (assets/) folder of every classpath root.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    private final String root;

    public ResourceManager() {
        this("data");
    }

    /** The files under the classpath folder root ("data" for a server, "assets" for a client). */
    public ResourceManager(String root) {
        this.root = root;
    }

    /** The file root/NAMESPACE/PATH, if a classpath root has it. */
    public Optional<Resource> getResource(Identifier id) {
        try (InputStream input = Thread.currentThread().getContextClassLoader().getResourceAsStream(root + "/" + id.getNamespace() + "/" + id.getPath())) {
            return input == null ? Optional.empty() : Optional.of(new Resource(new String(input.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The files under data/NAMESPACE/PATH/ whose id ("namespace:PATH/name.json") passes the filter, by id.
     * A later classpath root's file replaces an earlier one's, as a later pack does.
     */
    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        try {
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources(root))) {
                if (url.openConnection() instanceof JarURLConnection jar) {
                    try (FileSystem files = FileSystems.newFileSystem(Path.of(jar.getJarFileURL().toURI()))) {
                        collect(files.getPath(root), path, filter, found);
                    }
                } else {
                    collect(Path.of(url.toURI()), path, filter, found);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static void collect(Path data, String path, Predicate<Identifier> filter, Map<Identifier, Resource> found) throws IOException {
        try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(data, Files::isDirectory)) {
            for (Path namespace : namespaces) {
                Path dir = namespace.resolve(path);
                if (!Files.isDirectory(dir)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                        String relative = dir.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                        Identifier id = Identifier.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""), path + "/" + relative);
                        if (filter.test(id)) {
                            found.put(id, new Resource(Files.readString(file)));
                        }
                    }
                }
            }
        }
    }
}
