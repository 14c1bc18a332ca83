package com.example.missilemod.client.model;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

/** Placeholder until the tier-4 geometry exists: T1's parts and geometry (createBodyLayer inherited), its own layer. */
public class MissileT4Model extends MissileT1Model {

	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("missilemod", "missile_t4"), "main");

	public MissileT4Model(ModelPart root) {
		super(root);
	}
}
