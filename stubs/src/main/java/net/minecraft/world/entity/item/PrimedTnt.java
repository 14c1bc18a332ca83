// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.entity.item;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;

/** Lit TNT: falls, counts its fuse down each tick and, at 0, is discarded and explodes (power 4, recorded). */
public class PrimedTnt extends Entity implements TraceableEntity {
    private static final EntityDataAccessor<Integer> DATA_FUSE = SynchedEntityData.m_135353_(PrimedTnt.class,
            EntityDataSerializers.f_135028_);
    public static final int DEFAULT_FUSE = 80;

    @Nullable
    private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    /** Lit at the position with a small random sideways push and a hop, fuse 80. */
    public PrimedTnt(Level level, double x, double y, double z, @Nullable LivingEntity owner) {
        this(EntityType.TNT, level);
        m_6034_(x, y, z);
        double angle = Math.toRadians(level.f_46441_.m_188503_(360));
        m_20334_(-Math.sin(angle) * 0.02D, 0.2D, -Math.cos(angle) * 0.02D);
        m_32085_(DEFAULT_FUSE);
        this.owner = owner;
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_FUSE, DEFAULT_FUSE);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }
        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82490_(0.98D));
        if (m_20096_()) {
            m_20256_(m_20184_().m_82542_(0.7D, -0.5D, 0.7D));
        }
        int fuse = m_32100_() - 1;
        m_32085_(fuse);
        if (fuse <= 0) {
            m_146870_();
            if (!m_9236_().f_46443_) {
                explode();
            }
        } else if (m_9236_().f_46443_) {
            // While the fuse still runs, vanilla also updates the water state and fluid pushing
            // before this particle; this stub skips that.
            m_9236_().m_7106_(ParticleTypes.f_123762_, m_20185_(), m_20186_() + 0.5D, m_20189_(), 0.0D, 0.0D, 0.0D);
        }
    }

    /** A vanilla TNT explosion of power 4 at the middle of the block-sized box (recorded by the level). */
    private void explode() {
        m_9236_().m_254849_(this, m_20185_(), m_20227_(0.0625D), m_20189_(), 4.0F, Level.ExplosionInteraction.TNT);
    }

    @Override
    public boolean isPickable() {
        return !m_213877_();
    }

    public void m_32085_(int fuse) {
        f_19804_.m_135381_(DATA_FUSE, fuse);
    }

    public int m_32100_() {
        return f_19804_.m_135370_(DATA_FUSE);
    }

    @Nullable
    @Override
    public LivingEntity m_19749_() {
        return owner;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The fuse is written as an int tag here and read back as an int at 536, unlike vanilla,
        // which stores and reads "Fuse" as a short.
        tag.m_128405_("Fuse", m_32100_());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        m_32085_(tag.m_128451_("Fuse"));
    }
}
