/*
 * Drives server-side Pokemon creation through the Game harness. Each test makes a player, either
 * an operator or a plain joined player, sends a CreatePokemonPayload or SelectSpeciesPayload, and
 * then reads the party slots and the player's last chat message. The cases cover exact values,
 * clamping of numbers, fallbacks for blank or unknown ids, dropping of duplicate moves, a
 * generated moveset when no move is valid, and the refusals for missing permission, an unknown
 * species and a full party.
 */
package jp.fenvinia.cobblemonteamstudio.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;

import jp.fenvinia.cobblemonteamstudio.Game;
import jp.fenvinia.cobblemonteamstudio.network.CreatePokemonPayload;
import jp.fenvinia.cobblemonteamstudio.network.SelectSpeciesPayload;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class CreatePokemonTest {
    private static final ResourceLocation MEOWTH = cobblemon("meowth");
    private static final ResourceLocation JOLLY = cobblemon("jolly");

    /**
     * Every id in these tests lives in the cobblemon namespace, so this helper only varies the
     * path.
     */
    private static ResourceLocation cobblemon(String path) {
        return ResourceLocation.fromNamespaceAndPath("cobblemon", path);
    }

    @Test
    void createAddsThePokemonWithTheGivenValues() {
        ServerPlayer player = Game.operator("Creator");
        // All six IVs and EVs are given in full, and the third move is blank, to check that each
        // value lands exactly as sent.
        Game.send(new CreatePokemonPayload(MEOWTH, "Alola", 42, true, "FEMALE", new int[]{31, 30, 29, 28, 27, 26},
                new int[]{252, 0, 4, 0, 0, 252}, JOLLY, "rattled", List.of("bite", "fake_out", "", "quick_attack")));

        Pokemon pokemon = Game.party(player, 0);
        assertEquals(MEOWTH, pokemon.getSpecies().getResourceIdentifier());
        assertEquals("Alola", pokemon.getForm().getName());
        // Choosing the "Alola" form also adds the forced aspect "alolan".
        assertTrue(pokemon.getForcedAspects().contains("alolan"));
        assertEquals(42, pokemon.getLevel());
        assertTrue(pokemon.getShiny());
        assertEquals(Gender.FEMALE, pokemon.getGender());
        assertArrayEquals(new int[]{31, 30, 29, 28, 27, 26}, Game.stats(pokemon.getIvs()));
        assertArrayEquals(new int[]{252, 0, 4, 0, 0, 252}, Game.stats(pokemon.getEvs()));
        assertEquals(JOLLY, pokemon.getNature().getName());
        assertEquals("rattled", pokemon.getAbility().getTemplate().getName());
        // The blank third move stays an empty slot, and quick_attack is not shifted up into it.
        assertEquals(List.of("bite", "fake_out", "", "quick_attack"), Game.moveNames(pokemon));
        assertEquals("Added Meowth to your party.", Game.lastMessage(player));
    }

    @Test
    void numbersAreClampedAndBlankOrUnknownIdsKeepWhatWasRolled() {
        ServerPlayer player = Game.operator("Clamper");
        // Worked clamping: level 500 becomes 100. IVs 99 and 40 become 31 and -3 becomes 0. EV 300
        // becomes 252 and -1 becomes 0. The blank form and gender and the unknown nature and
        // ability leave whatever the new Pokemon was rolled with.
        Game.send(new CreatePokemonPayload(MEOWTH, "", 500, false, "", new int[]{99, -3, 31, 0, 12, 40},
                new int[]{300, -1, 252, 0, 0, 0}, cobblemon("not_a_nature"), "not_an_ability", List.of("bite")));
        // Level -7 is raised to the floor of 1. "Galar" is not a Magnemite form, and MALE is a
        // gender Magnemite cannot have.
        Game.send(new CreatePokemonPayload(cobblemon("magnemite"), "Galar", -7, false, "MALE", new int[0], new int[0],
                JOLLY, "", List.of("bite")));

        Pokemon meowth = Game.party(player, 0);
        assertEquals(100, meowth.getLevel());
        assertArrayEquals(new int[]{31, 0, 31, 0, 12, 31}, Game.stats(meowth.getIvs()));
        assertArrayEquals(new int[]{252, 0, 252, 0, 0, 0}, Game.stats(meowth.getEvs()));
        assertEquals("Normal", meowth.getForm().getName());
        assertTrue(List.of(Gender.MALE, Gender.FEMALE).contains(meowth.getGender()));
        assertNotNull(meowth.getNature());
        // "pickup" is the ability this Meowth was rolled with, kept because "not_an_ability" was
        // not found.
        assertEquals("pickup", meowth.getAbility().getTemplate().getName());

        Pokemon magnemite = Game.party(player, 1);
        assertEquals(1, magnemite.getLevel());
        // An unknown form name gives the standard form; a gender the form cannot have is skipped.
        assertEquals("Normal", magnemite.getForm().getName());
        assertEquals(Gender.GENDERLESS, magnemite.getGender());
        assertEquals("magnet_pull", magnemite.getAbility().getTemplate().getName());
    }

    @Test
    void duplicateMovesAreDroppedAndNoValidMoveGivesAGeneratedMoveset() {
        ServerPlayer player = Game.operator("Mover");
        // "bite" is sent three times, in slots 0, 1 and 3, with "scratch" in slot 2.
        CreatePokemonPayload duplicates = new CreatePokemonPayload(MEOWTH, "", 20, false, "", new int[0], new int[0], JOLLY, "",
                List.of("bite", "bite", "scratch", "bite"));
        CreatePokemonPayload invalid = new CreatePokemonPayload(MEOWTH, "", 20, false, "", new int[0], new int[0], JOLLY, "",
                List.of("", "not_a_move", "splash", ""));
        Game.send(duplicates);
        Game.send(invalid);

        // The first "bite" stays in slot 0 and its later copies become empty slots. "scratch"
        // keeps slot 2, so moves are not packed together.
        assertEquals(List.of("bite", "", "scratch", ""), Game.moveNames(Game.party(player, 0)));
        // The expected four are the generated moves for a level 20 Meowth in the test data.
        assertEquals(List.of("growl", "fake_out", "bite", "fury_swipes"), Game.moveNames(Game.party(player, 1)));
    }

    @Test
    void refusalsAreToldToThePlayer() {
        // join gives a player with no operator level, so the first send must be refused.
        ServerPlayer player = Game.join("Refused");
        CreatePokemonPayload meowth = new CreatePokemonPayload(MEOWTH, "", 5, false, "", new int[0], new int[0], JOLLY, "", List.of());

        Game.send(meowth);
        assertEquals("You don't have permission to use the Team Studio.", Game.lastMessage(player));
        assertNull(Game.party(player, 0));

        // Granting operator level 2 gives permission, so the following send is refused only
        // because the species is unknown.
        Game.act("op 2");
        Game.send(new CreatePokemonPayload(cobblemon("missingno"), "", 5, false, "", new int[0], new int[0], JOLLY, "", List.of()));
        assertEquals("Unknown species: cobblemon:missingno", Game.lastMessage(player));
        assertNull(Game.party(player, 0));

        // The party is still empty here, so six sends fill all six slots and the seventh finds no
        // free one.
        for (int count = 0; count < 6; count++) {
            Game.send(meowth);
        }
        Game.send(meowth);
        assertEquals("Could not add Meowth to your party.", Game.lastMessage(player));
    }

    @Test
    void quickAddGivesTheSpeciesAtLevelTenWithTheSameChecks() {
        // Quick add follows the same order of checks as create: the permission refusal first, then
        // the unknown species after "op 2".
        ServerPlayer player = Game.join("QuickAdder");
        Game.send(new SelectSpeciesPayload(cobblemon("pikachu")));
        assertEquals("You don't have permission to use the Team Studio.", Game.lastMessage(player));

        Game.act("op 2");
        Game.send(new SelectSpeciesPayload(cobblemon("missingno")));
        assertEquals("Unknown species: cobblemon:missingno", Game.lastMessage(player));
        Game.send(new SelectSpeciesPayload(cobblemon("pikachu")));

        Pokemon pikachu = Game.party(player, 0);
        assertEquals(cobblemon("pikachu"), pikachu.getSpecies().getResourceIdentifier());
        // Quick add always uses level 10 and lets the game pick moves, so only the first move
        // being present is checked.
        assertEquals(10, pikachu.getLevel());
        assertFalse(Game.moveNames(pikachu).get(0).isEmpty());
        assertEquals("Added Pikachu to your party.", Game.lastMessage(player));
        // Slot 1 is empty, so neither refused attempt added anything and only the final Pikachu
        // was added.
        assertNull(Game.party(player, 1));
    }
}
