/*
 * Studio access modes, sent over the network by ordinal, so constant order matters.
 */
package jp.fenvinia.cobblemonteamstudio.network;

public enum TeamStudioAccessMode {
    ADMIN,
    PLAYER_TOKEN;

    public boolean playerTokenMode() {
        return this == PLAYER_TOKEN;
    }
}
