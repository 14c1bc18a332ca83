/*
 * Runs a communication controller that pays a fixed energy upkeep from a Forge energy buffer each
 * server tick and stays powered while it can pay, with a short grace period before switching off.
 * While powered it accepts a connection key that becomes the active key only after a countdown,
 * and losing power clears both the active and the pending key. Every state change is marked dirty
 * and pushed to clients as a block update, the state is written to both the saved data and the
 * sync tag, and a GeckoLib controller picks open, close or idle-closed from the powered and
 * everPowered flags.
 */
package com.example.missilemod.blockentity;

import com.example.missilemod.init.ModBlockEntities;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * 控制器方块实体 - 通讯控制器的服务端逻辑
 *
 * 核心功能:
 * - 维护 powered 状态（基于 FE 能量 + 开机消耗）及能量缓冲
 * - 持有通讯秘钥 commKey，新秘钥经延迟倒计时后生效
 * - GeckoLib 动画：开机打开 / 关机关闭 / 初始闲置三态
 *
 * 工作原理：
 * - 每 tick 消耗 UPKEEP_PER_TICK FE，能量足继续 powered，否则在宽限期后断电
 * - 关机时 commKey 与等待中的秘钥被清空
 * - powered 变更后在服务端 sendBlockUpdated 同步客户端
 */
public class ControllerBlockEntity extends BlockEntity implements GeoBlockEntity {

    // ==================== 动画 ====================
    private static final RawAnimation ANIM_OPEN =
            RawAnimation.begin().thenPlayAndHold("animation.controller.open");
    /**
     * Play-and-hold keeps the last frame of close, so the controller rests shut after the
     * transition instead of repeating it.
     */
    private static final RawAnimation ANIM_CLOSE =
            RawAnimation.begin().thenPlayAndHold("animation.controller.close");
    /**
     * The only looping state, used while the controller has never been powered.
     */
    private static final RawAnimation ANIM_IDLE_CLOSED =
            RawAnimation.begin().thenLoop("animation.controller.idle_closed");

    // ==================== NBT 键 ====================
    private static final String NBT_POWERED = "Powered";
    /** 持久化：是否曾被点亮过，用于区分"从未激活"与"关机"分别播 idle_closed 与 close 动画 */
    private static final String NBT_EVER_POWERED = "EverPowered";
    /** 当前秘钥 */
    private static final String NBT_COMM_KEY = "CommKey";
    /** 等待生效的秘钥和倒计时 */
    private static final String NBT_PENDING_KEY = "PendingKey";
    /**
     * Both pending values are saved, so a countdown survives a save and resumes after loading.
     */
    private static final String NBT_PENDING_TICKS = "PendingTicks";
    /** 能量不足后仍保持 powered 的宽限 tick 数 */
    private static final int POWERED_GRACE_TICKS = 4;

    // ==================== 连接参数 ====================

    public static final int CONNECT_DELAY_TICKS = 100;

    // ==================== 能量参数 ====================

    public static final int ENERGY_CAPACITY = 20000;
    /**
     * Used as both the receive and the extract limit, so one receiveEnergy call moves at most 2000
     * FE; at 100 FE upkeep a full 20000 FE buffer lasts 200 ticks without input.
     */
    public static final int MAX_RECEIVE = 2000;
    public static final int UPKEEP_PER_TICK = 100;

    // ==================== 状态变量 ====================

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private boolean powered = false;
    /** 是否曾被点亮过 — 用于区分"从未激活"与"关机"的动画选择 */
    private boolean everPowered = false;
    /** 距上次成功扣除运行能量的 tick 数 */
    private int ticksSinceEnergyReceived = Integer.MAX_VALUE;

    /** 通讯秘钥（关机时被清空），空字符串 = 未设置 */
    private String commKey = "";
    /** 等待生效的秘钥，空字符串 = 没有倒计时 */
    private String pendingKey = "";
    /** 等待秘钥生效的剩余 tick 数 */
    private int pendingTicksRemaining = 0;

    /** GeckoLib 动画状态机内部状态变量 */
    private transient RawAnimation lastDesiredAnimation = null;

    // ==================== 能量存储 ====================

