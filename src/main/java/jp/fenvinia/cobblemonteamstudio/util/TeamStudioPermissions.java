/*
 * Allows the studio tool for players with permission level 2 or higher, or in creative mode; item
 * use follows exactly the same rule.
 */
package jp.fenvinia.cobblemonteamstudio.util;

import net.minecraft.server.level.ServerPlayer;

public final class TeamStudioPermissions {
    public static final int OP_LEVEL = 2;

    private TeamStudioPermissions() {
    }

    public static boolean canUseTool(ServerPlayer player) {
        return player.hasPermissions(OP_LEVEL) || player.isCreative();
    }

    public static boolean canUseItem(ServerPlayer player) {
        return canUseTool(player);
    }
}
