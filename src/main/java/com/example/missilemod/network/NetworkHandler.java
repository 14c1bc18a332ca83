/*
 * Creates the mod's single network channel and registers each packet type on it with its encoder,
 * decoder and handler. register() assigns discriminators from a static counter in call order, so
 * the sequence here fixes every packet's numeric id and must match on both sides. The channel only
 * accepts peers whose protocol string equals "1".
 */
package com.example.missilemod.network;

import com.example.missilemod.network.packet.AssemblyBlockSelectPacket;
import com.example.missilemod.network.packet.AssemblyCraftBlockPacket;
import com.example.missilemod.network.packet.AssemblyCraftPacket;
import com.example.missilemod.network.packet.AssemblySelectPacket;
import com.example.missilemod.network.packet.ControllerConnectRequestPacket;
import com.example.missilemod.network.packet.ControllerDeviceListPacket;
import com.example.missilemod.network.packet.ControllerFireLauncherPacket;
import com.example.missilemod.network.packet.ControllerOpenDevicePacket;
import com.example.missilemod.network.packet.ControllerRequestDevicesPacket;
import com.example.missilemod.network.packet.ControllerSamStatusPacket;
import com.example.missilemod.network.packet.ControllerSetSamEnabledPacket;
import com.example.missilemod.network.packet.DeviceSetCommKeyPacket;
import com.example.missilemod.network.packet.LaunchButtonPacket;
import com.example.missilemod.network.packet.PlaySoundPacket;
import com.example.missilemod.network.packet.RadarSyncPacket;
import com.example.missilemod.network.packet.RadioSyncPacket;
import com.example.missilemod.network.packet.SamSetEnabledPacket;
import com.example.missilemod.network.packet.SamSyncPacket;
import com.example.missilemod.network.packet.SamUpgradePacket;
import com.example.missilemod.network.packet.SatelliteMapDataPacket;
import com.example.missilemod.network.packet.SatelliteSetTargetPacket;
import com.example.missilemod.network.packet.SetTargetCoordPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {

    /**
     * Sent to peers and compared with theirs; changing it makes this channel reject any side still
     * using "1".
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Channel named missilemod:main; the supplier gives this side's version and both predicates
     * accept only an exact string match, so a null or differing remote version fails.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("missilemod", "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );

    /**
     * Next discriminator; starts at 0 and is never reset, so a second call to register() would
     * continue from 22.
     */
    private static int id = 0;

    /**
     * Each call below takes id and then increments it, giving ids 0 through 21 in the order
     * written, so inserting a packet in the middle shifts the id of every packet after it.
     */
    public static void register() {
        // Each registration pairs a static encode(msg, buf), decode(buf) and handle(msg,
        // ctxSupplier) from the same class; decode must read fields in the order encode wrote
        // them.
        CHANNEL.registerMessage(id++, AssemblySelectPacket.class,
                AssemblySelectPacket::encode, AssemblySelectPacket::decode,
                AssemblySelectPacket::handle);
        CHANNEL.registerMessage(id++, AssemblyCraftPacket.class,
                AssemblyCraftPacket::encode, AssemblyCraftPacket::decode,
                AssemblyCraftPacket::handle);
        CHANNEL.registerMessage(id++, AssemblyCraftBlockPacket.class,
                AssemblyCraftBlockPacket::encode, AssemblyCraftBlockPacket::decode,
                AssemblyCraftBlockPacket::handle);
        CHANNEL.registerMessage(id++, AssemblyBlockSelectPacket.class,
                AssemblyBlockSelectPacket::encode, AssemblyBlockSelectPacket::decode,
                AssemblyBlockSelectPacket::handle);
        CHANNEL.registerMessage(id++, SetTargetCoordPacket.class,
                SetTargetCoordPacket::encode, SetTargetCoordPacket::decode,
                SetTargetCoordPacket::handle);
        CHANNEL.registerMessage(id++, LaunchButtonPacket.class,
                LaunchButtonPacket::encode, LaunchButtonPacket::decode,
                LaunchButtonPacket::handle);
        CHANNEL.registerMessage(id++, SamUpgradePacket.class,
                SamUpgradePacket::encode, SamUpgradePacket::decode,
                SamUpgradePacket::handle);
        // RadarSyncPacket takes id 7 and SamSyncPacket id 8.
        CHANNEL.registerMessage(id++, RadarSyncPacket.class,
                RadarSyncPacket::encode, RadarSyncPacket::decode,
                RadarSyncPacket::handle);
        CHANNEL.registerMessage(id++, SamSyncPacket.class,
                SamSyncPacket::encode, SamSyncPacket::decode,
                SamSyncPacket::handle);
        CHANNEL.registerMessage(id++, SatelliteSetTargetPacket.class,
                SatelliteSetTargetPacket::encode, SatelliteSetTargetPacket::decode,
                SatelliteSetTargetPacket::handle);
        CHANNEL.registerMessage(id++, SatelliteMapDataPacket.class,
                SatelliteMapDataPacket::encode, SatelliteMapDataPacket::decode,
                SatelliteMapDataPacket::handle);
        // ControllerConnectRequestPacket is id 11 and ControllerFireLauncherPacket id 12, counted
        // from the first registration.
        CHANNEL.registerMessage(id++, ControllerConnectRequestPacket.class,
                ControllerConnectRequestPacket::encode, ControllerConnectRequestPacket::decode,
                ControllerConnectRequestPacket::handle);
        CHANNEL.registerMessage(id++, ControllerFireLauncherPacket.class,
                ControllerFireLauncherPacket::encode, ControllerFireLauncherPacket::decode,
                ControllerFireLauncherPacket::handle);
        CHANNEL.registerMessage(id++, ControllerRequestDevicesPacket.class,
                ControllerRequestDevicesPacket::encode, ControllerRequestDevicesPacket::decode,
                ControllerRequestDevicesPacket::handle);
        // This handler runs only on the client, yet the registration sits in the same shared
        // method so ids stay aligned on both sides.
        CHANNEL.registerMessage(id++, ControllerDeviceListPacket.class,
                ControllerDeviceListPacket::encode, ControllerDeviceListPacket::decode,
                ControllerDeviceListPacket::handle);
        CHANNEL.registerMessage(id++, ControllerOpenDevicePacket.class,
                ControllerOpenDevicePacket::encode, ControllerOpenDevicePacket::decode,
                ControllerOpenDevicePacket::handle);
        CHANNEL.registerMessage(id++, DeviceSetCommKeyPacket.class,
                DeviceSetCommKeyPacket::encode, DeviceSetCommKeyPacket::decode,
                DeviceSetCommKeyPacket::handle);
        CHANNEL.registerMessage(id++, ControllerSetSamEnabledPacket.class,
                ControllerSetSamEnabledPacket::encode, ControllerSetSamEnabledPacket::decode,
                ControllerSetSamEnabledPacket::handle);
        CHANNEL.registerMessage(id++, ControllerSamStatusPacket.class,
                ControllerSamStatusPacket::encode, ControllerSamStatusPacket::decode,
                ControllerSamStatusPacket::handle);
        CHANNEL.registerMessage(id++, SamSetEnabledPacket.class,
                SamSetEnabledPacket::encode, SamSetEnabledPacket::decode,
                SamSetEnabledPacket::handle);
        CHANNEL.registerMessage(id++, RadioSyncPacket.class,
                RadioSyncPacket::encode, RadioSyncPacket::decode,
                RadioSyncPacket::handle);
        // Last registration, id 21; packets appended after it keep all earlier ids unchanged.
        CHANNEL.registerMessage(id++, PlaySoundPacket.class,
                PlaySoundPacket::encode, PlaySoundPacket::decode,
                PlaySoundPacket::handle);
    }

    /**
     * Private constructor: the class only holds static state and is never instantiated.
     */
    private NetworkHandler() {}
}
