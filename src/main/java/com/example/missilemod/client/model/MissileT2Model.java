package com.example.missilemod.client.model;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

/** Placeholder until the tier-2 geometry exists: T1's parts and geometry (createBodyLayer inherited), its own layer. */
public class MissileT2Model extends MissileT1Model {

	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("missilemod", "missile_t2"), "main");

	public MissileT2Model(ModelPart root) {
		super(root);
	}
}
