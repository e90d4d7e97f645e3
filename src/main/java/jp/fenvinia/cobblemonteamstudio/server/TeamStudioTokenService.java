/*
 * Prices an edit to a party Pokémon in studio tokens, and takes those tokens from the player's
 * main inventory. cost compares the Pokémon's current values with the payload field by field. It
 * charges a flat config price per changed field and a per-unit price for level, IV and EV
 * differences. consumeTokens checks countTokens before removing anything, so a player either pays
 * in full or pays nothing.
 */
package jp.fenvinia.cobblemonteamstudio.server;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;

import jp.fenvinia.cobblemonteamstudio.config.TeamStudioConfig;
import jp.fenvinia.cobblemonteamstudio.item.TeamStudioItems;
import jp.fenvinia.cobblemonteamstudio.network.CreatePokemonPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class TeamStudioTokenService {
    /**
     * Same order as TeamStudioPokemonCreator.applyStats, so each payload index is priced against
     * the stat it will set.
     */
    private static final List<Stat> STATS = List.of(
            Stats.HP,
            Stats.ATTACK,
            Stats.DEFENCE,
            Stats.SPECIAL_ATTACK,
            Stats.SPECIAL_DEFENCE,
            Stats.SPEED
    );

    private TeamStudioTokenService() {
    }

    /**
     * Payload values are clamped the same way the creator clamps them, so the price matches what
     * will be applied. Example: level 50 with 120 requested clamps to 100 and costs 50 times
     * levelPerLevel; an IV of 10 asked as 40 becomes 31 and costs 21 times ivPerPoint.
     */
    public static int cost(Pokemon pokemon, CreatePokemonPayload payload) {
        TeamStudioConfig.Costs costs = TeamStudioConfig.get().playerPokeBuilder.costs;
        int total = 0;

        total += changed(pokemon.getForm().getName(), payload.formName()) * costs.formChange;
        total += Math.abs(pokemon.getLevel() - clamp(payload.level(), 1, 100)) * costs.levelPerLevel;
        total += pokemon.getShiny() == payload.shiny() ? 0 : costs.shinyChange;
        total += changed(pokemon.getGender().name(), payload.genderName()) * costs.genderChange;
        total += changed(pokemon.getNature().getName().toString(), payload.natureId().toString()) * costs.natureChange;
        total += changed(pokemon.getAbility().getTemplate().getName(), payload.abilityId()) * costs.abilityChange;

        for (int i = 0; i < STATS.size(); i++) {
            total += Math.abs(pokemon.getIvs().getOrDefault(STATS.get(i)) - clamp(read(payload.ivs(), i), 0, 31)) * costs.ivPerPoint;
            total += Math.abs(pokemon.getEvs().getOrDefault(STATS.get(i)) - clamp(read(payload.evs(), i), 0, 252)) * costs.evPerPoint;
        }

        // Moves are compared slot by slot by name, so the same moves in a different order count as
        // changes.
        for (int i = 0; i < CreatePokemonPayload.MOVE_COUNT; i++) {
            total += changed(moveName(pokemon, i), moveName(payload, i)) * costs.moveChange;
        }

        return total;
    }

    public static int countTokens(ServerPlayer player) {
        int count = 0;
        // Only the main item list is scanned, so tokens held in armor or offhand slots are not
        // counted.
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(TeamStudioItems.STUDIO_TOKEN.get())) {
                count += stack.getCount();
            }
        }
        return count;
    }

    /**
     * A zero or negative amount succeeds without touching the inventory. Stacks are drained in
     * inventory order; for example, paying 4 from stacks of 3 and 5 leaves 0 and 4.
     */
    public static boolean consumeTokens(ServerPlayer player, int amount) {
        if (amount <= 0) {
            return true;
        }
        if (countTokens(player) < amount) {
            return false;
        }

        int remaining = amount;
        for (ItemStack stack : player.getInventory().items) {
            if (!stack.is(TeamStudioItems.STUDIO_TOKEN.get())) {
                continue;
            }

            int taken = Math.min(remaining, stack.getCount());
            stack.shrink(taken);
            remaining -= taken;

            if (remaining <= 0) {
                return true;
            }
        }

        return true;
    }

    /**
     * Null is treated as empty, so a null value and an empty string count as unchanged.
     */
    private static int changed(String current, String next) {
        return safe(current).equals(safe(next)) ? 0 : 1;
    }

    /**
     * Empty slots and indexes past the moveset read as empty strings, so they compare equal to
     * blank payload entries.
     */
    private static String moveName(Pokemon pokemon, int index) {
        List<Move> moves = pokemon.getMoveSet().getMovesWithNulls();
        if (index < moves.size() && moves.get(index) != null) {
            return moves.get(index).getTemplate().getName();
        }
        return "";
    }

    private static String moveName(CreatePokemonPayload payload, int index) {
        return index < payload.moveIds().size() ? payload.moveIds().get(index) : "";
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }

    private static int read(int[] values, int index) {
        return index < values.length ? values[index] : 0;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
