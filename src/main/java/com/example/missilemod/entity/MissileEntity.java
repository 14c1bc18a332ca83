/*
 * Flies a server-driven projectile through climb, level flight and dive toward a stored target,
 * then resolves the impact. configureAndLaunch fills the synced configuration and flight fields
 * and sets an upward push. Each server tick then runs the phase handler, mirrors the phase to
 * clients, checks for a hit along the motion vector, moves the entity, updates pitch and
 * orientation, and keeps nearby chunks loaded. A hit calls explode, which damages living entities,
 * broadcasts a boom and passes block destruction to ChunkedExplosionManager. Interceptors share
 * the claim and hit counters through the public intercept methods, and flight state round-trips
 * through the save tag.
 */
package com.example.missilemod.entity;

import com.example.missilemod.init.ModEntities;
import com.example.missilemod.init.ModSounds;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.network.packet.PlaySoundPacket;
import com.example.missilemod.util.ChunkedExplosionManager;
import com.example.missilemod.util.CompletionAction;
import com.example.missilemod.util.MissileTier;
import com.example.missilemod.util.MissileTrailParticles;
import com.example.missilemod.util.PropulsionType;
import com.example.missilemod.util.WarheadType;

import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The core missile entity. Each missile is configured at launch time with a
 * tier (dimensions / damage), a warhead type, and a propulsion type. The
 * entity climbs to cruise altitude, flies horizontally toward its target,
 * dives onto it and detonates when it hits a block or entity.
 */
public class MissileEntity extends Projectile {
   /**
    * Tier index, warhead name and propulsion name are synced entity data, so the getters give the
    * launch configuration on both sides; configureAndLaunch and load write them.
    */
   private static final EntityDataAccessor<Integer> TIER = SynchedEntityData.m_135353_(
      MissileEntity.class, EntityDataSerializers.f_135028_
   );
   private static final EntityDataAccessor<String> WARHEAD = SynchedEntityData.m_135353_(
      MissileEntity.class, EntityDataSerializers.f_135030_
   );
   private static final EntityDataAccessor<String> PROPULSION = SynchedEntityData.m_135353_(
      MissileEntity.class, EntityDataSerializers.f_135030_
   );

   // Synced so the client knows the current flight phase.
   private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.m_135353_(
      MissileEntity.class, EntityDataSerializers.f_135028_
   );

   /**
    * PHASE carries these ordinals while the save tag stores the name, so reordering the constants
    * changes only what the synced integer means.
    */
   public static enum FlightPhase {
      ASCENT, CRUISE, DESCENT;
   }

   /**
    * Sum of per-tick step lengths across every phase, compared each tick with the propulsion's
    * maximum range.
    */
   private double distanceTraveled = 0.0;
   /**
    * Set only at launch and on load, never re-aimed in flight; it drives the render yaw and the
    * forward axis that updatePitch projects onto.
    */
   private double headingYaw = 0.0;
   /**
    * Only the server advances this field; clients read PHASE instead.
    */
   private FlightPhase phase = FlightPhase.ASCENT;

   /**
    * targetY feeds only the dive-lead distance in tickCruise; tickDescent steers on X and Z alone.
    */
   private double targetX;
   private double targetY;
   private double targetZ;
   private double cruiseAltitude;
   private double launchY;

   /**
    * Read every tick for speed multiplier and maximum range; configureAndLaunch and load keep it
    * in step with the synced propulsion.
    */
   private PropulsionType propulsionCache = PropulsionType.SUBSONIC;
   private MissileTier tierCache = MissileTier.byIndex(0);

   /**
    * Vanilla gravity and block collision are turned off, so position changes come only from tick's
    * own setPos step and impacts only from the hit-result check.
    */
   public MissileEntity(EntityType<? extends MissileEntity> type, Level level) {
      super(type, level);
      this.m_20242_(true);
      this.f_19794_ = true;
   }

   public MissileEntity(Level level, double x, double y, double z) {
      this(ModEntities.MISSILE.get(), level);
      this.m_6034_(x, y, z);
   }

