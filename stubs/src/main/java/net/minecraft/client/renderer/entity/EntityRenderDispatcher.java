// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Matrix4f;

/**
 * The entity renderers by entity type. The host registers providers (from RegisterRenderers).
 * Each render call is recorded in {@link #rendered}.
 */
public class EntityRenderDispatcher {
    /** One render call: the entity, where, the pose at the entity's origin, and whether a shadow was drawn. */
    public record Rendered(Entity entity, double x, double y, double z, float yRot, float partialTick,
                           Matrix4f pose, int packedLight, boolean shadow, boolean hadRenderer) {
    }

    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final EntityModelSet modelSet;
    private boolean renderShadow = true;
    public final List<Rendered> rendered = new ArrayList<>();

    public EntityRenderDispatcher(EntityModelSet modelSet) {
        this.modelSet = modelSet;
    }

    public <T extends Entity> EntityRenderer<T> register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        EntityRenderer<T> renderer = provider.create(new EntityRendererProvider.Context(modelSet));
        renderers.put(type, renderer);
        return renderer;
    }

    @SuppressWarnings("unchecked")
    public <E extends Entity> EntityRenderer<? super E> getRenderer(E entity) {
        return (EntityRenderer<? super E>) renderers.get(entity.getType());
    }

    /** setRenderShadow */
    public void m_114468_(boolean renderShadow) {
        this.renderShadow = renderShadow;
    }

    /** render: translates to (x, y, z), runs the entity's renderer and records the call. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float rotationYaw,
                                              float partialTick, PoseStack poseStack, MultiBufferSource buffer,
                                              int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        boolean shadow = renderer != null && renderShadow && renderer.getShadowRadius() > 0;
        rendered.add(new Rendered(entity, x, y, z, rotationYaw, partialTick, new Matrix4f(poseStack.last()),
                packedLight, shadow, renderer != null));
        if (renderer != null) {
            renderer.m_7392_(entity, rotationYaw, partialTick, poseStack, buffer, packedLight);
        }
        poseStack.m_85849_();
    }
}
