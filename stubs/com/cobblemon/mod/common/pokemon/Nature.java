// Stand-in for Cobblemon's Nature: a nature by id, with its translation key.
package com.cobblemon.mod.common.pokemon;

import net.minecraft.resources.ResourceLocation;

public class Nature {
    private final ResourceLocation name;

    public Nature(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getDisplayName() {
        return "cobblemon.nature." + name.path();
    }
}