   /**
    * Without this call targetX, targetZ and cruiseAltitude keep their default 0 and the tick
    * handlers steer toward the origin.
    */
   public void configureAndLaunch(MissileTier tier, WarheadType warhead, PropulsionType propulsion, BlockPos target) {
      this.f_19804_.m_135381_(TIER, tier.getIndex());
      this.f_19804_.m_135381_(WARHEAD, warhead.name());
      this.f_19804_.m_135381_(PROPULSION, propulsion.name());

      this.tierCache = tier;
      this.propulsionCache = propulsion;

      // Adding 0.5 aims at the block centre: block (10, 64, -3) becomes (10.5, 64.5, -2.5).
      this.targetX = target.m_123341_() + 0.5;
      this.targetY = target.m_123342_() + 0.5;
      this.targetZ = target.m_123343_() + 0.5;
      this.launchY = this.m_20186_();
      // Cruise is at least Y 320 and always 40 above launch: launching at Y 64 gives 320, at Y 300
      // gives 340.
      this.cruiseAltitude = Math.max(320.0, this.launchY + 40.0);

      Vec3 start = this.m_20182_();
      double dx = this.targetX - start.f_82479_;
      double dz = this.targetZ - start.f_82481_;
      // atan2(dx, dz) measures the bearing from +Z toward +X: a target due +Z gives 0°, due +X
      // gives 90°, due -Z gives 180°.
      this.headingYaw = Math.toDegrees(Math.atan2(dx, dz));
      this.phase = FlightPhase.ASCENT;

      // Initial upward velocity. Subsequent ticks will use the broader climb model
      // (see tickAscent) which starts slow-off-the-pad and accelerates through.
      this.m_20334_(0.0, 0.35 * propulsion.getSpeedMultiplier(), 0.0);
      // Marks the velocity change for sending to clients. The blend, ascent counter and pitch
      // smoothing are then reset to a vertical start that matches the purely upward velocity.
      this.f_19812_ = true;
      this.blendTicksRemaining = 0;
      this.ascentTicks = 0;
      this.smoothedMotion = new Vec3(0.0, 0.35 * propulsion.getSpeedMultiplier(), 0.0);
      this.currentPitchDeg = 90.0F;
      this.orientToVelocity();
      // Copying the fresh rotation into the previous-rotation fields makes the first rendered
      // frame begin at the launch orientation instead of interpolating from the spawn rotation.
      this.f_19859_ = this.m_146908_();
      this.f_19860_ = this.m_146909_();

      // The launch sound is sent only from the server, as a custom packet with the sound's
      // registry key and position, to players within LAUNCH_SOUND_RADIUS in this dimension.
      if (this.m_9236_() instanceof ServerLevel serverLevel) {
         PlaySoundPacket packet = new PlaySoundPacket(
            ForgeRegistries.SOUND_EVENTS.getKey(ModSounds.MISSILE_LAUNCHING.get()),
            this.m_20185_(),
            this.m_20186_(),
            this.m_20189_(),
            LAUNCH_SOUND_VOLUME,
            1.0F
         );
         NetworkHandler.CHANNEL.send(
            PacketDistributor.NEAR.with(
               () -> new PacketDistributor.TargetPoint(
                  this.m_20185_(), this.m_20186_(), this.m_20189_(), LAUNCH_SOUND_RADIUS, serverLevel.m_46472_()
               )
            ),
            packet
         );
      }
   }

   /**
    * Per-tick downward acceleration, applied only in DESCENT: from zero vertical speed the missile
    * falls 0.7 blocks per tick after 10 ticks.
    */
   private static final double GRAVITY = 0.07;

   private double getGravityAccel() { return this.phase == FlightPhase.DESCENT ? GRAVITY : 0.0; }

   /**
    * Defaults are tier index 0, EXPLOSIVE, SUBSONIC and ASCENT, held until configureAndLaunch or
    * load writes real values.
    */
   protected void m_8097_() {
      this.f_19804_.m_135372_(TIER, 0);
      this.f_19804_.m_135372_(WARHEAD, WarheadType.EXPLOSIVE.name());
      this.f_19804_.m_135372_(PROPULSION, PropulsionType.SUBSONIC.name());
      this.f_19804_.m_135372_(PHASE, FlightPhase.ASCENT.ordinal());
   }

   public MissileTier getTier() {
      return MissileTier.byIndex(this.f_19804_.m_135370_(TIER));
   }

   public WarheadType getWarhead() {
      return WarheadType.byName(this.f_19804_.m_135370_(WARHEAD));
   }

   public PropulsionType getPropulsion() {
      return PropulsionType.byName(this.f_19804_.m_135370_(PROPULSION));
   }

   /**
    * Clamping keeps a bad ordinal from throwing: 5 reads as DESCENT, -1 as ASCENT.
    */
   public FlightPhase getSyncedPhase() {
      int idx = this.f_19804_.m_135370_(PHASE);
      FlightPhase[] values = FlightPhase.values();
      return values[Math.max(0, Math.min(values.length - 1, idx))];
   }

