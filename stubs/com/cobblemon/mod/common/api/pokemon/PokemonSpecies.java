// Stand-in for Cobblemon's PokemonSpecies: every species of the stand-in data set, by id.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.CobblemonData;
import com.cobblemon.mod.common.pokemon.Species;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class PokemonSpecies {
    private static final Map<ResourceLocation, Species> SPECIES = new LinkedHashMap<>();

    static {
        // Species are read once from a classpath file when this class loads, unlike Cobblemon,
        // which loads them from data packs on reload.
        for (JsonElement json : CobblemonData.section("species")) {
            Species species = new Species(json.getAsJsonObject());
            SPECIES.put(species.getResourceIdentifier(), species);
        }
    }

    private PokemonSpecies() {
    }

    public static Collection<Species> getSpecies() {
        return SPECIES.values();
    }

    /**
     * Null for an unknown id.
     */
    public static Species getByIdentifier(ResourceLocation id) {
        return SPECIES.get(id);
    }
}
