// Stand-in for Minecraft 1.20.1 (host): English translations, read from every assets/*/lang/en_us.json
// on the classpath the first time a key is looked up.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * The en_us tables are loaded from the classpath on the first getInstance, and there is no
 * language switching. When a key appears in several files, the last file read wins. Any read or
 * parse error makes getInstance throw IllegalStateException.
 */
public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    private Language() {
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry e : java.util.Collections.list(jar.entries()))
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) load(jar.getInputStream(e));
                } else {
                    try (Stream<Path> dirs = Files.list(Paths.get(root.toURI()))) {
                        for (Path f : (Iterable<Path>) dirs.map(d -> d.resolve("lang/en_us.json"))::iterator)
                            if (Files.isRegularFile(f)) load(Files.newInputStream(f));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the language files", e);
        }
    }

    private void load(InputStream in) throws Exception {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(r).getAsJsonObject().entrySet())
                table.put(e.getKey(), e.getValue().getAsString());
        }
    }

    public String getOrDefault(String key) { return table.getOrDefault(key, key); }
    public boolean has(String key) { return table.containsKey(key); }
}
