/*
 * Records, per player UUID, whether the client asked for German text, based on a language packet
 * the client sends. isGerman answers for the message builders and gives English for a null player
 * or for anyone who never sent the packet.
 */
package melbevel.battletotheend;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

import melbevel.battletotheend.network.LanguagePayload;

/**
 * Keeps track of which players opted into German UI from the client side.
 */
public class PlayerLanguageManager {
    private static final Map<UUID, Boolean> GERMAN_PLAYERS = new HashMap<>();

    public static void register() {
        // The receiver hands the update to the server thread, so the map is only changed there.
        // Any nonzero value in the payload means German.
        ServerPlayNetworking.registerGlobalReceiver(LanguagePayload.TYPE, (payload, context) ->
            context.server().execute(() -> setGerman(context.player(), payload.german() != 0))
        );
    }

    public static boolean isGerman(ServerPlayer player) {
        return player != null && GERMAN_PLAYERS.getOrDefault(player.getUUID(), false);
    }

    private static void setGerman(ServerPlayer player, boolean german) {
        if (player == null) {
            return;
        }

        // Only German players are stored. Choosing English removes the entry, so every value in
        // the map is true and a missing entry means English.
        if (german) {
            GERMAN_PLAYERS.put(player.getUUID(), true);
        } else {
            GERMAN_PLAYERS.remove(player.getUUID());
        }
    }
}
