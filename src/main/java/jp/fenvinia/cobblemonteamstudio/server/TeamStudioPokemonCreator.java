/*
 * Builds and edits Cobblemon Pokémon for a player from client-sent settings, and reports each
 * outcome as a translated chat message. New Pokémon are created at level 10 and initialized. They
 * are then either added as they are, or first passed through applyConfiguredValues before going
 * into the party. The two update paths look up a party slot and refuse if it is empty or holds
 * another species; otherwise they apply the same settings in place. The token variant first prices
 * the edit with TeamStudioTokenService and takes the tokens.
 */
package jp.fenvinia.cobblemonteamstudio.server;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.Natures;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.storage.party.PartyStore;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.fenvinia.cobblemonteamstudio.network.CreatePokemonPayload;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class TeamStudioPokemonCreator {
    private TeamStudioPokemonCreator() {
    }

    /**
     * Adds an initialized level-10 Pokémon of the species with no player choices applied;
     * addPokemon reports whether the party accepted it.
     */
    public static void addSpecies(ServerPlayer player, Species species) {
        Pokemon pokemon = species.create(10);
        pokemon.initialize();

        addPokemon(player, species, pokemon);
    }

    /**
     * Same start as addSpecies, but the payload's settings replace the defaults; heal runs after
     * them because the level, IVs and EVs set there change the Pokémon's stats.
     */
    public static void addConfigured(ServerPlayer player, Species species, CreatePokemonPayload payload) {
        Pokemon pokemon = species.create(10);
        pokemon.initialize();
        applyConfiguredValues(pokemon, species, payload);
        pokemon.heal();

        addPokemon(player, species, pokemon);
    }

    /**
     * Edits an existing party Pokémon for free. The slot must hold a Pokémon of the payload's
     * species, otherwise nothing changes and update_failed is sent; this keeps a form, ability or
     * moves chosen for one species from being put on another.
     */
    public static void updatePartyPokemon(ServerPlayer player, int slot, Species species, CreatePokemonPayload payload) {
        PartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        Pokemon pokemon = party.get(slot);

        if (pokemon == null) {
            player.sendSystemMessage(Component.translatable("message.cobblemonteamstudio.update_failed"));
            return;
        }

        if (!pokemon.getSpecies().getResourceIdentifier().equals(species.getResourceIdentifier())) {
            player.sendSystemMessage(Component.translatable("message.cobblemonteamstudio.update_failed"));
            return;
        }

        applyConfiguredValues(pokemon, species, payload);
        pokemon.heal();
        pokemon.onChange(null);

        player.sendSystemMessage(Component.translatable(
                "message.cobblemonteamstudio.updated",
                species.getTranslatedName()
        ));
    }

    /**
     * Paid version of updatePartyPokemon, with the same slot and species checks before any tokens
     * are touched.
     */
    public static void updatePartyPokemonWithTokenCost(ServerPlayer player, int slot, Species species, CreatePokemonPayload payload) {
        PartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        Pokemon pokemon = party.get(slot);

        if (pokemon == null) {
            player.sendSystemMessage(Component.translatable("message.cobblemonteamstudio.update_failed"));
            return;
        }

        if (!pokemon.getSpecies().getResourceIdentifier().equals(species.getResourceIdentifier())) {
            player.sendSystemMessage(Component.translatable("message.cobblemonteamstudio.update_failed"));
            return;
        }

        // The cost is measured against the Pokémon before any value is applied; computing it after
        // applyConfiguredValues would compare the Pokémon with its own new values. Tokens are
        // taken before the edit, and if the player has too few, none are taken and the Pokémon
        // stays as it was.
        int cost = TeamStudioTokenService.cost(pokemon, payload);
        if (!TeamStudioTokenService.consumeTokens(player, cost)) {
            player.sendSystemMessage(Component.translatable(
                    "message.cobblemonteamstudio.not_enough_tokens",
                    cost,
                    TeamStudioTokenService.countTokens(player)
            ));
            return;
        }

        applyConfiguredValues(pokemon, species, payload);
        pokemon.heal();
        pokemon.onChange(null);

        player.sendSystemMessage(Component.translatable(
                "message.cobblemonteamstudio.updated_with_cost",
                species.getTranslatedName(),
                cost
        ));
    }

    /**
     * Order matters: the form is set before gender, because applyGender checks the genders
     * possible for the Pokémon's current form. Level is clamped to 1..100, so 0 becomes 1 and 150
     * becomes 100.
     */
    private static void applyConfiguredValues(Pokemon pokemon, Species species, CreatePokemonPayload payload) {
        applyForm(pokemon, species, payload.formName());
        pokemon.setLevel(clamp(payload.level(), 1, 100));
        pokemon.setShiny(payload.shiny());
        applyGender(pokemon, payload.genderName());
        applyStats(pokemon, payload.ivs(), payload.evs());
        applyNature(pokemon, payload.natureId());
        applyAbility(pokemon, payload.abilityId());
        applyMoves(pokemon, payload.moveIds());
    }

    /**
     * A null or blank form name keeps the current form and its aspects.
     */
    private static void applyForm(Pokemon pokemon, Species species, String formName) {
        if (formName == null || formName.isBlank()) {
            return;
        }

        FormData form = species.getFormByName(formName);
        pokemon.setForm(form);

        // Other forced aspects are kept, but those of the species' forms are swapped for the new
        // form's, so the old form's aspects do not survive a form change.
        Set<String> forcedAspects = new HashSet<>(pokemon.getForcedAspects());
        species.getForms().forEach(other -> forcedAspects.removeAll(other.getAspects()));
        forcedAspects.addAll(form.getAspects());
        pokemon.setForcedAspects(forcedAspects);
    }

    /**
     * The name must match a Gender constant exactly, case included. An unknown name throws and is
     * ignored, and a gender the form cannot have is skipped, so in both cases the old gender
     * stays.
     */
    private static void applyGender(Pokemon pokemon, String genderName) {
        if (genderName == null || genderName.isBlank()) {
            return;
        }

        try {
            Gender gender = Gender.valueOf(genderName);
            if (pokemon.getForm().getPossibleGenders().contains(gender)) {
                pokemon.setGender(gender);
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Shared by both add paths; the boolean from the party's add picks between the added and
     * add_failed messages.
     */
    private static void addPokemon(ServerPlayer player, Species species, Pokemon pokemon) {
        boolean added = Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);

        if (added) {
            player.sendSystemMessage(Component.translatable(
                    "message.cobblemonteamstudio.added",
                    species.getTranslatedName()
            ));
        } else {
            player.sendSystemMessage(Component.translatable(
                    "message.cobblemonteamstudio.add_failed",
                    species.getTranslatedName()
            ));
        }
    }

    /**
     * The stat order must match the payload arrays and TeamStudioTokenService.STATS, so that index
     * i means the same stat everywhere. Missing entries read as 0, IVs clamp to 0..31 and EVs to
     * 0..252 each; for example an EV of 300 becomes 252 and an IV of -5 becomes 0.
     */
    private static void applyStats(Pokemon pokemon, int[] ivs, int[] evs) {
        List<Stat> stats = List.of(
                Stats.HP,
                Stats.ATTACK,
                Stats.DEFENCE,
                Stats.SPECIAL_ATTACK,
                Stats.SPECIAL_DEFENCE,
                Stats.SPEED
        );

        for (int i = 0; i < stats.size(); i++) {
            pokemon.setIV(stats.get(i), clamp(read(ivs, i), 0, 31));
            pokemon.setEV(stats.get(i), clamp(read(evs, i), 0, 252));
        }
    }

    /**
     * An id that resolves to no nature leaves the current nature unchanged.
     */
    private static void applyNature(Pokemon pokemon, ResourceLocation natureId) {
        Nature nature = Natures.getNature(natureId);
        if (nature != null) {
            pokemon.setNature(nature);
        }
    }

    /**
     * Blank ids and ids that Abilities.get does not find keep the current ability.
     */
    private static void applyAbility(Pokemon pokemon, String abilityId) {
        if (abilityId == null || abilityId.isBlank()) {
            return;
        }

        AbilityTemplate ability = Abilities.get(abilityId);
        if (ability != null) {
            pokemon.updateAbility(ability.create(true, Priority.HIGHEST));
        }
    }

    /**
     * Replaces the whole moveset. Only the first MOVE_COUNT ids are read, each at its own slot
     * index, so a blank, repeated or unknown id leaves that slot empty rather than shifting later
     * moves up. Example: tackle, tackle, blank, ember gives tackle in slot 0 and ember in slot 3.
     * If no move was set, initializeMoveset refills it rather than leaving the moveset empty.
     */
    private static void applyMoves(Pokemon pokemon, List<String> moveIds) {
        pokemon.getMoveSet().clear();
        Set<String> usedMoves = new HashSet<>();

        for (int i = 0; i < Math.min(CreatePokemonPayload.MOVE_COUNT, moveIds.size()); i++) {
            String moveId = moveIds.get(i);
            if (moveId == null || moveId.isBlank() || !usedMoves.add(moveId)) {
                continue;
            }

            MoveTemplate move = Moves.getByName(moveId);
            if (move != null) {
                pokemon.getMoveSet().setMove(i, move.create());
            }
        }

        if (pokemon.getMoveSet().getMoves().isEmpty()) {
            pokemon.initializeMoveset(true);
        }
    }

    /**
     * Arrays shorter than six read the missing stats as 0.
     */
    private static int read(int[] values, int index) {
        return index < values.length ? values[index] : 0;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
