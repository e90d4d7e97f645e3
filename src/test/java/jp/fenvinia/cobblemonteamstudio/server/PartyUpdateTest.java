/*
 * Tests editing a Pokemon already in the party with UpdatePartyPokemonPayload, through the Game
 * harness. An operator edits for free. A player without permission who opened the studio with the
 * Poke Builder pays studio tokens taken from the main inventory. Game.Values copies a party
 * Pokemon's current values so a test can change a few fields and send them back, and
 * TeamStudioTokenService.cost prices that change field by field from the config. restoreDefaults
 * runs after each test to reset any config a test wrote.
 */
package jp.fenvinia.cobblemonteamstudio.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.Set;

import jp.fenvinia.cobblemonteamstudio.Game;
import jp.fenvinia.cobblemonteamstudio.item.TeamStudioItems;
import jp.fenvinia.cobblemonteamstudio.network.SelectSpeciesPayload;
import jp.fenvinia.cobblemonteamstudio.network.UpdatePartyPokemonPayload;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PartyUpdateTest {
    private static final ResourceLocation PIKACHU = ResourceLocation.fromNamespaceAndPath("cobblemon", "pikachu");
    private static final String NO_PERMISSION = "You don't have permission to use the Team Studio.";

    @AfterEach
    void restoreDefaults() {
        Game.resetConfig();
    }

    /**
     * A player without permission with a Pikachu in slot 0, in the studio the Poke Builder opened.
     */
    private static ServerPlayer tokenPlayer(String name) {
        // The order matters here. The player starts as an operator so the quick add succeeds and
        // puts a level 10 Pikachu in slot 0. Only then is permission removed with "op 0", before
        // the Poke Builder is given and used.
        ServerPlayer player = Game.operator(name);
        Game.send(new SelectSpeciesPayload(PIKACHU));
        Game.act("op 0", "give cobblemonteamstudio:poke_builder", "use cobblemonteamstudio:poke_builder");
        return player;
    }

    private static int[] tokenStacks(ServerPlayer player) {
        // Each matching stack is reported as its own count. A stack that was used up is no longer
        // the token item, so it drops out of the array.
        return player.getInventory().items.stream().filter(stack -> stack.is(TeamStudioItems.STUDIO_TOKEN.get()))
                .mapToInt(ItemStack::getCount).toArray();
    }

    @Test
    void anAdminEditIsFreeAndTheStudioGetsTheNewParty() {
        ServerPlayer player = Game.operator("Admin");
        Game.send(new SelectSpeciesPayload(PIKACHU));
        Game.act("/teamstudio", "click 140 50");

        Game.Values values = Game.Values.of(Game.party(player, 0));
        values.level = 50;
        values.moves = List.of("thunder_wave", "quick_attack", "", "");
        Game.send(new UpdatePartyPokemonPayload(0, values.payload()));
        // The message names no cost, because an operator's edit is free.
        assertEquals("Updated Pikachu.", Game.lastMessage(player));
        assertEquals(50, Game.party(player, 0).getLevel());
        assertEquals(List.of("thunder_wave", "quick_attack", "", ""), Game.moveNames(Game.party(player, 0)));

        // The PARTY tab got the new party back: its editor opens on level 50, and APPLY keeps it.
        Game.act("key ENTER", "click 300 260");
        assertEquals(50, Game.party(player, 0).getLevel());
    }

    @Test
    void aFormChangeSwapsTheOldFormsAspectsForTheNewOnes() {
        ServerPlayer player = Game.operator("Reformer");
        Game.send(new SelectSpeciesPayload(ResourceLocation.fromNamespaceAndPath("cobblemon", "meowth")));
        Game.Values values = Game.Values.of(Game.party(player, 0));

        values.form = "Alola";
        Game.send(new UpdatePartyPokemonPayload(0, values.payload()));
        assertEquals(Set.of("alolan"), Game.party(player, 0).getForcedAspects());
        values.form = "Normal";
        Game.send(new UpdatePartyPokemonPayload(0, values.payload()));
        assertEquals(Set.of(), Game.party(player, 0).getForcedAspects());
    }

    @Test
    void aTokenEditTakesItsCostFromTheMainInventoryAcrossStacks() {
        ServerPlayer player = tokenPlayer("Payer");
        Game.act("give cobblemonteamstudio:studio_token 100");
        Pokemon pikachu = Game.party(player, 0);
        Game.Values values = Game.Values.of(pikachu);
        values.level = 75;
        values.shiny = true;

        Game.send(new UpdatePartyPokemonPayload(0, values.payload()));

        // Worked cost: the next test shows that 10 levels cost 10, so going from level 10 to 75
        // costs 65, and the shiny change adds 1, for a total of 66. Of the 100 tokens, 34 remain,
        // left in one stack.
        assertEquals("Updated Pikachu for 66 studio tokens.", Game.lastMessage(player));
        assertArrayEquals(new int[]{34}, tokenStacks(player));
        assertEquals(75, pikachu.getLevel());
        assertTrue(pikachu.getShiny());
    }

    @Test
    void tooFewTokensChangeNothing() {
        ServerPlayer player = tokenPlayer("Short");
        Game.act("give cobblemonteamstudio:studio_token 5");
        Game.Values values = Game.Values.of(Game.party(player, 0));
        values.level = 20;

        Game.send(new UpdatePartyPokemonPayload(0, values.payload()));

        // Ten levels at 1 each cost 10 against the 5 tokens held. Nothing is taken and the level
        // stays at 10.
        assertEquals("Not enough studio tokens: this edit costs 10, you have 5.", Game.lastMessage(player));
        assertArrayEquals(new int[]{5}, tokenStacks(player));
        assertEquals(10, Game.party(player, 0).getLevel());
    }

    @Test
    void costsFollowTheConfigFieldByField() {
        ServerPlayer player = Game.operator("Pricer");
        Game.send(new SelectSpeciesPayload(ResourceLocation.fromNamespaceAndPath("cobblemon", "meowth")));
        // Each price is a distinct number, so every expected cost below can only come from the
        // field it tests.
        Game.writeConfig("{\"playerPokeBuilder\": {\"costs\": {\"ivPerPoint\": 2, \"evPerPoint\": 3, \"levelPerLevel\": 5,"
                + " \"formChange\": 7, \"shinyChange\": 11, \"genderChange\": 13, \"natureChange\": 17, \"abilityChange\": 19,"
                + " \"moveChange\": 23}}}");
        Pokemon meowth = Game.party(player, 0);

        Game.Values values = Game.Values.of(meowth);
        // Values copied straight from the Pokemon price at 0, so only the fields a test changes
        // add cost.
        assertEquals(0, TeamStudioTokenService.cost(meowth, values.payload()));
        values.form = "Alola";
        assertEquals(7, TeamStudioTokenService.cost(meowth, values.payload()));
        values = Game.Values.of(meowth);
        values.level = 8;
        // The quick-added Meowth is level 10, so moving to level 8 is 2 levels at 5 each, which is
        // 10. A level drop is priced by its distance, just as a rise is.
        assertEquals(10, TeamStudioTokenService.cost(meowth, values.payload()));
        values = Game.Values.of(meowth);
        values.shiny = true;
        assertEquals(11, TeamStudioTokenService.cost(meowth, values.payload()));
        values = Game.Values.of(meowth);
        // Flips the gender to the other one, which assumes the rolled Meowth is MALE or FEMALE.
        values.gender = values.gender.equals("MALE") ? "FEMALE" : "MALE";
        assertEquals(13, TeamStudioTokenService.cost(meowth, values.payload()));
        values = Game.Values.of(meowth);
        // Picks whichever of calm or jolly differs from the current nature, so the nature is sure
        // to change.
        values.nature = ResourceLocation.fromNamespaceAndPath("cobblemon", values.nature.path().equals("calm") ? "jolly" : "calm");
        assertEquals(17, TeamStudioTokenService.cost(meowth, values.payload()));
        values = Game.Values.of(meowth);
        values.ability = "technician";
        assertEquals(19, TeamStudioTokenService.cost(meowth, values.payload()));
        values = Game.Values.of(meowth);
        // The array is cloned before it is edited, so the change cannot reach the array that
        // Values.of returned.
        values.ivs = values.ivs.clone();
        // The last IV moves by 3 (31 to 28) or by 1, and each point is priced at 2.
        values.ivs[5] = values.ivs[5] == 31 ? 28 : values.ivs[5] + 1;
        values.evs = new int[]{0, 0, 0, 0, 400, 0};
        // The EV part, 252 * 3, means the 400 is priced as 252. It also means the new Meowth's EVs
        // were all zero.
        assertEquals(Math.abs(values.ivs[5] - Game.stats(meowth.getIvs())[5]) * 2 + 252 * 3, TeamStudioTokenService.cost(meowth, values.payload()));
        values = Game.Values.of(meowth);
        values.moves = List.of(values.moves.get(1), values.moves.get(0), values.moves.get(2), values.moves.get(3));
        // Swapping the first two moves changes two slots, because moves are compared slot by slot:
        // 2 * 23 = 46.
        assertEquals(2 * 23, TeamStudioTokenService.cost(meowth, values.payload()));
    }

    @Test
    void refusedUpdatesLeaveThePartyAlone() {
        ServerPlayer player = Game.operator("UpdateRefused");
        Game.send(new SelectSpeciesPayload(PIKACHU));
        Game.Values values = Game.Values.of(Game.party(player, 0));
        values.level = 60;

        // Slot 3 is empty, since only slot 0 holds a Pokemon.
        Game.send(new UpdatePartyPokemonPayload(3, values.payload()));
        assertEquals("Could not update that party slot.", Game.lastMessage(player));
        values.species = ResourceLocation.fromNamespaceAndPath("cobblemon", "meowth");
        // A species that differs from the Pikachu in slot 0 is refused with the same message as an
        // empty slot.
        Game.send(new UpdatePartyPokemonPayload(0, values.payload()));
        assertEquals("Could not update that party slot.", Game.lastMessage(player));
        values.species = ResourceLocation.fromNamespaceAndPath("cobblemon", "missingno");
        Game.send(new UpdatePartyPokemonPayload(0, values.payload()));
        assertEquals("Unknown species: cobblemon:missingno", Game.lastMessage(player));
        values.species = PIKACHU;
        // The values are valid again here, so "op 0" makes missing permission the only cause of
        // the refusal.
        Game.act("op 0");
        Game.send(new UpdatePartyPokemonPayload(0, values.payload()));
        assertEquals(NO_PERMISSION, Game.lastMessage(player));

        // Level 10 remaining shows that none of the four refused updates touched the Pokemon.
        assertEquals(10, Game.party(player, 0).getLevel());
    }
}
