// Stand-in for Cobblemon's AbilityTemplate: an ability by name, from which a Pokemon's ability is made.
package com.cobblemon.mod.common.api.abilities;

import com.cobblemon.mod.common.api.Priority;

public class AbilityTemplate {
    private final String name;

    public AbilityTemplate(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Whether the ability is forced, and how strongly, matters only to Cobblemon's own ability rules, which the
     * stand-in does not have.
     */
    public Ability create(boolean forced, Priority priority) {
        return new Ability(this);
    }
}
