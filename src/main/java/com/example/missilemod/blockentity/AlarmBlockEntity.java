/*
 * Holds one powered flag that is set on the server, saved with the block and copied to clients
 * through the update tag and the data packet. On the client a per-tick hook starts a looping alarm
 * sound while the flag is true, and stops it when the flag turns false or the block entity is
 * removed. A GeckoLib controller loops the active animation for as long as the flag stays set, so
 * both sound and animation follow whatever value the server last sent.
 */
package com.example.missilemod.blockentity;

import com.example.missilemod.client.sound.LoopingSoundInstance;
import com.example.missilemod.init.ModBlockEntities;
import com.example.missilemod.init.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * 警报台方块实体 - 被充能时在客户端播放循环警报音与警报动画
 *
 * powered 状态由外部通过 setPowered 设置，并同步到客户端。
 */
public class AlarmBlockEntity extends BlockEntity implements GeoBlockEntity {

    /**
     * Looped rather than played once, so the animation repeats until the controller returns STOP.
     */
    private static final RawAnimation ANIM_ACTIVE =
            RawAnimation.begin().thenLoop("animation.alarm.active");

    /**
     * The same key is used by the saved data and the client sync tag, so both paths read and write
     * one value.
     */
    private static final String NBT_POWERED = "Powered";

    /** 警报循环音量 */
    private static final float ALARM_VOLUME = 3.0f;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /** 核心状态：是否正被充能。 */
    private boolean powered = false;

    /** 客户端循环警报 */
    private LoopingSoundInstance activeSound;

    public AlarmBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ALARM.get(), pos, state);
    }

    // ==================== 充能状态 ====================

    public void setPowered(boolean value) {
        // Only a real change marks the entity dirty and, on the server, sends a block update with
        // flag 3 so clients receive the new tag; repeated calls with the same value do nothing.
        if (this.powered != value) {
            this.powered = value;
            m_6596_();
            if (f_58857_ != null && !f_58857_.f_46443_) {
                f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
            }
        }
    }

    public boolean isPowered() {
        return powered;
    }

    // ==================== 网络同步 ====================

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        tag.m_128379_(NBT_POWERED, powered);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
        // A tag without the key reads as false, so a missing entry leaves the alarm silent.
        powered = tag.m_128471_(NBT_POWERED);
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet is built from the update tag, so it carries the same powered flag that
        // onDataPacket hands back to handleUpdateTag.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        handleUpdateTag(pkt.m_131708_());
    }

    // ==================== NBT 持久化 ====================

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_(NBT_POWERED, powered);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        powered = tag.m_128471_(NBT_POWERED);
    }

    // ==================== 客户端循环音 ====================

    public static void clientTick(Level level, BlockPos pos, BlockState state, AlarmBlockEntity be) {
        // Runs on the client; the sound object lives only in this field and is never saved or
        // synced.
        if (be.powered) {
            // A new sound is created when none exists or the previous one has stopped, so the
            // alarm resumes if the sound manager ended it while the block is still powered.
            if (be.activeSound == null || be.activeSound.m_7801_()) {
                be.activeSound = new LoopingSoundInstance(
                        ModSounds.ALARM_LOOP.get(), pos, ALARM_VOLUME,
                        SoundInstance.Attenuation.NONE);
                Minecraft.m_91087_().m_91106_().m_120367_(be.activeSound);
            }
        } else {
            // Stopping and clearing the reference lets the next powered tick start a fresh
            // instance.
            if (be.activeSound != null) {
                be.activeSound.stopNow();
                be.activeSound = null;
            }
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Only the client holds a sound, so removal on the server skips this; without it the loop
        // could keep playing after the block is gone.
        if (f_58857_ != null && f_58857_.f_46443_ && activeSound != null) {
            activeSound.stopNow();
            activeSound = null;
        }
    }

    // ==================== GeckoLib ====================

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Zero transition ticks switches at once, and returning STOP when unpowered halts the
        // loop.
        controllers.add(new AnimationController<>(this, "alarm_controller", 0, state -> {
            if (isPowered()) {
                state.setAnimation(ANIM_ACTIVE);
                return PlayState.CONTINUE;
            }
            return PlayState.STOP;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
