/*
 * Registers the mod's seven menu types with Forge so that each menu can be opened on the client
 * together with extra data sent by the server. Each factory receives the window id, the player
 * inventory and that data buffer. Some factories read one value from the buffer before building
 * the menu; the others pass the buffer itself to the menu constructor.
 */
package com.example.missilemod.init;

import com.example.missilemod.menu.AssemblyTableMenu;
import com.example.missilemod.menu.ControllerMenu;
import com.example.missilemod.menu.LauncherBaseMenu;
import com.example.missilemod.menu.RadarMenu;
import com.example.missilemod.menu.RadioMenu;
import com.example.missilemod.menu.SamTurretMenu;
import com.example.missilemod.menu.SatelliteMenu;

import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenuTypes {

    public static final DeferredRegister<net.minecraft.world.inventory.MenuType<?>> REGISTRY =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "missilemod");

    /**
     * The value read here is the first one taken from the buffer, so it must match what the server
     * writes first when it opens this menu.
     */
    public static final RegistryObject<net.minecraft.world.inventory.MenuType<AssemblyTableMenu>> ASSEMBLY_TABLE_MENU =
            REGISTRY.register("assembly_table", () -> IForgeMenuType.create((windowId, inv, data) -> new AssemblyTableMenu(windowId, inv, data.m_130135_())));

    public static final RegistryObject<net.minecraft.world.inventory.MenuType<LauncherBaseMenu>> LAUNCHER_BASE_MENU =
            REGISTRY.register("launcher_base", () -> IForgeMenuType.create((windowId, inv, data) -> new LauncherBaseMenu(windowId, inv, data.m_130135_())));

    /**
     * Because this is a constructor reference, RadarMenu must accept the window id, inventory and
     * buffer directly and do any reading itself.
     */
    public static final RegistryObject<net.minecraft.world.inventory.MenuType<RadarMenu>> RADAR_MENU =
            REGISTRY.register("radar", () -> IForgeMenuType.create(RadarMenu::new));

    public static final RegistryObject<net.minecraft.world.inventory.MenuType<SamTurretMenu>> SAM_TURRET_MENU =
            REGISTRY.register("sam_turret", () -> IForgeMenuType.create((windowId, inv, data) -> new SamTurretMenu(windowId, inv, data.m_130135_())));

    public static final RegistryObject<net.minecraft.world.inventory.MenuType<SatelliteMenu>> SATELLITE_MENU =
            REGISTRY.register("satellite", () -> IForgeMenuType.create(SatelliteMenu::new));

    public static final RegistryObject<net.minecraft.world.inventory.MenuType<ControllerMenu>> CONTROLLER_MENU =
            REGISTRY.register("controller", () -> IForgeMenuType.create((windowId, inv, data) -> new ControllerMenu(windowId, inv, data.m_130135_())));

    public static final RegistryObject<net.minecraft.world.inventory.MenuType<RadioMenu>> RADIO_MENU =
            REGISTRY.register("radio", () -> IForgeMenuType.create(RadioMenu::new));

    /**
     * Constants holder, never instantiated.
     */
    private ModMenuTypes() {}
}
