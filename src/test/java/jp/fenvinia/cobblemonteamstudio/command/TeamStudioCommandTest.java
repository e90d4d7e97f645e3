/*
 * Checks the /teamstudio permission rule: a plain player is refused with a message and no screen
 * opens, while an operator at level 2, or a creative player at level 0, gets the studio.
 */
package jp.fenvinia.cobblemonteamstudio.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import jp.fenvinia.cobblemonteamstudio.Game;
import jp.fenvinia.cobblemonteamstudio.client.gui.TeamStudioEditorScreen;
import jp.fenvinia.cobblemonteamstudio.client.gui.TeamStudioScreen;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class TeamStudioCommandTest {
    @Test
    void operatorsAndCreativePlayersGetTheStudioOthersAreRefused() {
        ServerPlayer player = Game.join("Commander");

        Game.act("/teamstudio");
        assertNull(Game.screen());
        assertEquals("You don't have permission to use the Team Studio.", Game.lastMessage(player));

        Game.act("op 2", "/teamstudio");
        assertInstanceOf(TeamStudioScreen.class, Game.screen());
        // ADMIN mode starts on the CREATE tab, where Enter builds the selected species.
        Game.act("key ENTER");
        assertInstanceOf(TeamStudioEditorScreen.class, Game.screen());

        // Escape once leaves the editor for the studio and once more closes it, so the last
        // assertion sees a studio opened afresh.
        Game.act("key ESCAPE", "key ESCAPE", "op 0", "creative on", "/teamstudio");
        assertInstanceOf(TeamStudioScreen.class, Game.screen());
    }
}
