/*
 * Describes a static missile model made of five named parts: createBodyLayer defines their boxes
 * and poses, the constructor fetches the same five parts from a root by name, and m_7695_ draws
 * them one after another with no animation step.
 */
package com.example.missilemod.client.model;

import com.example.missilemod.entity.MissileEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

public class MissileT1Model extends EntityModel<MissileEntity> {
    
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("missilemod", "missile_t1"), "main");

	/**
	 * One field per part, each set once in the constructor and never reassigned.
	 */
	private final ModelPart nez;
	private final ModelPart base;
	private final ModelPart propulseur;
	private final ModelPart aile;
	private final ModelPart nez2;

	/**
	 * Each string must match a name passed to m_171599_ in createBodyLayer; renaming a part in
	 * only one of the two places leaves the lookup and the definition out of step.
	 */
	public MissileT1Model(ModelPart root) {
		this.nez = root.m_171324_("nez");
		this.base = root.m_171324_("base");
		this.propulseur = root.m_171324_("propulseur");
		this.aile = root.m_171324_("aile");
		this.nez2 = root.m_171324_("nez2");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// nez's first box gives -6+2, -10-7, -2-2 = -4, -17, -4 from its first three numbers plus
		// its pose, the same result nez2 reaches from -2-2, -10-7, -2-2.
		partdefinition.m_171599_("nez", CubeListBuilder.m_171558_()
				.m_171514_(24, 20).m_171480_()
				.m_171488_(-6.0F, -10.0F, -2.0F, 8.0F, 6.0F, 8.0F, new CubeDeformation(0.0F)).m_171555_(false)
				.m_171514_(24, 34).m_171488_(-5.0F, -13.0F, -1.0F, 6.0F, 3.0F, 6.0F, new CubeDeformation(0.0F))
				.m_171514_(40, 14).m_171488_(-4.0F, -15.0F, 0.0F, 4.0F, 2.0F, 4.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(2.0F, -7.0F, -2.0F));

		// base's y start of -35 plus its 25 reaches -10, the y start of propulseur, and both parts
		// use the same pose 0, 24, 0.
		partdefinition.m_171599_("base", CubeListBuilder.m_171558_()
				.m_171514_(0, 20).m_171488_(-3.0F, -35.0F, -3.0F, 6.0F, 25.0F, 6.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(0.0F, 24.0F, 0.0F));

		partdefinition.m_171599_("propulseur", CubeListBuilder.m_171558_()
				.m_171514_(0, 0).m_171488_(-5.0F, -10.0F, -5.0F, 10.0F, 10.0F, 10.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(0.0F, 24.0F, 0.0F));

		// The four boxes form two opposite pairs, one starting at x -6 and x 3, the other at z -6
		// and z 3, each spanning 3 in that direction so -6..-3 mirrors 3..6.
		partdefinition.m_171599_("aile", CubeListBuilder.m_171558_()
				.m_171514_(40, 0).m_171488_(-1.0F, -11.0F, 3.0F, 2.0F, 11.0F, 3.0F, new CubeDeformation(0.0F))
				.m_171514_(34, 43).m_171488_(-6.0F, -11.0F, -1.0F, 3.0F, 11.0F, 2.0F, new CubeDeformation(0.0F))
				.m_171514_(44, 43).m_171488_(3.0F, -11.0F, -1.0F, 3.0F, 11.0F, 2.0F, new CubeDeformation(0.0F))
				.m_171514_(24, 43).m_171488_(-1.0F, -11.0F, -6.0F, 2.0F, 11.0F, 3.0F, new CubeDeformation(0.0F)),
				PartPose.m_171419_(0.0F, 24.0F, 0.0F));

		partdefinition.m_171599_("nez2", CubeListBuilder.m_171558_()
				.m_171514_(24, 20).m_171480_()
				.m_171488_(-2.0F, -10.0F, -2.0F, 8.0F, 6.0F, 8.0F, new CubeDeformation(0.0F)).m_171555_(false)
				.m_171514_(24, 34).m_171480_()
				.m_171488_(-1.0F, -13.0F, -1.0F, 6.0F, 3.0F, 6.0F, new CubeDeformation(0.0F)).m_171555_(false)
				.m_171514_(40, 14).m_171480_()
				.m_171488_(0.0F, -15.0F, 0.0F, 4.0F, 2.0F, 4.0F, new CubeDeformation(0.0F)).m_171555_(false),
				PartPose.m_171419_(-2.0F, -7.0F, -2.0F));

		return LayerDefinition.m_171565_(meshdefinition, 64, 64);
	}

	@Override
	public void m_6973_(MissileEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
	                      float netHeadYaw, float headPitch) {
		// Static model; nothing is animated.
	}

	/**
	 * Passes the same pose stack, consumer, light, overlay and colour values to each part, in the
	 * order nez, base, propulseur, aile, nez2.
	 */
	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay,
	                           float red, float green, float blue, float alpha) {
		nez.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		base.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		propulseur.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		aile.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		nez2.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
