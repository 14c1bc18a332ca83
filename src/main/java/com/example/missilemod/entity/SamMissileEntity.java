/*
 * A homing interceptor that chases a MissileEntity given to configureAndLaunch and re-aims every
 * tick at a lead point predicted from the target's velocity. On the server, each tick it moves a
 * chunk ticket to its current chunk, spawns trail particles and looks the target up by UUID. When
 * the target is gone or has been flown past, it switches to the nearest other missile. Within
 * INTERCEPT_DISTANCE it either destroys the target or passes through it, depending on
 * willIntercept. The target's interceptor count goes up on each assignment and down when the
 * missile intercepts it, moves on from it or times out.
 */
package com.example.missilemod.entity;

import com.example.missilemod.init.ModEntities;
import com.example.missilemod.util.MissileTrailParticles;
import com.example.missilemod.util.PropulsionType;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SamMissileEntity extends Projectile implements GeoAnimatable {
	private static final EntityDataAccessor<Boolean> HAS_TARGET = SynchedEntityData.m_135353_(SamMissileEntity.class,
			EntityDataSerializers.f_135035_);
	/**
	 * Speed in blocks per tick, the same for the whole flight. Both the lead prediction and the
	 * lifetime estimate divide by it.
	 */
	private static final double FIXED_SPEED = 2.2D * PropulsionType.HYPERSONIC.getSpeedMultiplier();
	private static final double INTERCEPT_DISTANCE = 2.5D;
	/**
	 * Half-width of the cube searched when retargeting, centred on the missile.
	 */
	private static final double RETARGET_SEARCH_RADIUS = 30000.0D;
	private static final int MIN_LIFE_TICKS = 160;
	private static final int LIFE_MARGIN_TICKS = 40;
	/**
	 * The ticket is re-added every server tick at the missile's current chunk with radius
	 * SAM_MISSILE_CHUNK_TICKET_RADIUS, so the loaded area follows it as it flies.
	 */
	private static final TicketType<ChunkPos> SAM_MISSILE_CHUNK_TICKET = TicketType.m_9465_(
			"missilemod_sam_missile",
			Comparator.comparingLong(ChunkPos::m_45588_),
			40
	);
	private static final int SAM_MISSILE_CHUNK_TICKET_RADIUS = 2;

	@Nullable
	private UUID targetId;
	private int life = 0;
	private int maxLifeTicks = MIN_LIFE_TICKS;
	/**
	 * When false, reaching the target only releases its claim and marks it passed, and the missile
	 * flies on to another target.
	 */
	private boolean willIntercept = true;
	/**
	 * Set after a fly-through. On the next tick it makes the missile drop this target and
	 * retarget.
	 */
	private boolean passedTarget = false;

	private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

	public SamMissileEntity(EntityType<? extends SamMissileEntity> type, Level level) {
		super(type, level);
		this.m_20242_(true);
		this.f_19794_ = true;
	}

	public SamMissileEntity(Level level, double x, double y, double z) {
		this(ModEntities.SAM_MISSILE.get(), level);
		m_6034_(x, y, z);
	}


	@Override
	protected void m_8097_() {
		f_19804_.m_135372_(HAS_TARGET, false);
	}

	/**
	 * Lifetime is travel time at FIXED_SPEED plus a 40-tick margin, with a floor of 160. If
	 * FIXED_SPEED were 4, a target 600 away gives ceil(150) + 40 = 190 ticks, while one 100 away
	 * gives 65 and is raised to 160.
	 */
	public void configureAndLaunch(MissileEntity target, boolean willIntercept) {
		this.targetId = target.m_20148_();
		this.willIntercept = willIntercept;
		f_19804_.m_135381_(HAS_TARGET, true);
		double initialDist = target.m_20182_().m_82554_(m_20182_());
		int estimatedTicks = (int) Math.ceil(initialDist / FIXED_SPEED) + LIFE_MARGIN_TICKS;
		this.maxLifeTicks = Math.max(MIN_LIFE_TICKS, estimatedTicks);
		target.incrementActiveInterceptors();
		aimAt(target);
	}

	/**
	 * Leads the target using one estimate, not an iteration: the time is current distance /
	 * FIXED_SPEED, and the target is extrapolated by velocity × time. For example, 100 blocks at
	 * speed 4 gives 25 ticks, so a target moving at (0, -1, 0) is aimed 25 blocks lower. The
	 * heading is also written to f_19859_ and f_19860_.
	 */
	private void aimAt(MissileEntity target) {
		Vec3 toTargetNow = target.m_20182_().m_82546_(m_20182_());
		double distNow = toTargetNow.m_82553_();
		Vec3 targetVelocity = target.m_20184_();
		double timeToImpact = distNow / FIXED_SPEED;
		Vec3 predictedPos = target.m_20182_().m_82549_(targetVelocity.m_82490_(timeToImpact));
		Vec3 toPredicted = predictedPos.m_82546_(m_20182_());
		double leadDist = toPredicted.m_82553_();
		// If the predicted point lies on the missile (within 1e-4), it points straight up, which
		// avoids dividing by zero.
		Vec3 dir = leadDist > 1.0E-4D ? toPredicted.m_82490_(1.0D / leadDist) : new Vec3(0.0D, 1.0D, 0.0D);
		m_20256_(dir.m_82490_(FIXED_SPEED));
		this.f_19812_ = true;
		double horizDist = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
		float yaw = (float) (Math.atan2(dir.f_82479_, dir.f_82481_) * (180.0D / Math.PI));
		float pitch = (float) (-Math.atan2(dir.f_82480_, horizDist) * (180.0D / Math.PI));
		m_146922_(yaw);
		m_146926_(pitch);
		f_19859_ = yaw;
		f_19860_ = pitch;
	}

	@Nullable
	private MissileEntity resolveTarget() {
		if (targetId == null || !(m_9236_() instanceof ServerLevel serverLevel)) {
			return null;
		}
		Entity e = serverLevel.m_8791_(targetId);
		if (e instanceof MissileEntity missile && !missile.m_213877_()) {
			return missile;
		}
		return null;
	}

	@Nullable
	private MissileEntity findRetargetCandidate(ServerLevel serverLevel) {
		AABB box = new AABB(m_20182_(), m_20182_()).m_82400_(RETARGET_SEARCH_RADIUS);
		List<MissileEntity> candidates = serverLevel.m_6443_(
				MissileEntity.class,
				box,
				e -> !e.m_213877_() && !e.m_20148_().equals(targetId)
		);
		if (candidates.isEmpty()) {
			return null;
		}
		MissileEntity nearest = null;
		double best = Double.MAX_VALUE;
		for (MissileEntity m : candidates) {
			double d = m.m_20182_().m_82557_(m_20182_());
			if (d < best) {
				best = d;
				nearest = m;
			}
		}
		return nearest;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		life++;

		if (m_9236_() instanceof ServerLevel serverLevel) {
			ChunkPos samChunkPos = new ChunkPos(m_20183_());
			serverLevel.m_7726_().m_8387_(
					SAM_MISSILE_CHUNK_TICKET,
					samChunkPos,
					SAM_MISSILE_CHUNK_TICKET_RADIUS,
					samChunkPos
			);
			MissileTrailParticles.spawnTrail(serverLevel, m_20182_(), m_20184_(), this.f_19797_);

			MissileEntity target = resolveTarget();
			// A passed target still resolves, so its interceptor count is released here before a
			// new target is sought. If none is found, the missile removes itself.
			if (target == null || passedTarget) {
				if (target != null) {
					target.decrementActiveInterceptors();
				}
				MissileEntity retarget = findRetargetCandidate(serverLevel);
				if (retarget == null) {
					m_146870_();
					return;
				}
				targetId = retarget.m_20148_();
				passedTarget = false;
				target = retarget;
				target.incrementActiveInterceptors();
			}
			aimAt(target);
			double dist = target.m_20182_().m_82554_(m_20182_());
			// The distance is checked after re-aiming, against the target's position this tick.
			if (dist <= INTERCEPT_DISTANCE) {
				if (willIntercept) {
					markIntercepted(target);
					return;
				}
				// A fly-through releases the claim at once. The interceptor count is released next
				// tick, on the passedTarget branch above.
				target.setInterceptClaimed(false);
				passedTarget = true;
			}
			// Timeout on the server also releases the target, so a missile that misses does not
			// keep it claimed.
			if (life > maxLifeTicks) {
				target.setInterceptClaimed(false);
				target.decrementActiveInterceptors();
				m_146870_();
				return;
			}
		}

		// Reached only off the server, where no target bookkeeping exists.
		if (life > maxLifeTicks) {
			m_146870_();
			return;
		}

		Vec3 motion = m_20184_();
		// Position is set directly from velocity each tick, with no collision handling.
		m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
	}

	private void markIntercepted(MissileEntity target) {
		target.decrementActiveInterceptors();
		target.intercept();
		m_146870_();
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		if (targetId != null) {
			tag.m_128362_("TargetId", targetId);
		}
		tag.m_128405_("Life", life);
		tag.m_128405_("MaxLifeTicks", maxLifeTicks);
		tag.m_128379_("WillIntercept", willIntercept);
		tag.m_128379_("PassedTarget", passedTarget);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		if (tag.m_128403_("TargetId")) {
			targetId = tag.m_128342_("TargetId");
			f_19804_.m_135381_(HAS_TARGET, true);
		}
		life = tag.m_128451_("Life");
		// Defaults for older data: a missing MaxLifeTicks falls back to 160 and a missing
		// WillIntercept reads as true. HAS_TARGET is restored only when an id was saved.
		maxLifeTicks = tag.m_128441_("MaxLifeTicks") ? tag.m_128451_("MaxLifeTicks") : MIN_LIFE_TICKS;
		willIntercept = !tag.m_128441_("WillIntercept") || tag.m_128471_("WillIntercept");
		passedTarget = tag.m_128471_("PassedTarget");
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}


	@Nullable
	@Override
	public Entity m_19749_() {
		return null;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		controllers.add(new AnimationController<>(this, "idle_controller", 0, state -> PlayState.CONTINUE));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return geoCache;
	}

	@Override
	public double getTick(Object animatable) {
		return this.f_19797_;
	}
}
