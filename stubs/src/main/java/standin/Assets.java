// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): the host's reading of the mods' assets.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;

/**
 * The files under assets/<namespace>/ on the classpath, as the client's resource manager finds them. A file
 * asked for and not found is kept in {@link #MISSING} (namespace:path), as Minecraft reports it in its log.
 */
public final class Assets {
    public static final Set<String> MISSING = new TreeSet<>();

    private Assets() {
    }

    /** Whether assets/<namespace>/<path> exists; if not, it is kept as missing. */
    public static boolean exists(String namespace, String path) {
        boolean found = Assets.class.getResource(file(namespace, path)) != null;
        if (!found) MISSING.add(namespace + ":" + path);
        return found;
    }

    /** The JSON object in assets/<namespace>/<path>, or null (kept as missing) if there is none. */
    public static JsonObject json(String namespace, String path) {
        if (!exists(namespace, path)) return null;
        try (InputStream in = Assets.class.getResourceAsStream(file(namespace, path))) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("Unreadable " + namespace + ":" + path, e);
        }
    }

    private static String file(String namespace, String path) {
        return "/assets/" + namespace + "/" + path;
    }
}
