// Stand-in for Minecraft's client resource manager: serves assets/<namespace>/<path> from the
// class path (every directory and jar on it), and lists the namespaces found there.
package net.minecraft.client.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ClientResourceManager implements ResourceManager {
    private final ClassLoader loader;

    public ClientResourceManager(ClassLoader loader) {
        this.loader = loader;
    }

    private static String pathOf(Identifier id) {
        return "assets/" + id.getNamespace() + "/" + id.getPath();
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        // Looks only on the class path, unlike Minecraft, which searches the selected resource
        // packs; the class loader's first match is served.
        URL url = loader.getResource(pathOf(id));
        return url == null ? Optional.empty() : Optional.of(url::openStream);
    }

    /** Every copy of the resource on the class path, in class path order. */
    public List<Resource> getResourceStack(Identifier id) {
        List<Resource> stack = new ArrayList<>();
        try {
            // Copies come in class path order, whereas Minecraft orders them by the selected
            // packs.
            for (URL url : Collections.list(loader.getResources(pathOf(id)))) {
                stack.add(url::openStream);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return stack;
    }

    /** The namespaces that have an assets/<namespace>/ folder somewhere on the class path. */
    public Set<String> getNamespaces() {
        Set<String> namespaces = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader.getResources("assets/");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    try (Stream<Path> children = Files.list(Paths.get(root.toURI()))) {
                        children.filter(Files::isDirectory).forEach(dir -> namespaces.add(dir.getFileName().toString()));
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    URLConnection connection = root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = ((JarURLConnection) connection).getJarFile()) {
                        for (JarEntry entry : Collections.list(jar.entries())) {
                            String name = entry.getName();
                            if (name.startsWith("assets/") && name.indexOf('/', 7) > 7) {
                                namespaces.add(name.substring(7, name.indexOf('/', 7)));
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Can't list the asset namespaces", e);
        }
        return namespaces;
    }
}
