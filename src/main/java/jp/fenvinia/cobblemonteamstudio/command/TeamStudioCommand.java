package jp.fenvinia.cobblemonteamstudio.command;

import com.mojang.brigadier.Command;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import jp.fenvinia.cobblemonteamstudio.network.TeamStudioNetworking;
import jp.fenvinia.cobblemonteamstudio.util.TeamStudioPermissions;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * /teamstudio opens the studio in ADMIN mode for the player who typed it.
 */
public final class TeamStudioCommand {
    private TeamStudioCommand() {
    }

    /**
     * The command is visible to everyone; players the permission rule refuses are told so instead of getting an
     * unknown-command error.
     */
    public static void register() {
        CommandRegistrationEvent.EVENT.register((dispatcher, registry, selection) ->
                dispatcher.register(Commands.literal("teamstudio").executes(context -> {
                    // getPlayerOrException throws for a source that is not a player, such as the
                    // console, so the command only ever acts for a player.
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    if (!TeamStudioPermissions.canUseTool(player)) {
                        player.sendSystemMessage(Component.translatable("message.cobblemonteamstudio.no_permission"));
                        // Returning 0 reports the command as failed, while the player still sees
                        // the translated refusal.
                        return 0;
                    }

                    TeamStudioNetworking.openFor(player);
                    return Command.SINGLE_SUCCESS;
                }))
        );
    }
}
