// Stand-in for Cobblemon's Ability: a Pokemon's ability, made from its template.
package com.cobblemon.mod.common.api.abilities;

import com.cobblemon.mod.common.api.Priority;

public record Ability(AbilityTemplate getTemplate, boolean forced, Priority priority) {
}
