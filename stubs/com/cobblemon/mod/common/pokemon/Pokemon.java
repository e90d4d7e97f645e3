// Stand-in for Cobblemon's Pokemon: every value the mod reads and sets is kept here; initialize() rolls IVs, a
// gender the form allows, a nature, the form's first ability and a moveset.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.Natures;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Pokemon {
    private static final Random RANDOM = new Random();

    private final Species species;
    private final PokemonStats ivs = new PokemonStats();
    private final PokemonStats evs = new PokemonStats();
    private final MoveSet moveSet = new MoveSet();
    private FormData form;
    private int level;
    private boolean shiny;
    private Gender gender = Gender.GENDERLESS;
    private Nature nature;
    private Ability ability;
    private Set<String> forcedAspects = new HashSet<>();

    Pokemon(Species species, int level) {
        this.species = species;
        this.form = species.getStandardForm();
        this.level = level;
    }

    /**
     * Shiny is never rolled here, so a new Pokemon stays not shiny until setShiny; Cobblemon's
     * initialize rolls it from the configured shiny rate.
     */
    public Pokemon initialize() {
        for (Stats stat : Stats.values()) {
            ivs.set(stat, RANDOM.nextInt(32));
        }
        List<Gender> genders = form.getPossibleGenders();
        gender = genders.get(RANDOM.nextInt(genders.size()));
        List<Nature> natures = new ArrayList<>(Natures.all());
        nature = natures.get(RANDOM.nextInt(natures.size()));
        ability = form.getAbilities().get(0).getTemplate().create(false, Priority.LOWEST);
        initializeMoveset(true);
        return this;
    }

    /**
     * Fills the slots from the level-up moves at or under the level: the latest four, or the first four.
     */
    public void initializeMoveset(boolean preferLatest) {
        moveSet.clear();
        List<MoveTemplate> learnt = form.getMoves().getLevelUpMovesUpTo(level);
        int first = preferLatest ? Math.max(0, learnt.size() - 4) : 0;
        for (int index = first; index < Math.min(learnt.size(), first + 4); index++) {
            moveSet.setMove(index - first, learnt.get(index).create());
        }
    }

    /**
     * Health is not tracked by this stand-in, so there is nothing to restore.
     */
    public void heal() {
    }

    /**
     * The real one syncs the change to clients and marks the store for saving; the in-memory store here needs
     * neither.
     */
    public void onChange(Object packet) {
    }

    public Species getSpecies() {
        return species;
    }

    public FormData getForm() {
        return form;
    }

    public void setForm(FormData form) {
        this.form = form;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean getShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Nature getNature() {
        return nature;
    }

    public void setNature(Nature nature) {
        this.nature = nature;
    }

    public Ability getAbility() {
        return ability;
    }

    public void updateAbility(Ability ability) {
        this.ability = ability;
    }

    public PokemonStats getIvs() {
        return ivs;
    }

    public void setIV(Stat stat, int value) {
        ivs.set(stat, value);
    }

    public PokemonStats getEvs() {
        return evs;
    }

    public void setEV(Stat stat, int value) {
        evs.set(stat, value);
    }

    public MoveSet getMoveSet() {
        return moveSet;
    }

    public Set<String> getForcedAspects() {
        return forcedAspects;
    }

    public void setForcedAspects(Set<String> forcedAspects) {
        this.forcedAspects = new HashSet<>(forcedAspects);
    }
}
