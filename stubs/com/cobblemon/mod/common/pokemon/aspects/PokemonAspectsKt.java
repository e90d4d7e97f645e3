// Stand-in for Cobblemon's PokemonAspectsKt: the shiny aspect.
package com.cobblemon.mod.common.pokemon.aspects;

public final class PokemonAspectsKt {
    private static final FlagAspect SHINY_ASPECT = new FlagAspect("shiny");

    private PokemonAspectsKt() {
    }

    public static FlagAspect getSHINY_ASPECT() {
        return SHINY_ASPECT;
    }

    public static final class FlagAspect {
        private final String aspect;

        private FlagAspect(String aspect) {
            this.aspect = aspect;
        }

        public String getAspect() {
            return aspect;
        }
    }
}
