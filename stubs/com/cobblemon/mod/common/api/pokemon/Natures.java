// Stand-in for Cobblemon's Natures: the 25 natures of the stand-in data set, by id.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.CobblemonData;
import com.cobblemon.mod.common.pokemon.Nature;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class Natures {
    private static final Map<ResourceLocation, Nature> NATURES = new LinkedHashMap<>();

    static {
        // Natures here are only the names listed in the data file, each built from an id alone,
        // unlike Cobblemon, whose natures are defined in code together with their stat changes.
        for (JsonElement name : CobblemonData.section("natures")) {
            Nature nature = new Nature(ResourceLocation.fromNamespaceAndPath("cobblemon", name.getAsString()));
            NATURES.put(nature.getName(), nature);
        }
    }

    private Natures() {
    }

    /**
     * Null for an unknown id.
     */
    public static Nature getNature(ResourceLocation id) {
        return NATURES.get(id);
    }

    public static Collection<Nature> all() {
        return NATURES.values();
    }
}
