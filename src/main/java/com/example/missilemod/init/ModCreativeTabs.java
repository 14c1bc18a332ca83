/*
 * Registers one creative tab whose icon is the missile item and whose title is the translation key
 * itemGroup.missilemod. It lists the fixed items first, then every simple item from ModItems.
 */
package com.example.missilemod.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
	public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.f_279569_, "missilemod");

	public static final RegistryObject<CreativeModeTab> MISSILE_TAB = REGISTRY.register(
			"missile_tab",
			() -> CreativeModeTab.builder()
					.m_257737_(() -> new ItemStack(ModItems.MISSILE.get()))
					.m_257941_(Component.m_237115_("itemGroup.missilemod"))
					.m_257501_((params, output) -> {
						// The order of these calls is the order the items appear in the tab.
						output.m_246326_(ModItems.ASSEMBLY_TABLE.get());
						output.m_246326_(ModItems.LAUNCHER_BASE.get());
						output.m_246326_(ModItems.LAUNCHER_PAD.get());
						output.m_246326_(ModItems.RADAR.get());
						output.m_246326_(ModItems.SAM_TURRET.get());
						output.m_246326_(ModItems.DEBUG_GENERATOR.get());
						output.m_246326_(ModItems.MISSILE.get());
						output.m_246326_(ModItems.SAM_MISSILE.get());
						output.m_246326_(ModItems.ALARM.get());
						output.m_246326_(ModItems.SATELLITE.get());
						output.m_246326_(ModItems.CONTROLLER.get());
						output.m_246326_(ModItems.RADIO.get());
						output.m_246326_(ModItems.SUPER_TNT.get());
						output.m_246326_(ModItems.MEGA_TNT.get());
						output.m_246326_(ModItems.HYPER_TNT.get());

						// Simple items come after the fixed list, in the order getAllSimpleItems
						// returns them. An item that is also listed above would appear twice.
						ModItems.getAllSimpleItems().forEach(item -> output.m_246326_(item.get()));
					})
					.m_257652_()
	);

	/**
	 * A static holder that is never instantiated.
	 */
	private ModCreativeTabs() {
	}
}
