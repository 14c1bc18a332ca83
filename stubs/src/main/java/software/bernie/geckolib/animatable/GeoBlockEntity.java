// Part of the stand-in for GeckoLib 4 (see README): not GeckoLib's code.
package software.bernie.geckolib.animatable;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.entity.BlockEntity;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoBlockEntity extends GeoAnimatable {
    @Override
    default double getTick(Object blockEntity) {
        return 0;
    }

    /** Plays a triggerable animation; from the server it reaches the client's block entity at the same place. */
    default void triggerAnim(String controllerName, String animName) {
        BlockEntity self = (BlockEntity) this;
        long id = self.m_58899_().m_121878_();
        getAnimatableInstanceCache().getManagerForId(id).tryTriggerAnimation(controllerName, animName);
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.f_91073_ != null
                && mc.f_91073_.m_7702_(self.m_58899_()) instanceof GeoBlockEntity client && client != this) {
            client.getAnimatableInstanceCache().getManagerForId(id).tryTriggerAnimation(controllerName, animName);
        }
    }
}
