// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType renderType);

    /** Hands out one recording buffer per render type until endBatch; keeps every buffer it handed out. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, VertexConsumer> open = new LinkedHashMap<>();
        public final List<VertexConsumer> buffers = new ArrayList<>();
        public int batchesEnded;

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return open.computeIfAbsent(renderType, type -> {
                VertexConsumer buffer = new VertexConsumer(type);
                buffers.add(buffer);
                return buffer;
            });
        }

        /** endBatch */
        public void m_109911_() {
            open.clear();
            batchesEnded++;
        }
    }
}
