// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private final Object[] args;
    private final List<ChatFormatting> formatting = new ArrayList<>();

    private MutableComponent(String text, boolean translatable, Object[] args) {
        this.text = Objects.requireNonNull(text);
        this.translatable = translatable;
        this.args = args.clone();
    }

    static MutableComponent literalOf(String text) {
        return new MutableComponent(text, false, new Object[0]);
    }

    static MutableComponent translatableOf(String key, Object[] args) {
        return new MutableComponent(key, true, args);
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        // Formats are kept as an ordered list, so applying BOLD twice, or RED then BOLD instead of
        // BOLD then RED, gives components that are not equal here, while in Minecraft the
        // resulting styles are equal.
        formatting.add(format);
        return this;
    }

    @Override
    public String getString() {
        return translatable ? Lang.format(text, args) : text;
    }

    // Plain accessors for the host (what a GUI drew, which key it asked for).
    @Nullable
    public String getTranslationKey() {
        return translatable ? text : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof MutableComponent other && translatable == other.translatable && text.equals(other.text)
                && Arrays.deepEquals(args, other.args) && formatting.equals(other.formatting);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, translatable, Arrays.deepHashCode(args), formatting);
    }

    @Override
    public String toString() {
        String base = translatable
                ? "translation{key='" + text + "', args=" + Arrays.deepToString(args) + "}"
                : "literal{" + text + "}";
        return formatting.isEmpty() ? base : base + formatting.stream().map(Enum::name).toList();
    }

    // Every assets/<namespace>/lang/en_us.json on the classpath, read once.
    private static final class Lang {
        private static final Pattern LANG_ENTRY = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
        /**
         * The table holds the en_us.json entries of every namespace on the classpath, built once
         * on first use and never reloaded, unlike the game client, which reads the selected
         * language and can reload it.
         */
        private static final Map<String, String> TABLE = load();

        static String format(String key, Object[] args) {
            String pattern = TABLE.get(key);
            if (pattern == null) {
                return key;
            }
            StringBuilder out = new StringBuilder();
            int next = 0;
            int i = 0;
            while (i < pattern.length()) {
                char c = pattern.charAt(i);
                if (c != '%' || i + 1 >= pattern.length()) {
                    out.append(c);
                    i++;
                    continue;
                }
                char n = pattern.charAt(i + 1);
                if (n == '%') {
                    out.append('%');
                    i += 2;
                } else if (n == 's' || n == 'd') {
                    if (next >= args.length) {
                        // On a format error, such as too few arguments, this stub shows the key,
                        // where Minecraft shows the untranslated pattern.
                        return key;
                    }
                    out.append(argString(args[next++]));
                    i += 2;
                } else if (Character.isDigit(n)) {
                    int j = i + 1;
                    while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) {
                        j++;
                    }
                    if (j + 1 >= pattern.length() || pattern.charAt(j) != '$'
                            || (pattern.charAt(j + 1) != 's' && pattern.charAt(j + 1) != 'd')) {
                        return key;
                    }
                    int index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                    if (index < 0 || index >= args.length) {
                        return key;
                    }
                    out.append(argString(args[index]));
                    i = j + 2;
                } else {
                    return key;
                }
            }
            return out.toString();
        }

        private static String argString(Object arg) {
            return arg instanceof Component c ? c.getString() : String.valueOf(arg);
        }

        private static Map<String, String> load() {
            Map<String, String> table = new HashMap<>();
            Set<ClassLoader> loaders = new LinkedHashSet<>();
            if (Thread.currentThread().getContextClassLoader() != null) {
                loaders.add(Thread.currentThread().getContextClassLoader());
            }
            loaders.add(MutableComponent.class.getClassLoader());
            Set<URL> files = new LinkedHashSet<>();
            for (ClassLoader loader : loaders) {
                try {
                    Enumeration<URL> roots = loader.getResources("assets");
                    while (roots.hasMoreElements()) {
                        collect(roots.nextElement(), files);
                    }
                } catch (IOException e) {
                    // no language files here: keys are shown as they are
                }
            }
            for (URL file : files) {
                read(file, table);
            }
            return table;
        }

        private static void collect(URL assetsRoot, Set<URL> files) {
            try {
                if ("file".equals(assetsRoot.getProtocol())) {
                    Path dir = Paths.get(assetsRoot.toURI());
                    try (Stream<Path> namespaces = Files.list(dir)) {
                        for (Path ns : (Iterable<Path>) namespaces::iterator) {
                            Path lang = ns.resolve("lang").resolve("en_us.json");
                            if (Files.isRegularFile(lang)) {
                                files.add(lang.toUri().toURL());
                            }
                        }
                    }
                } else if ("jar".equals(assetsRoot.getProtocol())) {
                    URLConnection connection = assetsRoot.openConnection();
                    if (connection instanceof JarURLConnection jarConnection) {
                        jarConnection.setUseCaches(false);
                        URL jarUrl = jarConnection.getJarFileURL();
                        try (JarFile jar = jarConnection.getJarFile()) {
                            Enumeration<JarEntry> entries = jar.entries();
                            while (entries.hasMoreElements()) {
                                String name = entries.nextElement().getName();
                                if (LANG_ENTRY.matcher(name).matches()) {
                                    files.add(new URL("jar:" + jarUrl + "!/" + name));
                                }
                            }
                        }
                    }
                }
            } catch (IOException | URISyntaxException | RuntimeException e) {
                // unreadable root: skip it
            }
        }

        private static void read(URL file, Map<String, String> table) {
            try (InputStream in = file.openStream();
                    Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(reader);
                if (!root.isJsonObject()) {
                    return;
                }
                JsonObject object = root.getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        table.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (IOException | RuntimeException e) {
                // malformed file: skip it
            }
        }
    }
}