    private final EnergyStorage energyStorage = new EnergyStorage(
            ENERGY_CAPACITY, MAX_RECEIVE, MAX_RECEIVE
    ) {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // Only a real, non-simulated transfer marks the block entity dirty, so energy pushed
            // in from outside is saved.
            int received = super.receiveEnergy(maxReceive, simulate);
            if (!simulate && received > 0) {
                m_6596_();
            }
            return received;
        }
    };

    /**
     * The same LazyOptional is handed out for every side and is invalidated together with the
     * capabilities.
     */
    private final LazyOptional<IEnergyStorage> energyHandler = LazyOptional.of(() -> energyStorage);

    // ==================== 构造 ====================

    public ControllerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONTROLLER.get(), pos, state);
    }

    // ==================== 控制器核心代码 ====================

    /**
     * 设置充能状态。
     * powered -> true 时将永久标记为“曾被点亮过”；powered -> false 时清空秘钥。
     * 在服务端触发方块更新以同步客户端。
     */
    public void setPowered(boolean value) {
        // Only actual transitions run: turning on sets everPowered for good, turning off wipes
        // both keys and the countdown.
        if (this.powered != value) {
            this.powered = value;
            if (value) {
                this.everPowered = true;
            } else {
                // 关机：清秘钥
                this.commKey = "";
                this.pendingKey = "";
                this.pendingTicksRemaining = 0;
            }
            m_6596_();
            // 服务端通知客户端同步状态
            if (f_58857_ != null && !f_58857_.f_46443_) {
                // Flag 3 sends the changed update tag to clients, which refreshes the animation
                // choice there.
                f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
            }
        }
    }

    public boolean isPowered() {
        return powered;
    }

    public int getEnergyStored() {
        return energyStorage.getEnergyStored();
    }

    public int getMaxEnergyStored() {
        return energyStorage.getMaxEnergyStored();
    }

    /** 当前秘钥 */
    public String getCommKey() {
        return commKey;
    }

    /** 等待生效的秘钥 */
    public String getPendingKey() {
        return pendingKey;
    }

    /** 返回当前的倒计时 */
    public int getPendingTicksRemaining() {
        return pendingTicksRemaining;
    }

    /**
     * 玩家点击连接后调用：开始 CONNECT_DELAY_TICKS 的倒计时，之后才真正生效。
     *
     * - 仅服务端执行，关机状态下直接拒绝
     * - 已有倒计时进行中则拒绝
     * - 空秘钥或与当前秘钥相同则忽略
     */
    public void requestConnect(String candidate) {
        // Ignored on the client and while unpowered, so keys change only on the server while the
        // controller runs.
        if (f_58857_ == null || f_58857_.f_46443_) return;
        if (!powered) return;

        // 倒计时没结束，则拒绝连接
        if (pendingTicksRemaining > 0) return;

        // A null or blank candidate counts as no request: "  abc " becomes "abc", while "   "
        // trims to empty and is dropped.
        if (candidate == null) candidate = "";
        candidate = candidate.trim();
        if (candidate.isEmpty()) return;

        // 与当前秘钥相同则忽略
        if (candidate.equals(commKey)) return;

        // At the standard 20 ticks per second, the 100-tick delay makes the key active about five
        // seconds later, provided power holds.
        pendingKey = candidate;
        pendingTicksRemaining = CONNECT_DELAY_TICKS;
        m_6596_();
        if (!f_58857_.f_46443_) {
            f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
        }
    }

    /**
     * 在 serverTick 中每 tick 调用且无条件执行，不依赖 powered。
     * 倒计时归零时将 pendingKey 提交为 commKey 并同步客户端。
     */
    private void tickPendingConnect() {
        // Idle when no countdown runs. It does not check powered, but serverTick handles energy
        // first, and setPowered(false) zeroes the counter, so a power loss in the same tick
        // cancels the countdown before it runs.
        if (pendingTicksRemaining <= 0) return;
        pendingTicksRemaining--;
        // Example: after a request sets 100, the hundredth call lowers it to 0, moves pendingKey
        // into commKey and empties the pending key.
        if (pendingTicksRemaining == 0) {
            commKey = pendingKey;
            pendingKey = "";
            m_6596_();
        }
        // 倒计时期间每 tick 都同步客户端
        if (f_58857_ != null && !f_58857_.f_46443_) {
            // The update sent on the final tick carries the committed key to clients.
            f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
        }
    }

    // ==================== 服务端 Tick ====================

    /**
     * 每 tick 服务端逻辑：
     * 1. 扣除运行能量（UPKEEP_PER_TICK/tick）
     * 2. 更新 powered 状态（能量足则开机，宽限期后仍不足则关机 & 清秘钥）
     * 3. 延迟连接倒计时：即使关机也照常执行
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, ControllerBlockEntity be) {
        // 能量逻辑：每 tick 累加计时器；本 tick 成功扣除运行能量则清零
        if (be.ticksSinceEnergyReceived < Integer.MAX_VALUE) {
            // Capped so the counter, which starts at Integer.MAX_VALUE and is not saved, never
            // wraps to a negative value.
            be.ticksSinceEnergyReceived++;
        }
        // Upkeep is paid whole or not at all: with 99 FE stored nothing is extracted, and the tick
        // counts toward the grace limit.
        if (be.energyStorage.getEnergyStored() >= UPKEEP_PER_TICK) {
            be.energyStorage.extractEnergy(UPKEEP_PER_TICK, false);
            be.ticksSinceEnergyReceived = 0;
            if (!be.powered) {
                be.setPowered(true);
            }
        } else {
            // Power holds through the grace window: the counter reads 1 to 4 on the first four
            // unpaid ticks and 5 on the fifth, which is greater than 4, so the controller switches
            // off then. After a load the counter sits at its maximum, so a loaded powered
            // controller with under 100 FE turns off on its first tick.
            if (be.powered && be.ticksSinceEnergyReceived > POWERED_GRACE_TICKS) {
                be.setPowered(false);
            }
        }
        // 延迟计时器逻辑
        be.tickPendingConnect();
    }

    // ==================== 网络同步 ====================

    @Override
    public CompoundTag m_5995_() {
        // Carries the keys and countdown along with both flags, so clients can show them and
        // choose the animation; energy is not included here and is only saved.
        CompoundTag tag = super.m_5995_();
        tag.m_128379_(NBT_POWERED, powered);
        tag.m_128379_(NBT_EVER_POWERED, everPowered);
        tag.m_128359_(NBT_COMM_KEY, commKey);
        tag.m_128359_(NBT_PENDING_KEY, pendingKey);
        tag.m_128405_(NBT_PENDING_TICKS, pendingTicksRemaining);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
        powered = tag.m_128471_(NBT_POWERED);
        everPowered = tag.m_128471_(NBT_EVER_POWERED);
        commKey = tag.m_128461_(NBT_COMM_KEY);
        pendingKey = tag.m_128461_(NBT_PENDING_KEY);
        pendingTicksRemaining = tag.m_128451_(NBT_PENDING_TICKS);
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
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
        tag.m_128379_(NBT_EVER_POWERED, everPowered);
        tag.m_128359_(NBT_COMM_KEY, commKey);
        tag.m_128359_(NBT_PENDING_KEY, pendingKey);
        tag.m_128405_(NBT_PENDING_TICKS, pendingTicksRemaining);
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Missing keys read as false, an empty string or 0, which is the never-powered, unkeyed
        // state.
        powered = tag.m_128471_(NBT_POWERED);
        everPowered = tag.m_128471_(NBT_EVER_POWERED);
        commKey = tag.m_128461_(NBT_COMM_KEY);
        pendingKey = tag.m_128461_(NBT_PENDING_KEY);
        pendingTicksRemaining = tag.m_128451_(NBT_PENDING_TICKS);
        // receiveEnergy 每次最多接收 MAX_RECEIVE，需分批恢复
        int energy = tag.m_128451_("Energy");
        // Restores in steps because each receive call is capped at 2000 FE: 15000 saved FE takes
        // eight passes, seven of 2000 and one of 1000. The loop stops early if the buffer accepts
        // nothing.
        while (energy > 0) {
            int received = energyStorage.receiveEnergy(energy, false);
            if (received <= 0) break;
            energy -= received;
        }
    }

    // ==================== 能量 Capability ====================

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Only the energy capability is served here, for every side including a null side.
        if (cap == ForgeCapabilities.ENERGY) {
            return energyHandler.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating the handler tells holders of the energy LazyOptional to drop it once the
        // block entity goes away.
        energyHandler.invalidate();
    }

    // ==================== GeckoLib ====================

    /**
     * 注册动画控制器 — 基于 powered + everPowered 选择动画：
     * - powered=true  -> play open  (播放开机动画并保持最后一帧)
     * - powered=false & everPowered -> play close (关机过渡)
     * - powered=false & !everPowered -> play idle_closed (保持初始状态)
     *
     * 用 lastDesiredAnimation 跟踪上一帧期望的动画，仅状态切换时才 setAnimation。
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Zero transition ticks, so the switch happens as soon as the desired animation changes.
        controllers.add(new AnimationController<>(this, "controller_deploy", 0, state -> {
            RawAnimation desired;
            if (isPowered()) {
                desired = ANIM_OPEN;
            } else if (everPowered) {
                desired = ANIM_CLOSE;
            } else {
                desired = ANIM_IDLE_CLOSED;
            }
            // setAnimation is called only when the choice changes, so a held open or close
            // animation is not restarted on every frame; the field starts null, so the first frame
            // always sets one.
            if (lastDesiredAnimation != desired) {
                state.getController().setAnimation(desired);
                lastDesiredAnimation = desired;
            }
            // Always CONTINUE, so the held or looping animation keeps showing in every state.
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

}
