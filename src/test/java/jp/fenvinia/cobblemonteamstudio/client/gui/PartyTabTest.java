/*
 * Checks the PARTY tab end to end: an operator builds a party through SelectSpeciesPayload, opens
 * the studio, picks a slot by mouse or by keys, and the editor's APPLY changes that same Pokemon
 * in place. A second test opens the token studio from the Poke Builder, where PARTY is the only
 * tab.
 */
package jp.fenvinia.cobblemonteamstudio.client.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.cobblemon.mod.common.pokemon.Pokemon;

import jp.fenvinia.cobblemonteamstudio.Game;
import jp.fenvinia.cobblemonteamstudio.network.SelectSpeciesPayload;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/**
 * The PARTY tab is at (140, 50) beside CREATE, or at (60, 50) alone; its slots at (60, 90) right by 42 and down by
 * 41; CUSTOMIZE at (60, 255). The editor's level control is at (60, 185) and APPLY at (300, 260).
 */
class PartyTabTest {
    private static ServerPlayer withParty(String name, String... species) {
        ServerPlayer player = Game.operator(name);
        for (String id : species) {
            // Each payload adds one Pokemon, so the species fill party slots in the order given;
            // the test below relies on squirtle landing in slot 2.
            Game.send(new SelectSpeciesPayload(ResourceLocation.fromNamespaceAndPath("cobblemon", id)));
        }
        return player;
    }

    @Test
    void theTabShowsThePartyBySlotAndItsEditorAppliesToThatSlot() {
        ServerPlayer player = withParty("Keeper", "pikachu", "meowth", "squirtle");
        Pokemon squirtle = Game.party(player, 2);
        int[] ivs = Game.stats(squirtle.getIvs());

        // 144 is 60 + 2 × 42, the third slot, which is slot 2, the Squirtle.
        Game.act("/teamstudio", "click 140 50", "click 144 90", "click 60 255");
        assertInstanceOf(TeamStudioEditorScreen.class, Game.screen());
        Game.act("click 60 185", "click 300 260");

        assertEquals("Updated Squirtle.", Game.lastMessage(player));
        assertEquals(11, squirtle.getLevel());
        // Only the level was changed, so the IVs read before opening the editor must come back
        // unchanged.
        assertArrayEquals(ivs, Game.stats(squirtle.getIvs()));

        // Right moves the selection from slot 0 to slot 1, the Meowth, and Enter opens its editor
        // without clicking CUSTOMIZE.
        Game.act("/teamstudio", "click 140 50", "key RIGHT", "key ENTER", "click 300 260");
        assertEquals("Updated Meowth.", Game.lastMessage(player));
    }

    @Test
    void thePokeBuilderStudioHasOnlyThePartyTab() {
        ServerPlayer player = withParty("TokenKeeper", "pikachu");
        // op 0 takes the operator level away first, so what opens is the token studio from the
        // Poke Builder.
        Game.act("op 0", "give cobblemonteamstudio:poke_builder", "use cobblemonteamstudio:poke_builder");

        Game.act("click 60 50", "key ENTER", "click 300 260");
        // Nothing was changed in the editor, so the edit costs zero tokens.
        assertEquals("Updated Pikachu for 0 studio tokens.", Game.lastMessage(player));
    }
}
