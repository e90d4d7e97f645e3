// Stand-in for Minecraft's ClientPacketListener: the client's in-process connection to the integrated server,
// which knows the server player at its other end.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /**
     * Not in the game's listener, which holds no server player.
     */
    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }
}
