/*
 * Exercises the studio's CREATE tab: grid navigation keys, the search box, form cycling, and the
 * Pokedex sounds on open and close. Each case goes through build(), which opens the studio anew,
 * runs the given actions, opens the editor with Enter, confirms, and reads the result back from
 * the last filled party slot.
 */
package jp.fenvinia.cobblemonteamstudio.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;

import jp.fenvinia.cobblemonteamstudio.Game;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class TeamStudioScreenTest {
    /**
     * Opens the studio, does the actions on the CREATE tab, opens the editor with Enter and confirms; returns
     * "species form" of what was added.
     */
    private static String build(ServerPlayer player, String... actions) {
        Game.act("/teamstudio");
        Game.act(actions);
        Game.act("key ENTER", "click 300 260");
        // Builds go into successive party slots, so the newest one is the last filled slot.
        Pokemon pokemon = Game.lastInParty(player);
        return pokemon.getSpecies().getName() + " " + pokemon.getForm().getName();
    }

    @Test
    void selectionKeysWalkTheGridInDexOrder() {
        ServerPlayer player = Game.operator("Walker");

        // Right and Down step through the grid in dex order; End and Home jump to the last and
        // first entries, Magnemite and Bulbasaur.
        assertEquals("Charmander Normal", build(player, "key RIGHT"));
        assertEquals("Meowth Normal", build(player, "key DOWN"));
        assertEquals("Magnemite Normal", build(player, "key END"));
        assertEquals("Bulbasaur Normal", build(player, "key END", "key HOME"));
        assertEquals("Magnemite Normal", build(player, "key PAGE_DOWN", "key LEFT", "key RIGHT", "key RIGHT"));
        assertEquals("Bulbasaur Normal", build(player, "key PAGE_DOWN", "key PAGE_UP", "key UP", "key LEFT"));
    }

    @Test
    void theSearchBoxFiltersByNameIdAndDexNumber() {
        ServerPlayer player = Game.operator("Searcher");

        // Clicking (70, 65) focuses the search box; part of a name is enough to match.
        assertEquals("Pikachu Normal", build(player, "click 70 65", "type pika"));
        // 52 matches by dex number, and cobblemon:squ by namespaced id.
        assertEquals("Meowth Normal", build(player, "click 70 65", "type 52"));
        assertEquals("Squirtle Normal", build(player, "click 70 65", "type cobblemon:squ"));
        // Deleting both typed letters empties the filter, and the first entry, Bulbasaur, is
        // selected again.
        assertEquals("Bulbasaur Normal", build(player, "click 70 65", "type zz", "key BACKSPACE", "key BACKSPACE"));
        // While the box has focus, Home moves its cursor, and E and Space are left to it.
        assertEquals("Meowth Normal", build(player, "click 70 65", "type eowth", "key HOME", "type m", "key E", "key SPACE"));

        // With zzz nothing matches, so neither Enter nor BUILD opens an editor.
        Game.act("/teamstudio", "click 70 65", "type zzz", "key ENTER", "click 60 255");
        assertInstanceOf(TeamStudioScreen.class, Game.screen());
        // Five messages, one for each build above, so the empty search sent nothing.
        assertEquals(5, player.getMessages().size());
    }

    @Test
    void formsCycleWithQEAndTheArrows() {
        ServerPlayer player = Game.operator("Shifter");

        // Down selects Meowth; E steps to its next form and Q back, and Q from Normal wraps round
        // to Alola.
        assertEquals("Meowth Alola", build(player, "key DOWN", "key E"));
        assertEquals("Meowth Normal", build(player, "key DOWN", "key E", "key Q"));
        assertEquals("Meowth Alola", build(player, "key DOWN", "key Q"));
        // The arrow at (400, 116) steps forward like E, the one at (258, 116) back like Q.
        assertEquals("Meowth Alola", build(player, "key DOWN", "click 400 116"));
        assertEquals("Meowth Normal", build(player, "key DOWN", "click 400 116", "click 258 116"));

        // BUILD opens the editor for the form shown too.
        Game.act("/teamstudio", "key DOWN", "key E", "click 60 255", "click 300 260");
        assertEquals("Alola", Game.lastInParty(player).getForm().getName());
    }

    @Test
    void theStudioPlaysThePokedexSoundsAsItOpensAndCloses() {
        Game.operator("Listener");
        List<SimpleSoundInstance> played = Minecraft.getInstance().getSoundManager().getPlayed();

        Game.act("/teamstudio");
        // The newest sound played must be the Pokedex open sound, and after Escape the close
        // sound.
        assertEquals("cobblemon:item.pokedex.open", played.get(played.size() - 1).sound().getLocation().toString());
        Game.act("key ESCAPE");
        assertNull(Game.screen());
        assertEquals("cobblemon:item.pokedex.close", played.get(played.size() - 1).sound().getLocation().toString());
    }
}
