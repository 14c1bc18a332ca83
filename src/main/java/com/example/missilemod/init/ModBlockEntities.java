/*
 * Declares the deferred registry of block entity types under the missilemod namespace. Each entry
 * pairs a block entity constructor with its block from ModBlocks. The suppliers run only when the
 * registry event fires, so those blocks must already be registered. Nothing here exists until
 * REGISTRY is registered on the mod event bus.
 */
package com.example.missilemod.init;

import com.example.missilemod.blockentity.AlarmBlockEntity;
import com.example.missilemod.blockentity.AssemblyTableBlockEntity;
import com.example.missilemod.blockentity.ControllerBlockEntity;
import com.example.missilemod.blockentity.DebugGeneratorBlockEntity;
import com.example.missilemod.blockentity.LauncherBaseBlockEntity;
import com.example.missilemod.blockentity.LauncherPadBlockEntity;
import com.example.missilemod.blockentity.RadarBlockEntity;
import com.example.missilemod.blockentity.RadioBlockEntity;
import com.example.missilemod.blockentity.SamTurretBlockEntity;
import com.example.missilemod.blockentity.SatelliteBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
	public static final DeferredRegister<BlockEntityType<?>> REGISTRY = DeferredRegister.create(
			ForgeRegistries.BLOCK_ENTITY_TYPES,
			"missilemod"
	);

	/**
	 * The string key becomes the id missilemod:assembly_table. Saved block entities refer to it,
	 * so renaming a key orphans existing data. Each type accepts only the single block passed
	 * here.
	 */
	public static final RegistryObject<BlockEntityType<AssemblyTableBlockEntity>> ASSEMBLY_TABLE = REGISTRY.register(
			"assembly_table",
			() -> BlockEntityType.Builder.m_155273_(AssemblyTableBlockEntity::new, ModBlocks.ASSEMBLY_TABLE.get()).m_58966_(null)
	);
	public static final RegistryObject<BlockEntityType<LauncherBaseBlockEntity>> LAUNCHER_BASE = REGISTRY.register(
			"launcher_base",
			() -> BlockEntityType.Builder.m_155273_(LauncherBaseBlockEntity::new, ModBlocks.LAUNCHER_BASE.get()).m_58966_(null)
	);
	public static final RegistryObject<BlockEntityType<LauncherPadBlockEntity>> LAUNCHER_PAD = REGISTRY.register(
			"launcher_pad",
			() -> BlockEntityType.Builder.m_155273_(LauncherPadBlockEntity::new, ModBlocks.LAUNCHER_PAD.get()).m_58966_(null)
	);
	public static final RegistryObject<BlockEntityType<RadarBlockEntity>> RADAR = REGISTRY.register(
			"radar",
			() -> BlockEntityType.Builder.m_155273_(RadarBlockEntity::new, ModBlocks.RADAR.get()).m_58966_(null)
	);
	/**
	 * Bound only to ModBlocks.SAM_TURRET. A turret variant added later needs to be listed here
	 * too, or it gets no block entity of this type.
	 */
	public static final RegistryObject<BlockEntityType<SamTurretBlockEntity>> SAM_TURRET = REGISTRY.register(
			"sam_turret",
			() -> BlockEntityType.Builder.m_155273_(SamTurretBlockEntity::new, ModBlocks.SAM_TURRET.get()).m_58966_(null)
	);
	public static final RegistryObject<BlockEntityType<DebugGeneratorBlockEntity>> DEBUG_GENERATOR = REGISTRY.register(
			"debug_generator",
			() -> BlockEntityType.Builder.m_155273_(DebugGeneratorBlockEntity::new, ModBlocks.DEBUG_GENERATOR.get()).m_58966_(null)
	);
	public static final RegistryObject<BlockEntityType<AlarmBlockEntity>> ALARM = REGISTRY.register(
			"alarm",
			() -> BlockEntityType.Builder.m_155273_(AlarmBlockEntity::new, ModBlocks.ALARM.get()).m_58966_(null)
	);
	public static final RegistryObject<BlockEntityType<SatelliteBlockEntity>> SATELLITE = REGISTRY.register(
			"satellite",
			() -> BlockEntityType.Builder.m_155273_(SatelliteBlockEntity::new, ModBlocks.SATELLITE.get()).m_58966_(null)
	);
	public static final RegistryObject<BlockEntityType<ControllerBlockEntity>> CONTROLLER = REGISTRY.register(
			"controller",
			() -> BlockEntityType.Builder.m_155273_(ControllerBlockEntity::new, ModBlocks.CONTROLLER.get()).m_58966_(null)
	);
	/**
	 * Like the other entries, it passes null to m_58966_ and resolves its block lazily through
	 * ModBlocks.RADIO.get().
	 */
	public static final RegistryObject<BlockEntityType<RadioBlockEntity>> RADIO = REGISTRY.register(
			"radio",
			() -> BlockEntityType.Builder.m_155273_(RadioBlockEntity::new, ModBlocks.RADIO.get()).m_58966_(null)
	);

	/**
	 * Only holds static registry fields and is never instantiated.
	 */
	private ModBlockEntities() {
	}
}
