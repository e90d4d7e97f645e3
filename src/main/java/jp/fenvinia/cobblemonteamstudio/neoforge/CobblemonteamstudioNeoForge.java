/*
 * Entry point under the NeoForge loader. It runs the shared initialization, then the client setup
 * only when the physical side is the client, so dedicated servers skip it.
 */
package jp.fenvinia.cobblemonteamstudio.neoforge;

import jp.fenvinia.cobblemonteamstudio.Cobblemonteamstudio;
import jp.fenvinia.cobblemonteamstudio.client.TeamStudioClient;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod("cobblemonteamstudio")
public final class CobblemonteamstudioNeoForge {
    public CobblemonteamstudioNeoForge() {
        Cobblemonteamstudio.initializeCommon();

        if (FMLEnvironment.dist == Dist.CLIENT) {
            TeamStudioClient.initializeClient();
        }
    }
}
