/*
 * Checks how the Poke Builder config is written and read: defaults written when the file is
 * missing, partial files merged with the defaults, negative costs clamped to zero, null sections
 * refilled, and malformed JSON replaced by the defaults.
 */
package jp.fenvinia.cobblemonteamstudio.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;

import jp.fenvinia.cobblemonteamstudio.Game;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TeamStudioConfigTest {
    @AfterEach
    void restoreDefaults() {
        // Deletes the file and reloads, so later tests start from the defaults.
        Game.resetConfig();
    }

    @Test
    void startUpWritesTheDefaultsWhenTheFileIsMissing() throws Exception {
        // On its first call Game.join deletes the file before booting, so start-up finds none.
        Game.join("Starter");

        JsonObject builder = JsonParser.parseString(Files.readString(Game.CONFIG)).getAsJsonObject().getAsJsonObject("playerPokeBuilder");
        assertTrue(builder.get("enabled").getAsBoolean());
        assertEquals(1, builder.getAsJsonObject("costs").get("levelPerLevel").getAsInt());
        // The default costs section has nine entries.
        assertEquals(9, builder.getAsJsonObject("costs").size());
    }

    @Test
    void anExistingFileIsReadAsItIsWithNegativeCostsClampedToZero() throws Exception {
        String json = "{\"playerPokeBuilder\": {\"enabled\": false, \"costs\": {\"levelPerLevel\": -5, \"ivPerPoint\": 3}}}";
        Game.writeConfig(json);

        TeamStudioConfig.PlayerPokeBuilderConfig builder = TeamStudioConfig.get().playerPokeBuilder;
        assertFalse(builder.enabled);
        assertEquals(0, builder.costs.levelPerLevel);
        assertEquals(3, builder.costs.ivPerPoint);
        // moveChange is absent from the file and keeps its default of 1, while ivPerPoint 3 is
        // read as written.
        assertEquals(1, builder.costs.moveChange);
        // Loading leaves an existing file exactly as written; the clamp shows only in the loaded
        // values.
        assertEquals(json, Files.readString(Game.CONFIG));
    }

    @Test
    void nullSectionsAreRefilledAndAMalformedFileFallsBackToTheDefaults() {
        Game.writeConfig("{\"playerPokeBuilder\": null}");
        assertTrue(TeamStudioConfig.get().playerPokeBuilder.enabled);
        assertEquals(1, TeamStudioConfig.get().playerPokeBuilder.costs.evPerPoint);

        Game.writeConfig("{\"playerPokeBuilder\": {\"enabled\": false, \"costs\": null}}");
        assertFalse(TeamStudioConfig.get().playerPokeBuilder.enabled);
        assertEquals(1, TeamStudioConfig.get().playerPokeBuilder.costs.evPerPoint);

        // A truncated object cannot be parsed, so enabled returns to its default true instead of
        // the false in the text.
        Game.writeConfig("{\"playerPokeBuilder\": {\"enabled\": false,");
        assertTrue(TeamStudioConfig.get().playerPokeBuilder.enabled);
    }
}
