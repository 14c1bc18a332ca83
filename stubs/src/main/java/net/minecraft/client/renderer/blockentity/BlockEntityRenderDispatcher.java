// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package net.minecraft.client.renderer.blockentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * The block-entity renderers by type. The host registers providers (from RegisterRenderers);
 * {@link #render} draws a block entity and records it.
 */
public class BlockEntityRenderDispatcher {
    public record Rendered(BlockEntity blockEntity, float partialTick, boolean hadRenderer) {
    }

    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    private final EntityModelSet modelSet;
    public final List<Rendered> rendered = new ArrayList<>();

    public BlockEntityRenderDispatcher(EntityModelSet modelSet) {
        this.modelSet = modelSet;
    }

    public <T extends BlockEntity> BlockEntityRenderer<T> register(BlockEntityType<? extends T> type,
                                                                  BlockEntityRendererProvider<T> provider) {
        BlockEntityRenderer<T> renderer = provider.create(new BlockEntityRendererProvider.Context(modelSet));
        renderers.put(type, renderer);
        return renderer;
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityRenderer<T> getRenderer(T blockEntity) {
        return (BlockEntityRenderer<T>) renderers.get(blockEntity.blockEntityType());
    }

    /** Renders the block entity with its renderer (full light, no overlay); false if it has none. */
    public <T extends BlockEntity> boolean render(T blockEntity, float partialTick, PoseStack poseStack,
                                                  MultiBufferSource buffer) {
        BlockEntityRenderer<T> renderer = getRenderer(blockEntity);
        rendered.add(new Rendered(blockEntity, partialTick, renderer != null));
        if (renderer == null) {
            return false;
        }
        renderer.m_6922_(blockEntity, partialTick, poseStack, buffer, 0xF000F0, OverlayTexture.f_118083_);
        return true;
    }
}
