// Stand-in for Minecraft's CommandSourceStack: who runs a command; here always a player.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        // Never throws here; the game's throws when the source is no player.
        return player;
    }

    public void sendFailure(Component message) {
        player.sendSystemMessage(message);
    }
}
