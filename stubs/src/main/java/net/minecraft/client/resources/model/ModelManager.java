// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package net.minecraft.client.resources.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import standin.Assets;

/**
 * The block and item models, resolved at client setup as Minecraft's model loading does: each block's
 * blockstate file, the models its variants name, each item's model, their parents and textures. A file not
 * found is kept in {@link Assets#MISSING}; minecraft: and builtin/ names are the game's own.
 */
public class ModelManager {
    /** Each item's model parents, nearest first. */
    private final Map<ResourceLocation, List<ResourceLocation>> itemParents = new HashMap<>();

    /** Resolves the models of the namespace's registered blocks and items. */
    public void load(String namespace) {
        for (ResourceLocation block : ForgeRegistries.BLOCKS.getKeys()) {
            JsonObject states = block.m_135827_().equals(namespace)
                    ? Assets.json(namespace, "blockstates/" + block.m_135815_() + ".json") : null;
            if (states == null) continue;
            for (JsonElement variant : states.getAsJsonObject("variants").asMap().values()) {
                for (JsonElement model : variant.isJsonArray() ? variant.getAsJsonArray() : List.of(variant)) {
                    resolve(new ResourceLocation(model.getAsJsonObject().get("model").getAsString()));
                }
            }
        }
        for (ResourceLocation item : ForgeRegistries.ITEMS.getKeys()) {
            if (item.m_135827_().equals(namespace)) {
                itemParents.put(item, resolve(new ResourceLocation(namespace, "item/" + item.m_135815_())));
            }
        }
    }

    /** Whether the item's model has builtin/entity among its parents: Forge then draws it with its custom renderer. */
    public boolean isBuiltinEntity(ResourceLocation item) {
        return itemParents.getOrDefault(item, List.of()).contains(new ResourceLocation("builtin/entity"));
    }

    /** Reads the model and its parents up to the game's own, checking their textures; returns the parents. */
    private List<ResourceLocation> resolve(ResourceLocation model) {
        List<ResourceLocation> parents = new ArrayList<>();
        while (model != null && !model.m_135827_().equals(ResourceLocation.DEFAULT_NAMESPACE)) {
            JsonObject json = Assets.json(model.m_135827_(), "models/" + model.m_135815_() + ".json");
            if (json == null) break;
            if (json.has("textures")) {
                for (JsonElement texture : json.getAsJsonObject("textures").asMap().values()) {
                    if (texture.getAsString().startsWith("#")) continue; // another texture variable of the model
                    ResourceLocation at = new ResourceLocation(texture.getAsString());
                    if (!at.m_135827_().equals(ResourceLocation.DEFAULT_NAMESPACE)) {
                        Assets.exists(at.m_135827_(), "textures/" + at.m_135815_() + ".png");
                    }
                }
            }
            model = json.has("parent") ? new ResourceLocation(json.get("parent").getAsString()) : null;
            if (model != null) parents.add(model);
        }
        return parents;
    }
}
