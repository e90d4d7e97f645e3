/*
 * Client-side entry point that only registers the client networking handlers.
 */
package jp.fenvinia.cobblemonteamstudio.client;

import jp.fenvinia.cobblemonteamstudio.network.TeamStudioClientNetworking;

public final class TeamStudioClient {
    private TeamStudioClient() {
    }

    public static void initializeClient() {
        TeamStudioClientNetworking.register();
    }
}
