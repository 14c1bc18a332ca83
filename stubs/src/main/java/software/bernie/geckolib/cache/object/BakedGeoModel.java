// Part of the stand-in for GeckoLib 4 (see README): not GeckoLib's code.
package software.bernie.geckolib.cache.object;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The bones of a Bedrock geometry file (assets/<namespace>/<path> on the classpath). */
public class BakedGeoModel {
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();

    public static BakedGeoModel load(ResourceLocation location) {
        BakedGeoModel model = new BakedGeoModel();
        JsonObject root = readJson(location);
        JsonObject geometry = root.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        if (geometry.has("bones")) {
            for (JsonElement element : geometry.getAsJsonArray("bones")) {
                GeoBone geoBone = new GeoBone(element.getAsJsonObject().get("name").getAsString());
                model.bones.put(geoBone.getName(), geoBone);
            }
        }
        return model;
    }

    public static JsonObject readJson(ResourceLocation location) {
        String path = "/assets/" + location.m_135827_() + "/" + location.m_135815_();
        try (InputStream in = BakedGeoModel.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing GeckoLib resource " + location);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Unreadable GeckoLib resource " + location, e);
        }
    }

    public Map<String, GeoBone> getBones() {
        return bones;
    }
}
