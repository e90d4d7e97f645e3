/*
 * Loads the mod's settings from config/cobblemonteamstudio.json with Gson and keeps them in one
 * static Config that get() hands out. Because the field starts as defaults, get() works even
 * before load() runs. load() creates the config folder, writes a pretty-printed default file on
 * first run, and otherwise parses the file. It then repairs the result through a chain of
 * withDefaults calls (Config, then PlayerPokeBuilderConfig, then Costs.normalize). That chain
 * replaces null sections and clamps negative costs to zero, so later readers never see a null
 * section or a negative cost.
 */
package jp.fenvinia.cobblemonteamstudio.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import jp.fenvinia.cobblemonteamstudio.Cobblemonteamstudio;

public final class TeamStudioConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = Path.of("config", "cobblemonteamstudio.json");

    /**
     * Shared mutable state, read through get(). load() replaces the reference instead of editing
     * the old object, so callers that kept an earlier Config keep the old values.
     */
    private static Config config = Config.defaults();

    private TeamStudioConfig() {
    }

    /**
     * Never throws: any I/O or JSON syntax failure is logged and falls back to defaults, so
     * callers always get a usable config.
     */
    public static void load() {
        try {
            // Has to run before saveDefaults opens a writer, or writing into a missing folder
            // fails. It does nothing if the folder already exists.
            Files.createDirectories(CONFIG_PATH.getParent());
            if (Files.notExists(CONFIG_PATH)) {
                // On first run the in-memory defaults and the file written to disk are the same
                // object. If that write fails, the catch below still leaves defaults in place.
                saveDefaults();
                return;
            }
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                Config loaded = GSON.fromJson(reader, Config.class);
                // Gson returns null for an empty file, which is handled here. Keys missing from
                // the JSON keep their field initializers. A key written as null sets the field to
                // null, and withDefaults then replaces it.
                config = loaded == null ? Config.defaults() : loaded.withDefaults();
            }
        } catch (IOException | JsonParseException exception) {
            Cobblemonteamstudio.LOGGER.warn("Failed to load Team Studio config, using defaults.", exception);
            config = Config.defaults();
        }
    }

    public static Config get() {
        return config;
    }

    private static void saveDefaults() throws IOException {
        config = Config.defaults();
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
            GSON.toJson(config, writer);
        }
    }

    public static final class Config {
        public PlayerPokeBuilderConfig playerPokeBuilder = PlayerPokeBuilderConfig.defaults();

        private static Config defaults() {
            return new Config();
        }

        /**
         * Changes this instance in place and returns it, so it can be chained straight off the
         * parsed object.
         */
        private Config withDefaults() {
            if (this.playerPokeBuilder == null) {
                this.playerPokeBuilder = PlayerPokeBuilderConfig.defaults();
            } else {
                this.playerPokeBuilder = this.playerPokeBuilder.withDefaults();
            }
            return this;
        }
    }

    public static final class PlayerPokeBuilderConfig {
        public boolean enabled = true;
        public Costs costs = Costs.defaults();

        private static PlayerPokeBuilderConfig defaults() {
            return new PlayerPokeBuilderConfig();
        }

        private PlayerPokeBuilderConfig withDefaults() {
            if (this.costs == null) {
                this.costs = Costs.defaults();
            }
            // Runs on every load, including a freshly defaulted Costs, so any value that reaches
            // callers is at least zero.
            this.costs.normalize();
            return this;
        }
    }

    public static final class Costs {
        public int ivPerPoint = 1;
        public int evPerPoint = 1;
        public int levelPerLevel = 1;
        public int formChange = 1;
        public int shinyChange = 1;
        public int genderChange = 1;
        public int natureChange = 1;
        public int abilityChange = 1;
        public int moveChange = 1;

        private static Costs defaults() {
            return new Costs();
        }

        /**
         * Each cost is clamped at the low end only. For example, -5 becomes 0 and 3 stays 3. Zero
         * is kept as a valid value, and there is no upper bound.
         */
        private void normalize() {
            this.ivPerPoint = Math.max(0, this.ivPerPoint);
            this.evPerPoint = Math.max(0, this.evPerPoint);
            this.levelPerLevel = Math.max(0, this.levelPerLevel);
            this.formChange = Math.max(0, this.formChange);
            this.shinyChange = Math.max(0, this.shinyChange);
            this.genderChange = Math.max(0, this.genderChange);
            this.natureChange = Math.max(0, this.natureChange);
            this.abilityChange = Math.max(0, this.abilityChange);
            this.moveChange = Math.max(0, this.moveChange);
        }
    }
}
