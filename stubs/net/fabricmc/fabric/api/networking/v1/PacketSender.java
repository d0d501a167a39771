// Stand-in for Fabric API's PacketSender: handed to join listeners; the mod sends through Architectury instead.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
