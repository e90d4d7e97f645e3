// Stand-in for Cobblemon's PartyStore: six slots, each empty (null) or holding a Pokemon.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class PartyStore {
    private final Pokemon[] slots = new Pokemon[6];

    /**
     * The number of slots, filled or not.
     */
    public int size() {
        return slots.length;
    }

    public Pokemon get(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : null;
    }

    /**
     * Puts the Pokemon in the first empty slot; false when the party is full.
     */
    public boolean add(Pokemon pokemon) {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] == null) {
                slots[slot] = pokemon;
                return true;
            }
        }
        return false;
    }
}
