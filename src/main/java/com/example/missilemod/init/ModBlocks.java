/*
 * Registers the mod's blocks in a deferred registry under missilemod. Ten machine blocks share one
 * property chain and differ only in map colour and the two numbers passed to m_60913_; the debug
 * generator also adds m_60953_. Three TNT variants start from the properties of Blocks.f_50077_
 * and differ only in the float power passed to PoweredTntBlock. ModBlockEntities looks these
 * entries up, so their keys must stay in step with it.
 */
package com.example.missilemod.init;

import com.example.missilemod.block.AlarmBlock;
import com.example.missilemod.block.AssemblyTableBlock;
import com.example.missilemod.block.ControllerBlock;
import com.example.missilemod.block.DebugGeneratorBlock;
import com.example.missilemod.block.LauncherBaseBlock;
import com.example.missilemod.block.LauncherPadBlock;
import com.example.missilemod.block.PoweredTntBlock;
import com.example.missilemod.block.RadarBlock;
import com.example.missilemod.block.RadioBlock;
import com.example.missilemod.block.SamTurretBlock;
import com.example.missilemod.block.SatelliteBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
	public static final DeferredRegister<Block> REGISTRY = DeferredRegister.create(ForgeRegistries.BLOCKS, "missilemod");

	/**
	 * Every machine block uses the same chain: m_284310_, a map colour, m_60913_ with two floats,
	 * sound f_56743_, then m_60955_.
	 */
	public static final RegistryObject<Block> ASSEMBLY_TABLE = REGISTRY.register(
			"assembly_table",
			() -> new AssemblyTableBlock(BlockBehaviour.Properties.m_284310_()
					.m_284180_(MapColor.f_283906_)
					.m_60913_(4.0F, 6.0F)
					.m_60918_(SoundType.f_56743_)
					.m_60955_())
	);

	public static final RegistryObject<Block> LAUNCHER_BASE = REGISTRY.register(
			"launcher_base",
			() -> new LauncherBaseBlock(BlockBehaviour.Properties.m_284310_()
					.m_284180_(MapColor.f_283906_)
					.m_60913_(6.0F, 10.0F)
					.m_60918_(SoundType.f_56743_)
					.m_60955_())
	);

	public static final RegistryObject<Block> LAUNCHER_PAD = REGISTRY.register(
			"launcher_pad",
			() -> new LauncherPadBlock(BlockBehaviour.Properties.m_284310_()
					.m_284180_(MapColor.f_283906_)
					.m_60913_(5.0F, 8.0F)
					.m_60918_(SoundType.f_56743_)
					.m_60955_())
	);

	/**
	 * The radar is the only block here with map colour f_283779_. Its m_60913_ values match the
	 * debug generator and the alarm.
	 */
	public static final RegistryObject<Block> RADAR = REGISTRY.register(
			"radar",
			() -> new RadarBlock(BlockBehaviour.Properties.m_284310_()
					.m_284180_(MapColor.f_283779_)
					.m_60913_(3.0F, 6.0F)
					.m_60918_(SoundType.f_56743_)
					.m_60955_())
	);

	public static final RegistryObject<Block> SAM_TURRET = REGISTRY.register(
			"sam_turret",
			() -> new SamTurretBlock(BlockBehaviour.Properties.m_284310_()
					.m_284180_(MapColor.f_283906_)
					.m_60913_(6.0F, 10.0F)
					.m_60918_(SoundType.f_56743_)
					.m_60955_())
	);

	/**
	 * The lambda passed to m_60953_ ignores its state and returns 8 for every block state.
	 */
	public static final RegistryObject<Block> DEBUG_GENERATOR = REGISTRY.register(
			"debug_generator",
			() -> new DebugGeneratorBlock(BlockBehaviour.Properties.m_284310_()
					.m_284180_(MapColor.f_283832_)
					.m_60913_(3.0F, 6.0F)
					.m_60918_(SoundType.f_56743_)
					.m_60955_()
					.m_60953_(state -> 8))
	);

	public static final RegistryObject<Block> ALARM = REGISTRY.register(
			"alarm",
			() -> new AlarmBlock(BlockBehaviour.Properties.m_284310_()
					.m_284180_(MapColor.f_283906_)
					.m_60913_(3.0F, 6.0F)
					.m_60918_(SoundType.f_56743_)
					.m_60955_())
	);

	public static final RegistryObject<Block> SATELLITE = REGISTRY.register(
			"satellite",
			() -> new SatelliteBlock(BlockBehaviour.Properties.m_284310_()
					.m_284180_(MapColor.f_283906_)
					.m_60913_(4.0F, 6.0F)
					.m_60918_(SoundType.f_56743_)
					.m_60955_())
	);

	public static final RegistryObject<Block> CONTROLLER = REGISTRY.register(
			"controller",
			() -> new ControllerBlock(BlockBehaviour.Properties.m_284310_()
					.m_284180_(MapColor.f_283906_)
					.m_60913_(4.0F, 6.0F)
					.m_60918_(SoundType.f_56743_)
					.m_60955_())
	);

	public static final RegistryObject<Block> RADIO = REGISTRY.register(
			"radio",
			() -> new RadioBlock(BlockBehaviour.Properties.m_284310_()
					.m_284180_(MapColor.f_283906_)
					.m_60913_(4.0F, 6.0F)
					.m_60918_(SoundType.f_56743_)
					.m_60955_())
	);

	/**
	 * The registry key "supertnt" has no underscore, unlike the field name. Power rises fivefold
	 * per tier: 5, 25, 125.
	 */
	public static final RegistryObject<Block> SUPER_TNT = REGISTRY.register(
			"supertnt",
			() -> new PoweredTntBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50077_), 5.0F)
	);
	public static final RegistryObject<Block> MEGA_TNT = REGISTRY.register(
			"megatnt",
			() -> new PoweredTntBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50077_), 25.0F)
	);
	public static final RegistryObject<Block> HYPER_TNT = REGISTRY.register(
			"hypertnt",
			() -> new PoweredTntBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50077_), 125.0F)
	);

	/**
	 * A static holder that is never instantiated.
	 */
	private ModBlocks() {
	}
}
