package com.example.missilemod.client.model;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

/** Placeholder until the tier-3 geometry exists: T1's parts and geometry (createBodyLayer inherited), its own layer. */
public class MissileT3Model extends MissileT1Model {

	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("missilemod", "missile_t3"), "main");

	public MissileT3Model(ModelPart root) {
		super(root);
	}
}
