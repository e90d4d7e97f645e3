// Stand-in for Cobblemon's Learnset: the moves a form learns by level.
package com.cobblemon.mod.common.api.pokemon.moves;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Learnset {
    private final TreeMap<Integer, List<MoveTemplate>> levelUpMoves = new TreeMap<>();

    /**
     * Reads {"level": ["move", ...], ...}.
     */
    public Learnset(JsonObject levelUp) {
        for (Map.Entry<String, JsonElement> entry : levelUp.entrySet()) {
            List<MoveTemplate> moves = new ArrayList<>();
            entry.getValue().getAsJsonArray().forEach(name -> moves.add(Moves.getByName(name.getAsString())));
            levelUpMoves.put(Integer.parseInt(entry.getKey()), moves);
        }
    }

    /**
     * Level-up moves only here; Cobblemon's also adds egg, tutor and TM moves.
     */
    public Set<MoveTemplate> getAllLegalMoves() {
        Set<MoveTemplate> moves = new LinkedHashSet<>();
        levelUpMoves.values().forEach(moves::addAll);
        return moves;
    }

    /**
     * Every move learnt at or under the level, in the order they are learnt.
     */
    public List<MoveTemplate> getLevelUpMovesUpTo(int level) {
        List<MoveTemplate> moves = new ArrayList<>();
        levelUpMoves.headMap(level, true).values().forEach(moves::addAll);
        return moves;
    }
}
