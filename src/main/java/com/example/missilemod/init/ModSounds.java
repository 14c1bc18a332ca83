/*
 * Registers nine sound events with Forge under the missilemod namespace. Each event is built only
 * when Forge fills the sound registry, and other code plays it through these holders.
 */
package com.example.missilemod.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {

    /**
     * The holders below point at their SoundEvent only after Forge has filled this registry.
     */
    public static final DeferredRegister<SoundEvent> REGISTRY =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "missilemod");

    /**
     * The path given to ResourceLocation repeats the registry name; keep both strings equal when
     * renaming, or the event's own location and its registry id will differ.
     */
    public static final RegistryObject<SoundEvent> ALARM_LOOP =
            REGISTRY.register("alarm_loop", () -> SoundEvent.m_262824_(new ResourceLocation("missilemod", "alarm_loop")));

    public static final RegistryObject<SoundEvent> RADIO_LOOP =
            REGISTRY.register("radio_loop", () -> SoundEvent.m_262824_(new ResourceLocation("missilemod", "radio_loop")));

    public static final RegistryObject<SoundEvent> SONAR_LOOP =
            REGISTRY.register("sonar_loop", () -> SoundEvent.m_262824_(new ResourceLocation("missilemod", "sonar_loop")));

    public static final RegistryObject<SoundEvent> SAM_FIRED_2 =
            REGISTRY.register("sam_fired_2", () -> SoundEvent.m_262824_(new ResourceLocation("missilemod", "sam_fired_2")));

    public static final RegistryObject<SoundEvent> RELOAD_SAM =
            REGISTRY.register("reload_sam", () -> SoundEvent.m_262824_(new ResourceLocation("missilemod", "reload_sam")));

    public static final RegistryObject<SoundEvent> BIG_BOOM =
            REGISTRY.register("big_boom", () -> SoundEvent.m_262824_(new ResourceLocation("missilemod", "big_boom")));

    public static final RegistryObject<SoundEvent> SMALL_BOOM =
            REGISTRY.register("small_boom", () -> SoundEvent.m_262824_(new ResourceLocation("missilemod", "small_boom")));

    public static final RegistryObject<SoundEvent> FLYBY =
            REGISTRY.register("flyby", () -> SoundEvent.m_262824_(new ResourceLocation("missilemod", "flyby")));

    public static final RegistryObject<SoundEvent> MISSILE_LAUNCHING =
            REGISTRY.register("missile_launching", () -> SoundEvent.m_262824_(new ResourceLocation("missilemod", "missile_launching")));

    /**
     * Static holders only, never instantiated.
     */
    private ModSounds() {}
}
