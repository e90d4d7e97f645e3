/*
 * Holds the mod id and shared logger, and runs the common start-up steps. Startup loads the config
 * first, then registers networking, items and the command. Each step runs once through a static
 * entry point, and the class cannot be instantiated.
 */
package jp.fenvinia.cobblemonteamstudio;

import jp.fenvinia.cobblemonteamstudio.command.TeamStudioCommand;
import jp.fenvinia.cobblemonteamstudio.config.TeamStudioConfig;
import jp.fenvinia.cobblemonteamstudio.item.TeamStudioItems;
import jp.fenvinia.cobblemonteamstudio.network.TeamStudioNetworking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Cobblemonteamstudio {
    public static final String MOD_ID = "cobblemonteamstudio";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private Cobblemonteamstudio() {
    }

    /**
     * Order matters to whatever reads the config later: load runs before any registration call, so
     * anything registered afterwards can see the loaded values.
     */
    public static void initializeCommon() {
        TeamStudioConfig.load();
        TeamStudioNetworking.registerCommon();
        TeamStudioItems.register();
        TeamStudioCommand.register();
    }
}
