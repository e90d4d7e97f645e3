// Stand-in for Cobblemon's MoveSet: four move slots, any of which may be empty.
package com.cobblemon.mod.common.api.moves;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MoveSet implements Iterable<Move> {
    private final Move[] moves = new Move[4];

    public void setMove(int slot, Move move) {
        moves[slot] = move;
    }

    public void clear() {
        Arrays.fill(moves, null);
    }

    /**
     * The moves in slot order, empty slots left out.
     */
    public List<Move> getMoves() {
        List<Move> known = new ArrayList<>();
        for (Move move : moves) {
            if (move != null) {
                known.add(move);
            }
        }
        return known;
    }

    public List<Move> getMovesWithNulls() {
        return Arrays.asList(moves.clone());
    }

    @Override
    public Iterator<Move> iterator() {
        return getMoves().iterator();
    }
}
