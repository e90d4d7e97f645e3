// Stand-in for Cobblemon's Abilities: every ability of the stand-in data set, by name.
package com.cobblemon.mod.common.api.abilities;

import com.cobblemon.mod.common.CobblemonData;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Abilities {
    private static final Map<String, AbilityTemplate> ABILITIES = new LinkedHashMap<>();

    static {
        for (JsonElement name : CobblemonData.section("abilities")) {
            ABILITIES.put(name.getAsString(), new AbilityTemplate(name.getAsString()));
        }
    }

    private Abilities() {
    }

    /**
     * Null for an unknown name.
     */
    public static AbilityTemplate get(String name) {
        return ABILITIES.get(name);
    }

    public static Collection<AbilityTemplate> all() {
        return ABILITIES.values();
    }
}
