// Stand-in for Cobblemon's FormData: one form of a species, with its aspects, genders, abilities, base stats and
// level-up learnset.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.pokemon.moves.Learnset;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FormData {
    private final String name;
    private final List<String> aspects = new ArrayList<>();
    private final List<Gender> possibleGenders = new ArrayList<>();
    private final List<PotentialAbility> abilities = new ArrayList<>();
    private final Map<Stat, Integer> baseStats = new LinkedHashMap<>();
    private final Learnset moves;

    public FormData(JsonObject json) {
        this.name = json.get("name").getAsString();
        json.getAsJsonArray("aspects").forEach(aspect -> aspects.add(aspect.getAsString()));
        json.getAsJsonArray("genders").forEach(gender -> possibleGenders.add(Gender.valueOf(gender.getAsString())));
        for (JsonElement ability : json.getAsJsonArray("abilities")) {
            AbilityTemplate template = Abilities.get(ability.getAsString());
            abilities.add(() -> template);
        }
        for (int index = 0; index < Stats.values().length; index++) {
            // Base stats come from a plain array read by position in Stats.values() order, so an
            // array shorter than the stat count throws; Cobblemon's species data instead keys base
            // stats by stat name.
            baseStats.put(Stats.values()[index], json.getAsJsonArray("baseStats").get(index).getAsInt());
        }
        this.moves = new Learnset(json.getAsJsonObject("levelUp"));
    }

    public String getName() {
        return name;
    }

    public List<String> getAspects() {
        return aspects;
    }

    public List<Gender> getPossibleGenders() {
        return possibleGenders;
    }

    public List<PotentialAbility> getAbilities() {
        return abilities;
    }

    public Map<Stat, Integer> getBaseStats() {
        return baseStats;
    }

    public Learnset getMoves() {
        return moves;
    }
}
