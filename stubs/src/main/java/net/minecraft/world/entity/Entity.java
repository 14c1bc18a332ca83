// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Something in a level with a position, motion and rotation. No physics: m_6478_ adds the motion;
 * the only collision is a fall (without noPhysics) stopping on top of the first non-air block below.
 */
public abstract class Entity implements EntityAccess {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean noGravity;
    private boolean removed;

    /** noPhysics */
    public boolean f_19794_;
    /** tickCount */
    public int f_19797_;
    /** entityData */
    protected final SynchedEntityData f_19804_;
    /** hasImpulse */
    public boolean f_19812_;
    /** yRotO */
    public float f_19859_;
    /** xRotO */
    public float f_19860_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    /** The spawn packet: Forge's, which stands for the entity itself in the host. */
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /** One tick: the base counts tickCount and keeps the last rotation. */
    public void m_8119_() {
        f_19797_++;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    // ---- identity, level ----

    public EntityType<?> getType() {
        return type;
    }

    @Override
    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** The host's view of the synched data (to mirror it on the client). */
    public SynchedEntityData synchedData() {
        return f_19804_;
    }

    public Level m_9236_() {
        return level;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public void m_146870_() {
        removed = true;
    }

    public boolean m_213877_() {
        return removed;
    }

    /** Whether projectiles and hit tests may pick this entity (see Projectile.m_5603_). */
    public boolean isPickable() {
        return false;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    // ---- position, size ----

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    /** The height at this fraction of the entity's height above its feet. */
    public double m_20227_(double scale) {
        return position.f_82480_ + getBbHeight() * scale;
    }

    @Override
    public BlockPos m_20183_() {
        return BlockPos.m_274446_(position);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    /** The box of the entity's type size, centred on its position horizontally, its feet at the bottom. */
    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0D;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half,
                m_20185_() + half, m_20186_() + getBbHeight(), m_20189_() + half);
    }

    // ---- motion ----

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    /**
     * Adds the motion to the position. Without noPhysics, a fall that ends inside a non-air block
     * the entity was above stops on top of it (onGround, vertical motion 0).
     */
    public void m_6478_(MoverType type, Vec3 motion) {
        double x = m_20185_() + motion.f_82479_;
        double y = m_20186_() + motion.f_82480_;
        double z = m_20189_() + motion.f_82481_;
        onGround = false;
        if (!f_19794_ && motion.f_82480_ < 0.0D && level != null) {
            int bx = (int) Math.floor(x);
            int bz = (int) Math.floor(z);
            for (int by = (int) Math.ceil(m_20186_()) - 1; by >= (int) Math.floor(y); by--) {
                if (!level.m_8055_(new BlockPos(bx, by, bz)).m_60795_()) {
                    y = by + 1.0D;
                    onGround = true;
                    deltaMovement = new Vec3(deltaMovement.f_82479_, 0.0D, deltaMovement.f_82481_);
                    break;
                }
            }
        }
        m_6034_(x, y, z);
    }

    public boolean m_20096_() {
        return onGround;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** No fluids in the stand-in: never in water. */
    public boolean m_20073_() {
        return false;
    }

    // ---- rotation ----

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    // ---- host save / load ----

    /** Host: writes the entity (type id, position, motion, rotation, UUID, then m_7380_) into the tag. */
    public CompoundTag saveHost(CompoundTag tag) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (key != null) {
            tag.m_128359_("id", key.toString());
        }
        tag.m_128347_("PosX", m_20185_());
        tag.m_128347_("PosY", m_20186_());
        tag.m_128347_("PosZ", m_20189_());
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128362_("UUID", uuid);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", noGravity);
        m_7380_(tag);
        return tag;
    }

    /** Host: reads what saveHost wrote, then m_7378_. */
    public void loadHost(CompoundTag tag) {
        m_6034_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
        deltaMovement = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        yRot = tag.m_128457_("Yaw");
        xRot = tag.m_128457_("Pitch");
        f_19859_ = yRot;
        f_19860_ = xRot;
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        onGround = tag.m_128471_("OnGround");
        noGravity = tag.m_128471_("NoGravity");
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + uuid + " at " + position + (removed ? ", removed" : "") + "]";
    }
}
