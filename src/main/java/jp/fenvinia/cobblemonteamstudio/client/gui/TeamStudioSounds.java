/*
 * Plays the Cobblemon Pokédex open and close sounds as UI sounds through the client sound manager.
 * The events are built directly from ids in the cobblemon namespace.
 */
package jp.fenvinia.cobblemonteamstudio.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class TeamStudioSounds {
    private static final SoundEvent POKEDEX_OPEN = SoundEvent.createVariableRangeEvent(cobblemon("item.pokedex.open"));
    private static final SoundEvent POKEDEX_CLOSE = SoundEvent.createVariableRangeEvent(cobblemon("item.pokedex.close"));

    private TeamStudioSounds() {
    }

    public static void playPokedexOpen() {
        play(POKEDEX_OPEN);
    }

    public static void playPokedexClose() {
        play(POKEDEX_CLOSE);
    }

    private static void play(SoundEvent sound) {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound, 1.0F));
    }

    /**
     * Builds ids under the cobblemon namespace, so only sounds that namespace defines will be
     * heard.
     */
    private static ResourceLocation cobblemon(String path) {
        return ResourceLocation.fromNamespaceAndPath("cobblemon", path);
    }
}
