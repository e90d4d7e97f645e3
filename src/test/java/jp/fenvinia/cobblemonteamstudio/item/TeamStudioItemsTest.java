/*
 * Covers the mod's items: the Team Builder opens the ADMIN studio only for allowed players, the
 * Poke Builder opens the token studio for anyone unless the config disables it, a client-side use
 * does nothing, and the creative tab lists the three items in order.
 */
package jp.fenvinia.cobblemonteamstudio.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import jp.fenvinia.cobblemonteamstudio.Game;
import jp.fenvinia.cobblemonteamstudio.client.gui.TeamStudioEditorScreen;
import jp.fenvinia.cobblemonteamstudio.client.gui.TeamStudioScreen;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TeamStudioItemsTest {
    @AfterEach
    void restoreDefaults() {
        // Deletes the config and reloads it, so a test that disabled the Poke Builder does not
        // affect the next one.
        Game.resetConfig();
    }

    @Test
    void teamBuilderOpensTheStudioOnlyForAllowedPlayers() {
        ServerPlayer player = Game.join("Builder");
        // A fresh player without op is refused and told why.
        Game.act("give cobblemonteamstudio:team_builder", "use cobblemonteamstudio:team_builder");
        assertNull(Game.screen());
        assertEquals("You don't have permission to use the Team Studio.", Game.lastMessage(player));

        Game.act("op 2", "use cobblemonteamstudio:team_builder");
        assertInstanceOf(TeamStudioScreen.class, Game.screen());
        Game.act("key ENTER");
        assertInstanceOf(TeamStudioEditorScreen.class, Game.screen());
    }

    @Test
    void onlyTheServerSideOfAUseActs() {
        ServerPlayer player = Game.join("ClientSide");
        // Level(true) is a client-side level, so neither use() acts; the tick gives any deferred
        // open or message a chance to show.
        TeamStudioItems.TEAM_BUILDER.get().use(new Level(true), player, InteractionHand.MAIN_HAND);
        TeamStudioItems.POKE_BUILDER.get().use(new Level(true), player, InteractionHand.MAIN_HAND);
        Game.act("tick");

        assertNull(Game.screen());
        assertTrue(player.getMessages().isEmpty());
    }

    @Test
    void pokeBuilderOpensTheTokenStudioForAnyPlayer() {
        Game.join("Saver");
        // No op here: the Poke Builder needs no permission.
        Game.act("give cobblemonteamstudio:poke_builder", "use cobblemonteamstudio:poke_builder");
        assertInstanceOf(TeamStudioScreen.class, Game.screen());
        // PLAYER_TOKEN mode has only the PARTY tab, and the party is empty: Enter opens nothing.
        Game.act("key ENTER");
        assertInstanceOf(TeamStudioScreen.class, Game.screen());
    }

    @Test
    void aDisabledPokeBuilderOpensNothingAndSaysSo() {
        ServerPlayer player = Game.join("Disabled");
        // The config is rewritten before the use, so the disabled flag is in force; five ticks let
        // any stray open arrive.
        Game.writeConfig("{\"playerPokeBuilder\": {\"enabled\": false}}");
        Game.act("give cobblemonteamstudio:poke_builder", "use cobblemonteamstudio:poke_builder", "tick 5");

        assertNull(Game.screen());
        // Exactly one message, the disabled notice, and no other.
        assertEquals(List.of("The Poke Builder is disabled on this server."),
                player.getMessages().stream().map(message -> message.getString()).toList());
    }

    @Test
    void theCreativeTabListsTheThreeItems() {
        Game.join("Creative");
        CreativeModeTab tab = TeamStudioItems.TEAM_STUDIO_TAB.get();

        assertEquals("Team Studio", tab.getDisplayName().getString());
        // The tab must list exactly these three items, in this order.
        assertEquals(List.of(TeamStudioItems.TEAM_BUILDER.get(), TeamStudioItems.POKE_BUILDER.get(), TeamStudioItems.STUDIO_TOKEN.get()),
                tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
    }
}
