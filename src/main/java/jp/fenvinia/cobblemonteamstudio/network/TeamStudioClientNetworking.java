/*
 * Sets up the client side of the studio's networking: two server-to-client receivers and a
 * client-ready handshake. On join, the handshake is tried at once. If the server cannot yet
 * receive it, a countdown makes the post-tick handler retry once per tick until sending succeeds
 * or the countdown runs out. Leaving the server clears the countdown. Both receivers queue their
 * work onto the client thread before touching screens.
 */
package jp.fenvinia.cobblemonteamstudio.network;

import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.networking.NetworkManager;

import jp.fenvinia.cobblemonteamstudio.client.gui.TeamStudioScreen;
import jp.fenvinia.cobblemonteamstudio.client.gui.TeamStudioSounds;

import net.minecraft.client.Minecraft;

public final class TeamStudioClientNetworking {
    /**
     * At the usual 20 ticks per second, this gives about five seconds of retries.
     */
    private static final int CLIENT_READY_RETRY_TICKS = 100;

    private static int pendingClientReadyTicks;
    /**
     * Guards against registering listeners twice, which would double every handler and handshake.
     */
    private static boolean registered;

    private TeamStudioClientNetworking() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;

        ClientPlayerEvent.CLIENT_PLAYER_JOIN.register(player -> {
            // The countdown is set before the first attempt, so a failed send leaves retries
            // pending and a successful one clears them.
            pendingClientReadyTicks = CLIENT_READY_RETRY_TICKS;
            if (sendClientReadyIfSupported()) {
                pendingClientReadyTicks = 0;
            }
        });
        // Stops retries that are still pending when the player leaves.
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.register(player -> pendingClientReadyTicks = 0);
        ClientTickEvent.CLIENT_POST.register(client -> {
            if (pendingClientReadyTicks <= 0) {
                return;
            }
            if (sendClientReadyIfSupported()) {
                pendingClientReadyTicks = 0;
                return;
            }
            // For example, a counter of 100 falls one step per failed tick. When it reaches 0,
            // retries stop and no ready message is sent that session.
            pendingClientReadyTicks--;
        });

        NetworkManager.registerReceiver(NetworkManager.s2c(), OpenTeamStudioPayload.TYPE, OpenTeamStudioPayload.CODEC, (payload, context) ->
                context.queue(() -> {
                    TeamStudioSounds.playPokedexOpen();
                    Minecraft.getInstance().setScreen(new TeamStudioScreen(payload.mode()));
                })
        );
        NetworkManager.registerReceiver(NetworkManager.s2c(), PartyPokemonPayload.TYPE, PartyPokemonPayload.CODEC, (payload, context) ->
                context.queue(() -> {
                    // Party data is dropped if the studio screen is not open when the reply
                    // arrives.
                    if (Minecraft.getInstance().screen instanceof TeamStudioScreen teamStudioScreen) {
                        teamStudioScreen.setPartyPokemon(payload.entries());
                    }
                })
        );
    }

    private static boolean sendClientReadyIfSupported() {
        // Returns false until the server has declared this payload type, so nothing is sent to a
        // server that cannot handle it.
        if (!NetworkManager.canServerReceive(TeamStudioClientReadyPayload.TYPE)) {
            return false;
        }
        NetworkManager.sendToServer(new TeamStudioClientReadyPayload());
        return true;
    }
}
