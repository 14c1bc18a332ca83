// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/** A part's boxes, pose and named children, before baking. */
public class PartDefinition {
    private final List<CubeListBuilder.Box> boxes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeListBuilder.Box> boxes, PartPose pose) {
        this.boxes = List.copyOf(boxes);
        this.pose = pose;
    }

    /** addOrReplaceChild: a replaced child's own children are kept. */
    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes.boxes(), pose);
        PartDefinition old = children.put(name, child);
        if (old != null) {
            child.children.putAll(old.children);
        }
        return child;
    }

    /** Bakes this part and its children into a ModelPart tree. */
    public ModelPart bake(String name) {
        List<ModelPart.Cube> cubes = new ArrayList<>();
        for (CubeListBuilder.Box b : boxes) {
            CubeDeformation d = b.deformation();
            cubes.add(new ModelPart.Cube(b.x() - d.growX, b.y() - d.growY, b.z() - d.growZ,
                    b.x() + b.width() + d.growX, b.y() + b.height() + d.growY, b.z() + b.depth() + d.growZ,
                    b.texU(), b.texV(), b.mirror()));
        }
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((childName, child) -> baked.put(childName, child.bake(childName)));
        ModelPart part = new ModelPart(name, cubes, baked);
        part.loadPose(pose);
        return part;
    }
}
