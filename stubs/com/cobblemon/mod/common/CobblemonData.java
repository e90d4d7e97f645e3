// The stand-in Cobblemon's data set (natures, abilities, moves, species and their forms), read from
// data/cobblemon/stand_in_data.json on the classpath.
package com.cobblemon.mod.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class CobblemonData {
    private static final JsonObject DATA = read();

    private CobblemonData() {
    }

    public static JsonArray section(String name) {
        return DATA.getAsJsonArray(name);
    }

    private static JsonObject read() {
        try (Reader reader = new InputStreamReader(
                CobblemonData.class.getResourceAsStream("/data/cobblemon/stand_in_data.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
