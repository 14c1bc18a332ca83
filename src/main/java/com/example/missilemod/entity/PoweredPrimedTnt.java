/*
 * Gives a primed TNT entity a custom explosion power. Each call of m_8119_ changes the velocity,
 * moves the entity and counts the fuse down by one. When the fuse reaches zero the entity removes
 * itself, and on a ServerLevel it passes its stored power to ChunkedExplosionManager.
 */
package com.example.missilemod.entity;

import com.example.missilemod.util.ChunkedExplosionManager;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;

public class PoweredPrimedTnt extends PrimedTnt {
	private final float explosionPower;

	public PoweredPrimedTnt(Level level, double x, double y, double z, @Nullable LivingEntity owner, float explosionPower) {
		super(level, x, y, z, owner);
		this.explosionPower = explosionPower;
	}

	@Override
	public void m_8119_() {
		if (!m_20068_()) {
			m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
		}
		m_6478_(MoverType.SELF, m_20184_());
		m_20256_(m_20184_().m_82490_(0.98D));
		if (m_20096_()) {
			// When m_20096_ holds, horizontal speed is cut to 70% and vertical speed is reversed
			// at half size, so (1, -0.4, 1) becomes (0.7, 0.2, 0.7).
			m_20256_(m_20184_().m_82542_(0.7D, -0.5D, 0.7D));
		}
		int fuse = m_32100_() - 1;
		m_32085_(fuse);
		if (fuse <= 0) {
			// The entity is removed before the blast is queued. Only a ServerLevel triggers the
			// explosion, so on a client the entity just disappears.
			m_146870_();
			if (m_9236_() instanceof ServerLevel serverLevel) {
				ChunkedExplosionManager.trigger(serverLevel, this, m_20185_(), m_20227_(0.0625D), m_20189_(), explosionPower, false, Level.ExplosionInteraction.TNT);
			}
		} else {
			m_20073_();
			if (m_9236_().f_46443_) {
				m_9236_().m_7106_(ParticleTypes.f_123762_, m_20185_(), m_20186_() + 0.5D, m_20189_(), 0.0D, 0.0D, 0.0D);
			}
		}
	}
}
