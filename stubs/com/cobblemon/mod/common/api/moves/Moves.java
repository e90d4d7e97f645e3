// Stand-in for Cobblemon's Moves: every move of the stand-in data set, by name.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.CobblemonData;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Moves {
    private static final Map<String, MoveTemplate> MOVES = new LinkedHashMap<>();

    static {
        for (JsonElement name : CobblemonData.section("moves")) {
            MOVES.put(name.getAsString(), new MoveTemplate(name.getAsString()));
        }
    }

    private Moves() {
    }

    /**
     * Null for an unknown name.
     */
    public static MoveTemplate getByName(String name) {
        return MOVES.get(name);
    }

    public static Collection<MoveTemplate> all() {
        return MOVES.values();
    }
}
