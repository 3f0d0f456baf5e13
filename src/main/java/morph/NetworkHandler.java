/*
 * Declares the mod's single network channel and its message table. Both acceptors compare the
 * peer's version string with PROTOCOL_VERSION, so a client and server with different strings
 * refuse each other's channel. register() gives each message type an id by its position in the
 * call order.
 */
package morph;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("morphosof", "main"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    public static void register() {
        // Ids follow call order, from SyncMorphPacket as 0 to AbilityKeyPressedPacket as 6;
        // appending keeps earlier ids, but inserting or reordering shifts them, so
        // PROTOCOL_VERSION should change with it.
        int id = 0;
        CHANNEL.registerMessage(id++, SyncMorphPacket.class, SyncMorphPacket::encode, SyncMorphPacket::decode, SyncMorphPacket::handle);
        CHANNEL.registerMessage(id++, SyncUnlockedMorphsPacket.class, SyncUnlockedMorphsPacket::encode, SyncUnlockedMorphsPacket::decode, SyncUnlockedMorphsPacket::handle);
        CHANNEL.registerMessage(id++, SyncFavoritesPacket.class, SyncFavoritesPacket::encode, SyncFavoritesPacket::decode, SyncFavoritesPacket::handle);
        CHANNEL.registerMessage(id++, SyncBiomassPacket.class, SyncBiomassPacket::encode, SyncBiomassPacket::decode, SyncBiomassPacket::handle);
        CHANNEL.registerMessage(id++, ToggleFavoritePacket.class, ToggleFavoritePacket::encode, ToggleFavoritePacket::decode, ToggleFavoritePacket::handle);
        CHANNEL.registerMessage(id++, PurchaseUpgradePacket.class, PurchaseUpgradePacket::encode, PurchaseUpgradePacket::decode, PurchaseUpgradePacket::handle);
        CHANNEL.registerMessage(id++, AbilityKeyPressedPacket.class, AbilityKeyPressedPacket::encode, AbilityKeyPressedPacket::decode, AbilityKeyPressedPacket::handle);
    }
}
