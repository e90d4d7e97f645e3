/*
 * Tests the ready handshake between server and client: an open for a client that has not said it
 * is ready is kept pending and retried, the player is told once after 100 ticks that the mod is
 * needed on the client, and an open that lands is not retried. Readiness is also dropped on
 * quitting.
 */
package jp.fenvinia.cobblemonteamstudio.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jp.fenvinia.cobblemonteamstudio.Game;
import jp.fenvinia.cobblemonteamstudio.client.gui.TeamStudioScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class ClientReadyHandshakeTest {
    private static final String CLIENT_REQUIRED = "The Team Studio needs the mod installed on your client.";

    @Test
    void anOpenForAClientThatNeverGetsReadyIsRetriedForOneHundredTicks() {
        ServerPlayer player = Game.joinWithoutMod("Vanilla");
        player.setPermissionLevel(2);
        Game.command(player, "/teamstudio");

        // Nothing is said for the first 99 ticks; the hundredth brings the notice.
        Main.tick(99);
        assertTrue(player.getMessages().isEmpty());
        Main.tick(1);
        assertEquals(CLIENT_REQUIRED, Game.lastMessage(player));
        // Another 100 ticks add nothing, so the notice is sent once and the retry ends.
        Main.tick(100);
        assertEquals(1, player.getMessages().size());
        // Removing the player keeps it out of the tests that follow on the same server.
        Main.boot().getPlayerList().remove(player);
    }

    @Test
    void aPendingOpenLandsOnceTheClientGetsReady() {
        ServerPlayer player = Game.joinWithoutMod("Late");
        player.setPermissionLevel(2);
        Main.quit();
        Game.command(player, "/teamstudio");
        // At tick 50 the open is still pending, inside the 100-tick window.
        Main.tick(50);

        Minecraft.getInstance().joinWorld(player);
        // One tick after the client joins as this player, the studio is shown.
        Main.tick(1);
        assertInstanceOf(TeamStudioScreen.class, Game.screen());
        Main.tick(100);
        // The delivered open is not retried, so no notice follows.
        assertTrue(player.getMessages().isEmpty());
        Minecraft.getInstance().disconnect();
        Main.boot().getPlayerList().remove(player);
    }

    @Test
    void quittingForgetsTheClientUntilItJoinsAgain() {
        Game.join("Rejoiner");
        Main.quit();
        assertNull(Game.screen());

        // Back without the mod on its client: the server must not take it as ready.
        ServerPlayer withoutMod = new ServerPlayer(Main.boot(), "Rejoiner");
        // Same name as the player who quit; the server must not treat it as ready.
        withoutMod.setPermissionLevel(2);
        Main.boot().getPlayerList().placeNewPlayer(withoutMod);
        Game.command(withoutMod, "/teamstudio");
        Main.tick(100);
        assertEquals(CLIENT_REQUIRED, Game.lastMessage(withoutMod));
        Main.boot().getPlayerList().remove(withoutMod);

        // A normal join with the mod makes the name ready again, and the studio opens.
        Game.join("Rejoiner");
        Game.act("op 2", "/teamstudio");
        assertInstanceOf(TeamStudioScreen.class, Game.screen());
    }
}
