/*
 * Registers the mod's two projectile entity types with Forge under the missilemod namespace; each
 * supplier runs only once REGISTRY is attached to the mod event bus, after which MISSILE and
 * SAM_MISSILE resolve to the built types.
 */
package com.example.missilemod.init;

import com.example.missilemod.entity.MissileEntity;
import com.example.missilemod.entity.SamMissileEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {

    public static final DeferredRegister<EntityType<?>> REGISTRY =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "missilemod");

    public static final RegistryObject<EntityType<MissileEntity>> MISSILE = REGISTRY.register(
            "missile",
            () -> EntityType.Builder.<MissileEntity>m_20704_(MissileEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("missile")
    );

    /**
     * Registered under the id sam_bullet, while the matching item in ModItems uses sam_missile, so
     * the entity id and the item id differ.
     */
    public static final RegistryObject<EntityType<SamMissileEntity>> SAM_MISSILE = REGISTRY.register(
            "sam_bullet",
            () -> EntityType.Builder.<SamMissileEntity>m_20704_(SamMissileEntity::new, MobCategory.MISC)
                    .m_20699_(0.35f, 0.35f)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("sam_bullet")
    );

    /**
     * Holder of static fields only, never instantiated.
     */
    private ModEntities() {}
}
