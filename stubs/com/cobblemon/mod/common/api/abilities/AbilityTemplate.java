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

    public Ability create(boolean forced, Priority priority) {
        return new Ability(this, forced, priority);
    }
}
