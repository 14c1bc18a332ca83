// Part of the stand-in for GeckoLib 4 (see README): not GeckoLib's code.
package software.bernie.geckolib.cache.object;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import standin.Assets;

/** The bones of a Bedrock geometry file (assets/<namespace>/<path> on the classpath). */
public class BakedGeoModel {
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();

    public static BakedGeoModel load(ResourceLocation location) {
        BakedGeoModel model = new BakedGeoModel();
        JsonObject root = readJson(location);
        JsonObject geometry = root.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        if (geometry.has("bones")) {
            for (JsonElement element : geometry.getAsJsonArray("bones")) {
                // Each bone keeps only its name; the pivots, cubes and parent links that GeckoLib
                // bakes into its bones are not read.
                GeoBone geoBone = new GeoBone(element.getAsJsonObject().get("name").getAsString());
                model.bones.put(geoBone.getName(), geoBone);
            }
        }
        return model;
    }

    public static JsonObject readJson(ResourceLocation location) {
        JsonObject json = Assets.json(location.m_135827_(), location.m_135815_());
        if (json == null) throw new IllegalStateException("Missing GeckoLib resource " + location);
        return json;
    }

    public Map<String, GeoBone> getBones() {
        return bones;
    }
}