   // Interception state
   private boolean interceptClaimed = false;
   /**
    * Saved in the tag, so partial interception damage survives a reload; the claim flag and
    * interceptor count are not saved and restart at false and 0.
    */
   private int hitsTaken = 0;
   /** Number of interceptors currently registered against this missile. */
   private transient int activeInterceptors = 0;

   public boolean isInterceptClaimed() { return this.interceptClaimed; }

   public void setInterceptClaimed(boolean claimed) { this.interceptClaimed = claimed; }

   public int getHitsTaken() { return this.hitsTaken; }

   public int getActiveInterceptors() { return this.activeInterceptors; }

   public void incrementActiveInterceptors() { this.activeInterceptors++; }

   /**
    * Floors at 0, so an unmatched decrement cannot make the count negative.
    */
   public void decrementActiveInterceptors() {
      if (this.activeInterceptors > 0) this.activeInterceptors--;
   }

   /**
    * Registers a hit from an interceptor. The missile is destroyed with a small
    * non-destructive blast once it has taken the tier's required number of hits.
    */
   public void intercept() {
      // With a tier needing 3 hits, hits 1 and 2 make a zero-power effect and free the claim. Hit
      // 3 makes a 1.5-power blast that breaks no blocks and removes the missile without explode,
      // so no warhead damage or boom follows.
      this.hitsTaken++;
      int requiredHits = this.getTier().getRequiredHits();
      if (this.m_9236_() instanceof ServerLevel serverLevel) {
         if (this.hitsTaken >= requiredHits) {
            // Final intercept: non-destructive visual blast
            serverLevel.m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(), 1.5F, Level.ExplosionInteraction.NONE);
         } else {
            // Hit but not downed: small sound/particle effect
            serverLevel.m_255391_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0F, false, Level.ExplosionInteraction.NONE);
         }
      }
      // Removal runs on either side, while the effects above happen only on the server.
      if (this.hitsTaken >= requiredHits) {
         this.m_146870_();
      } else {
         // Release claim so another interceptor (or the same one again) can try
         this.setInterceptClaimed(false);
      }
   }

   /**
    * Client instances run only the flyby check; flight, hit detection and movement all run on the
    * server.
    */
   public void m_8119_() {
      super.m_8119_();

      if (this.m_9236_().f_46443_) {
         // Client: play approach flyby sound during cruise phase when near a player.
         tickClientFlyby();
         return;
      }

      // The handler sets this tick's velocity before the hit check, so the ray covers exactly the
      // step about to be applied.
      switch (this.phase) {
         case ASCENT -> tickAscent();
         case CRUISE -> tickCruise();
         case DESCENT -> tickDescent();
      }

      // Broadcast the current phase to the client.
      this.f_19804_.m_135381_(PHASE, this.phase.ordinal());

      // Casts along the current velocity against blocks and entities that pass canHitEntity. A hit
      // explodes and discards, and the early return stops a removed missile from moving or adding
      // a chunk ticket.
      HitResult hitResult = ProjectileUtil.m_278158_(this, this::m_5603_);
      if (hitResult.m_6662_() != HitResult.Type.MISS) {
         this.m_6532_(hitResult);
         if (this.m_213877_()) return;
      }

      // noPhysics is set, so position advances by the raw velocity; a 0.9-block cruise step adds
      // 0.9 to distanceTraveled.
      Vec3 movement = this.m_20184_();
      this.m_6034_(this.m_20185_() + movement.f_82479_, this.m_20186_() + movement.f_82480_, this.m_20189_() + movement.f_82481_);
      this.distanceTraveled = this.distanceTraveled + movement.m_82553_();
      // Reaching max range removes the missile without exploding.
      if (this.distanceTraveled >= this.propulsionCache.getMaxRange()) {
         this.m_146870_();
      } else {
         // Update smoothed + capped pitch BEFORE orientToVelocity reads it.
         updatePitch();
         this.orientToVelocity();

         // A region ticket is re-added at the current chunk each tick, keeping a radius-2 area
         // around the missile loaded as it moves.
         if (this.m_9236_() instanceof ServerLevel serverLevel) {
            ChunkPos chunkPos = new ChunkPos(this.m_20183_());
            serverLevel.m_7726_().m_8387_(MISSILE_CHUNK_TICKET, chunkPos, MISSILE_CHUNK_TICKET_RADIUS, chunkPos);
            MissileTrailParticles.spawnTrail(serverLevel, this.m_20182_(), this.m_20184_(), this.f_19797_);
         }

         // Dropping more than 8 blocks below the world's minimum build height removes the missile
         // without exploding.
         if (this.m_20186_() < this.m_9236_().m_141937_() - 8) {
            this.m_146870_();
         }
      }
   }

   // Flyby sound: only plays if a client player is within these horizontal/vertical ranges of the
   // missile's position during cruise phase. One-shot per missile.
   private static final double FLYBY_HORIZONTAL_RANGE = 100;
   private static final double FLYBY_VERTICAL_RANGE = 200;
   // Set once the flyby sound has played. Transient (not serialized) — fine for client-side logic.
   private transient boolean flybyPlayed = false;

   // Volumes / ranges for the three missile audio cues.
   private static final float BIG_BOOM_VOLUME   = 6.0F;
   private static final double BIG_BOOM_RADIUS  = 6000;
   private static final float SMALL_BOOM_VOLUME = 3.0F;
   private static final double SMALL_BOOM_RADIUS = 300;
   private static final float LAUNCH_SOUND_VOLUME = 4.0F;
   private static final double LAUNCH_SOUND_RADIUS = 500;

   /**
    * The synced phase is used because the client's own phase field never advances. The range is a
    * cylinder: a player 80 blocks away horizontally and 150 below qualifies, one 101 away
    * horizontally does not. The flag is set before playing, so the sound fires once per client
    * entity.
    */
   private void tickClientFlyby() {
      if (this.flybyPlayed) return;
      if (this.getSyncedPhase() != FlightPhase.CRUISE) return;
      var mc = Minecraft.m_91087_();
      if (mc.f_91074_ == null) return;
      double dx = mc.f_91074_.m_20185_() - this.m_20185_();
      double dz = mc.f_91074_.m_20189_() - this.m_20189_();
      double horiz = Math.sqrt(dx * dx + dz * dz);
      double vert = Math.abs(mc.f_91074_.m_20186_() - this.m_20186_());
      if (horiz > FLYBY_HORIZONTAL_RANGE || vert > FLYBY_VERTICAL_RANGE) return;
      this.flybyPlayed = true;
      // Played locally for this client only, at the missile's position; no packet is involved.
      this.m_9236_().m_7785_(this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.FLYBY.get(), SoundSource.NEUTRAL, 1.0F, 1.0F, false);
   }

   // Blend state for a smooth transition into cruise.
   private Vec3 blendFromVelocity = Vec3.f_82478_;
   private int blendTicksRemaining = 0;

   /**
    * Captures the last ascent velocity, which is straight up, as the blend start and sets the
    * countdown that tickCruise consumes.
    */
   private void startBlend() {
      this.blendFromVelocity = this.m_20184_();
      this.blendTicksRemaining = BLEND_DURATION;
   }

   /** Smoothed-and-capped instantaneous motion direction that drives pitch. */
   private Vec3 smoothedMotion = new Vec3(0.0, 1.0, 0.0);
   private float currentPitchDeg = 90.0F;
   /** EMA blend factor for per-tick velocity smoothing. */
   private static final double PITCH_VELOCITY_SMOOTHING = 0.12;
   /** Maximum pitch change, degrees per tick, to prevent flipping. */
   private static final float MAX_PITCH_RATE_PER_TICK = 5.0F;

   /**
    * Server-side pitch update:
    * <ul>
    *   <li>Smooth instantaneous motion velocity (EMA) so one noisy tick doesn't flip pitch.</li>
    *   <li>Project onto the heading direction to get forward horizontal speed.</li>
    *   <li>atan2(vy, horizontalSpeedForward) for pitch.</li>
    *   <li>Clamp to max ±5°/tick of change from current pitch.</li>
    * </ul>
    */
   private void updatePitch() {
      Vec3 motion = this.m_20184_();
      // EMA at 0.12: from (0,1,0) with motion (0.9,0,0) the smoothed vector becomes
      // (0.108,0.88,0), so pitch turns gradually when velocity switches axis.
      this.smoothedMotion = this.smoothedMotion.m_165921_(motion, PITCH_VELOCITY_SMOOTHING);
      // Horizontal speed along the current forward (yaw) direction.
      double headingRad = Math.toRadians(this.headingYaw);
      double fx = Math.sin(headingRad);
      double fz = Math.cos(headingRad);
      // Backward motion relative to the heading counts as zero forward speed, so pitch stays
      // within ±90° instead of rolling over.
      double forwardSpeed = Math.max(0,
         this.smoothedMotion.f_82479_ * fx + this.smoothedMotion.f_82481_ * fz);
      float targetPitchDeg;
      // atan2 of two near-zero components would give 0° and swing the nose level, so the last
      // pitch is held.
      if (forwardSpeed < 0.0001 && Math.abs(this.smoothedMotion.f_82480_) < 0.0001) {
         targetPitchDeg = this.currentPitchDeg; // keep last pitch when stationary
      } else {
         targetPitchDeg = (float) Math.toDegrees(Math.atan2(this.smoothedMotion.f_82480_, forwardSpeed));
      }
      float delta = targetPitchDeg - this.currentPitchDeg;
      // Continuing the example, atan2(0.88, 0.108) is about 83°; the 7° change from 90° is capped
      // to 5°, leaving 85°.
      delta = Math.max(-MAX_PITCH_RATE_PER_TICK, Math.min(MAX_PITCH_RATE_PER_TICK, delta));
      this.currentPitchDeg += delta;
   }

   /**
    * tickCruise divides by this, so it must stay above 0.
    */
   private static final int BLEND_DURATION = 14;
   private static final int MIN_ASCENT_TICKS = 25;
   /** Tracked so we only exit ASCENT after a minimum duration + altitude. */
   private int ascentTicks = 0;

   /**
    * Chunk tickets are ordered by packed chunk coordinates, and each lasts 40 ticks unless
    * re-added.
    */
   private static final TicketType<ChunkPos> MISSILE_CHUNK_TICKET = TicketType.m_9465_(
      "missilemod_missile", Comparator.comparingLong(ChunkPos::m_45588_), 40
   );
   private static final int MISSILE_CHUNK_TICKET_RADIUS = 2;


   /**
    * Horizontal velocity is forced to zero and vertical speed rises by 0.045·speedMul per tick up
    * to 0.9·speedMul. At multiplier 1 it goes 0.35, 0.395, … and caps at 0.9 on the 13th tick.
    * Leaving ascent also needs at least MIN_ASCENT_TICKS even if altitude is reached, and the
    * switch only starts the blend; cruise velocity applies from the next tick.
    */
   private void tickAscent() {
      // Starts slow off the pad and eases into full ascent speed.
      Vec3 v = this.m_20184_();
      double speedMul = this.propulsionCache.getSpeedMultiplier();
      double upperSpeed = 0.9 * speedMul;
      double liftPerTick = 0.045 * speedMul;
      double newVy = Math.min(v.f_82480_ + liftPerTick, upperSpeed);
      this.m_20334_(0.0, newVy, 0.0);

      this.ascentTicks++;
      // Leave ascent only once cruise altitude is reached and the minimum ascent time has passed.
      if (this.m_20186_() >= this.cruiseAltitude && this.ascentTicks >= MIN_ASCENT_TICKS) {
         this.phase = FlightPhase.CRUISE;
         this.startBlend();
      }
   }

   /**
    * Aims velocity horizontally at the target at 0.9·speedMul with zero vertical speed,
    * recomputing direction from the current position each tick.
    */
   private void tickCruise() {
      double speedMul = this.propulsionCache.getSpeedMultiplier();

      double horizDist = Math.sqrt(
         (this.targetX - this.m_20185_()) * (this.targetX - this.m_20185_())
            + (this.targetZ - this.m_20189_()) * (this.targetZ - this.m_20189_())
      );

      double cruiseSpeed = 0.9 * speedMul;

      // Within 0.0001 blocks of the target column the direction is zeroed to avoid dividing by
      // zero.
      double dirX = horizDist > 0.0001 ? (this.targetX - this.m_20185_()) / horizDist : 0.0;
      double dirZ = horizDist > 0.0001 ? (this.targetZ - this.m_20189_()) / horizDist : 0.0;

      Vec3 targetVelocity = new Vec3(dirX * cruiseSpeed, 0.0, dirZ * cruiseSpeed);

      if (this.blendTicksRemaining > 0) {
         // t runs 0, 1/14, …, 13/14 as the countdown goes 14 to 1, so the first cruise tick keeps
         // the ascent velocity and the last blended tick is about 93% cruise velocity.
         double t = 1.0 - (double) this.blendTicksRemaining / BLEND_DURATION;
         Vec3 blended = this.blendFromVelocity.m_165921_(targetVelocity, t);
         this.m_20256_(blended);
         this.blendTicksRemaining--;
      } else {
         this.m_20256_(targetVelocity);
      }

      // Begin descent once within the dive-lead distance of the target, which
      // grows with the altitude still to lose.
      double altToLose = this.m_20186_() - this.targetY;
      // At Y 320 over a target at Y 64.5, 255.5 × 0.6 gives a dive start about 153 blocks out; the
      // lead never drops below 3 blocks.
      double diveLeadDistance = Math.max(3.0, altToLose * 0.6);
      if (horizDist <= diveLeadDistance) {
         this.phase = FlightPhase.DESCENT;
      }
   }

   /**
    * Each tick moves horizontal velocity 8% toward 1.1·speedMul aimed at the target and subtracts
    * gravity from vertical speed, with no speed cap. DESCENT leads to no further phase; it ends
    * only when the missile is removed.
    */
   private void tickDescent() {
      double speedMul = this.propulsionCache.getSpeedMultiplier();
      Vec3 v = this.m_20184_();

      double horizDist = Math.sqrt(
         (this.targetX - this.m_20185_()) * (this.targetX - this.m_20185_())
            + (this.targetZ - this.m_20189_()) * (this.targetZ - this.m_20189_())
      );
      double dirX = horizDist > 0.0001 ? (this.targetX - this.m_20185_()) / horizDist : 0.0;
      double dirZ = horizDist > 0.0001 ? (this.targetZ - this.m_20189_()) / horizDist : 0.0;

      double diveSpeed = 1.1 * speedMul;
      // Ease horizontal velocity toward the target direction.
      double newVx = lerpTowards(v.f_82479_, dirX * diveSpeed, 0.08);
      double newVz = lerpTowards(v.f_82481_, dirZ * diveSpeed, 0.08);
      // Gravity pulls downward only during descent.
      double newVy = v.f_82480_ - this.getGravityAccel();
      this.m_20334_(newVx, newVy, newVz);
   }

   private double lerpTowards(double cur, double target, double t) {
      return cur + (target - cur) * t;
   }

   /**
    * Yaw comes from the fixed launch heading and pitch from currentPitchDeg, not from the live
    * velocity; previous rotations are stored first so rendering can interpolate between ticks.
    */
   private void orientToVelocity() {
      this.f_19859_ = this.m_146908_();
      this.f_19860_ = this.m_146909_();
      // Heading yaw plus a fixed 180° offset.
      float yaw = (float)(this.headingYaw + YAW_OFFSET_DEGREES);
      // Heading 90° (toward +X) gives yaw 270°.
      this.m_146922_(yaw);
      // currentPitchDeg is math convention (0 = horizontal, 90 = straight up).
      // Convert: xRot = 90 - mathPitch, so straight up gives 0 and horizontal gives 90.
      float xRot = (float)(90.0 - this.currentPitchDeg);
      this.m_146926_(xRot);
   }

   /** Offset added to the heading yaw. */
   private static final float YAW_OFFSET_DEGREES = 180.0F;

   /**
    * Other missiles are never hit, so two missiles in flight cannot set each other off.
    */
   protected boolean m_5603_(Entity entity) { return super.m_5603_(entity) && !(entity instanceof MissileEntity); }

   protected void m_5790_(EntityHitResult result) { super.m_5790_(result); }

   /**
    * Only the server explodes; explode also discards, which tick's removal check relies on.
    */
   protected void m_6532_(HitResult result) { super.m_6532_(result); if (!this.m_9236_().f_46443_) this.explode(); }

   /**
    * Entity damage runs first, then the boom sound, then block destruction, then the game event,
    * and removal last. The final removal also runs on a client instance, where no effects occur.
    */
   private void explode() {
      if (this.m_9236_() instanceof ServerLevel serverLevel) {
         WarheadType warhead = this.getWarhead();
         MissileTier tier = this.getTier();

         this.damageEntitiesInRadius(serverLevel, tier, warhead);

         this.playExplosionSound(serverLevel, tier);

         if (warhead == WarheadType.ARMOR_PIERCING) {
            this.pierceExplosion(serverLevel, warhead, tier);
         } else {
            // NUCLEAR uses MOB interaction and the other non-piercing warheads TNT; both go
            // through ChunkedExplosionManager, not one vanilla explosion.
            Level.ExplosionInteraction interaction =
               (warhead == WarheadType.NUCLEAR) ? Level.ExplosionInteraction.MOB : Level.ExplosionInteraction.TNT;
            float destructivePower = warhead.getExplosionPower(tier);
            BlockPos impactPos = this.m_20183_();
            int lavaSources = warhead.getLavaSourceCount(tier);
            int radius = warhead.getIncendiarySpreadRadius(tier);
            // A positive lava source count attaches an incendiary follow-up for the manager to run
            // on completion; zero attaches none.
            CompletionAction onComplete = lavaSources > 0
               ? new CompletionAction.SpawnIncendiary(impactPos, lavaSources, radius)
               : CompletionAction.NONE;
            ChunkedExplosionManager.trigger(
               serverLevel, this,
               this.m_20185_(), this.m_20186_(), this.m_20189_(),
               destructivePower, warhead.isIncendiary(), interaction, onComplete);
         }

         this.m_9236_().m_220400_(this, GameEvent.f_157812_, this.m_20182_());
      }

      this.m_146870_();
   }

   /**
    * Broadcasts the boom to nearby players at a big or small scale depending on the tier.
    */
   private void playExplosionSound(ServerLevel serverLevel, MissileTier tier) {
      // Tiers with index 2 and up use the big boom; lower tiers use the small one.
      boolean isBigTier = tier.getIndex() >= 2;
      SoundEvent soundEvent = isBigTier ? ModSounds.BIG_BOOM.get() : ModSounds.SMALL_BOOM.get();
      // The radius limits which players receive the packet; volume is sent separately.
      double radius = isBigTier ? BIG_BOOM_RADIUS : SMALL_BOOM_RADIUS;
      float volume = isBigTier ? BIG_BOOM_VOLUME : SMALL_BOOM_VOLUME;
      PlaySoundPacket packet = new PlaySoundPacket(
         ForgeRegistries.SOUND_EVENTS.getKey(soundEvent),
         this.m_20185_(), this.m_20186_(), this.m_20189_(),
         volume, 1.0F
      );
      NetworkHandler.CHANNEL.send(
         PacketDistributor.NEAR.with(
            () -> new PacketDistributor.TargetPoint(this.m_20185_(), this.m_20186_(), this.m_20189_(), radius, serverLevel.m_46472_())
         ),
         packet
      );
   }

   /**
    * Blast damage dealt to a living entity at the impact point. It falls off linearly
    * with distance to 0 at the tier's entity-damage radius and is scaled by the
    * warhead's entity-damage multiplier.
    */
   private static final float ENTITY_DAMAGE_AT_CENTER = 1000.0F;

   /**
    * The cube search box is trimmed to a sphere by the distance check, so a mob in a box corner is
    * skipped. With radius 20, an entity 5 blocks away and multiplier 1 take 1000 × 0.75 = 750. The
    * source is an explosion with no causing entity, and only living entities count.
    */
   private void damageEntitiesInRadius(ServerLevel serverLevel, MissileTier tier, WarheadType warhead) {
      double radius = tier.getEntityDamageRadius();
      float warheadMultiplier = warhead.getEntityDamageMultiplier();
      Vec3 center = this.m_20182_();
      AABB searchBox = new AABB(
         center.f_82479_ - radius,
         center.f_82480_ - radius,
         center.f_82481_ - radius,
         center.f_82479_ + radius,
         center.f_82480_ + radius,
         center.f_82481_ + radius
      );
      List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, searchBox, LivingEntity::m_6084_);
      DamageSource damageSource = serverLevel.m_269111_().m_269036_(null, null);
      for (LivingEntity target : targets) {
         double dist = target.m_20182_().m_82554_(center);
         // Skipping dist ≥ radius keeps the falloff positive, and with radius 0 every target is
         // skipped, so no division by zero occurs.
         if (dist >= radius) continue;
         // Linear falloff: 1.0 at center → 0.0 at radius edge.
         double falloff = 1.0 - (dist / radius);
         float damage = (float)(ENTITY_DAMAGE_AT_CENTER * falloff) * warheadMultiplier;
         if (damage > 0.0F) {
            target.m_6469_(damageSource, damage);
         }
      }
   }

   private static final int PIERCE_DEPTH_RANGE = 30;
   private static final int PIERCE_INTERVAL = 10;

   /**
    * Blasts downward from the impact at depths 0, 10, 20 and 30, each at full warhead power
    * without fire, stopping when a depth drops below the minimum build height. A hit at Y -50 with
    * minimum -64 gets only depths 0 and 10.
    */
   private void pierceExplosion(ServerLevel serverLevel, WarheadType warhead, MissileTier tier) {
      float power = warhead.getExplosionPower(tier);
      double x = this.m_20185_();
      double z = this.m_20189_();
      double startY = this.m_20186_();
      int minBuildHeight = this.m_9236_().m_141937_();

      for (int depth = 0; depth <= PIERCE_DEPTH_RANGE; depth += PIERCE_INTERVAL) {
         double y = startY - depth;
         if (y < minBuildHeight) break;
         ChunkedExplosionManager.trigger(
            serverLevel, this, x, y, z,
            power, false, Level.ExplosionInteraction.TNT
         );
      }
   }

   /**
    * Stores everything tick needs to resume mid-flight, including blend, ascent counter and pitch
    * smoothing; the phase is stored by name, not ordinal.
    */
   protected void m_7380_(CompoundTag tag) {
      tag.m_128405_("MissileTier", this.getTier().getIndex());
      tag.m_128359_("MissileWarhead", this.getWarhead().name());
      tag.m_128359_("MissilePropulsion", this.getPropulsion().name());
      tag.m_128347_("MissileDistanceTraveled", this.distanceTraveled);
      tag.m_128405_("MissileHitsTaken", this.hitsTaken);
      tag.m_128359_("FlightPhase", this.phase.name());
      tag.m_128347_("TargetX", this.targetX);
      tag.m_128347_("TargetY", this.targetY);
      tag.m_128347_("TargetZ", this.targetZ);
      tag.m_128347_("CruiseAltitude", this.cruiseAltitude);
      tag.m_128347_("LaunchY", this.launchY);
      tag.m_128405_("BlendTicksRemaining", this.blendTicksRemaining);
      tag.m_128347_("BlendFromVX", this.blendFromVelocity.f_82479_);
      tag.m_128347_("BlendFromVY", this.blendFromVelocity.f_82480_);
      tag.m_128347_("BlendFromVZ", this.blendFromVelocity.f_82481_);
      tag.m_128347_("HeadingYaw", this.headingYaw);
      tag.m_128405_("AscentTicks", this.ascentTicks);
      tag.m_128350_("CurrentPitchDeg", this.currentPitchDeg);
      tag.m_128347_("SmoothedMotionX", this.smoothedMotion.f_82479_);
      tag.m_128347_("SmoothedMotionY", this.smoothedMotion.f_82480_);
      tag.m_128347_("SmoothedMotionZ", this.smoothedMotion.f_82481_);
   }

   /**
    * Missing numeric keys read as 0, so an incomplete tag aims at the origin. Missing warhead and
    * propulsion fall back to EXPLOSIVE and SUBSONIC, pitch to 90 and smoothed motion to straight
    * up.
    */
   protected void m_7378_(CompoundTag tag) {
      this.f_19804_.m_135381_(TIER, tag.m_128451_("MissileTier"));
      this.f_19804_.m_135381_(WARHEAD, tag.m_128441_("MissileWarhead") ? tag.m_128461_("MissileWarhead") : WarheadType.EXPLOSIVE.name());
      this.f_19804_.m_135381_(
         PROPULSION, tag.m_128441_("MissilePropulsion") ? tag.m_128461_("MissilePropulsion") : PropulsionType.SUBSONIC.name()
      );
      this.distanceTraveled = tag.m_128459_("MissileDistanceTraveled");
      this.hitsTaken = tag.m_128451_("MissileHitsTaken");
      // Caches are refreshed from the values just written, so tick uses the loaded propulsion
      // instead of the field default.
      this.tierCache = this.getTier();
      this.propulsionCache = this.getPropulsion();
      // An unknown name falls back to ASCENT; with no key the field keeps its initial ASCENT.
      if (tag.m_128441_("FlightPhase")) {
         try {
            this.phase = FlightPhase.valueOf(tag.m_128461_("FlightPhase"));
         } catch (IllegalArgumentException e) {
            this.phase = FlightPhase.ASCENT;
         }
      }
      // Written at once so the synced phase matches the loaded one before the first tick.
      this.f_19804_.m_135381_(PHASE, this.phase.ordinal());
      this.targetX = tag.m_128459_("TargetX");
      this.targetY = tag.m_128459_("TargetY");
      this.targetZ = tag.m_128459_("TargetZ");
      this.cruiseAltitude = tag.m_128459_("CruiseAltitude");
      this.launchY = tag.m_128459_("LaunchY");
      this.blendTicksRemaining = tag.m_128451_("BlendTicksRemaining");
      this.blendFromVelocity = new Vec3(
         tag.m_128459_("BlendFromVX"),
         tag.m_128459_("BlendFromVY"),
         tag.m_128459_("BlendFromVZ")
      );
      this.headingYaw = tag.m_128459_("HeadingYaw");
      this.ascentTicks = tag.m_128451_("AscentTicks");
      this.currentPitchDeg = tag.m_128441_("CurrentPitchDeg") ? tag.m_128457_("CurrentPitchDeg") : 90.0F;
      // Only the Y key is checked; the X and Z reads give 0 if absent.
      this.smoothedMotion = tag.m_128441_("SmoothedMotionY")
         ? new Vec3(
            tag.m_128459_("SmoothedMotionX"),
            tag.m_128459_("SmoothedMotionY"),
            tag.m_128459_("SmoothedMotionZ")
         )
         : new Vec3(0.0, 1.0, 0.0);
   }

   /**
    * Forge's spawn packet lets the client create this modded entity type.
    */
   public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }

   /**
    * No owner is reported, so the missile never has a shooter.
    */
   @Nullable
   public Entity m_19749_() { return null; }
}
