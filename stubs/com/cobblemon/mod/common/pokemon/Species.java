// Stand-in for Cobblemon's Species: a species with its national dex number and forms, the first form standard.
package com.cobblemon.mod.common.pokemon;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public class Species {
    private final String name;
    private final int nationalPokedexNumber;
    private final List<FormData> forms = new ArrayList<>();

    /**
     * Reads {"name", "dex", "forms": [...]} of the stand-in data set.
     */
    public Species(JsonObject json) {
        this.name = json.get("name").getAsString();
        this.nationalPokedexNumber = json.get("dex").getAsInt();
        json.getAsJsonArray("forms").forEach(form -> forms.add(new FormData(form.getAsJsonObject())));
    }

    public String getName() {
        return name;
    }

    public int getNationalPokedexNumber() {
        return nationalPokedexNumber;
    }

    public ResourceLocation getResourceIdentifier() {
        return ResourceLocation.fromNamespaceAndPath("cobblemon", name.toLowerCase(Locale.ROOT));
    }

    public MutableComponent getTranslatedName() {
        return Component.translatable("cobblemon.species." + name.toLowerCase(Locale.ROOT) + ".name");
    }

    public List<FormData> getForms() {
        return forms;
    }

    public FormData getStandardForm() {
        // With an empty forms list this throws; Cobblemon builds its standard form from the
        // species itself, so there it always exists.
        return forms.get(0);
    }

    /**
     * The form of that name, ignoring case, or the standard form for an unknown name.
     */
    public FormData getFormByName(String formName) {
        for (FormData form : forms) {
            if (form.getName().equalsIgnoreCase(formName)) {
                return form;
            }
        }
        return getStandardForm();
    }

    /**
     * A Pokemon of the standard form at that level; initialize() rolls the rest.
     */
    public Pokemon create(int level) {
        return new Pokemon(this, level);
    }
}
