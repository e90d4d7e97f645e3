// Stand-in for Cobblemon's Stat: a Pokemon stat.
package com.cobblemon.mod.common.api.pokemon.stats;

public interface Stat {
}
