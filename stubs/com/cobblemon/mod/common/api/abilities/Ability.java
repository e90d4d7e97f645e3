// Stand-in for Cobblemon's Ability: a Pokemon's ability, made from its template.
package com.cobblemon.mod.common.api.abilities;

public record Ability(AbilityTemplate getTemplate) {
}
