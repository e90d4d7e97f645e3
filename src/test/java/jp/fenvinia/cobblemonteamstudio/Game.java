package jp.fenvinia.cobblemonteamstudio;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.PokemonStats;

import dev.architectury.networking.NetworkManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import jp.fenvinia.cobblemonteamstudio.config.TeamStudioConfig;
import jp.fenvinia.cobblemonteamstudio.network.CreatePokemonPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Drives the game as the start does: the mod is booted once per JVM through its @Mod class, each test joins its
 * own player and acts through the start's action lines.
 */
public final class Game {
    /**
     * Relative to the working directory; the same file start-up reads and writes.
     */
    public static final Path CONFIG = Path.of("config", "cobblemonteamstudio.json");
    /**
     * Read and written only inside the synchronized join, so two first joins still boot once.
     */
    private static boolean booted;

    private Game() {
    }

    /**
     * The first call boots with no config file, so start-up writes the defaults.
     */
    public static synchronized ServerPlayer join(String name) {
        if (!booted) {
            // Deleted before the boot so start-up finds no file and writes the defaults the config
            // tests read back.
            deleteConfig();
            Main.boot();
            // Set only after boot returns, so a boot that throws is tried again on the next join.
            booted = true;
        }
        return Main.join(name);
    }

    /**
     * A player at permission level 2.
     */
    public static ServerPlayer operator(String name) {
        ServerPlayer player = join(name);
        act("op 2");
        return player;
    }

    /**
     * A player on the server whose client does not have the mod, so it never says it is ready.
     */
    public static ServerPlayer joinWithoutMod(String name) {
        // Joining a host first boots the mod; the player below is placed straight on the server
        // with no client of its own, so no ready message ever comes for it.
        join("Host of " + name);
        ServerPlayer player = new ServerPlayer(Main.boot(), name);
        Main.boot().getPlayerList().placeNewPlayer(player);
        return player;
    }

    public static void command(ServerPlayer player, String command) {
        // Runs as the given player's own command source, for players no client drives.
        Main.boot().getCommands().performPrefixedCommand(new CommandSourceStack(player), command);
    }

    public static void act(String... lines) {
        for (String line : lines) {
            Main.perform(line);
        }
    }

    public static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    public static String lastMessage(ServerPlayer player) {
        List<Component> messages = player.getMessages();
        // null instead of an exception when nothing was received, so an assertion reports the
        // mismatch.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getString();
    }

    public static Pokemon party(ServerPlayer player, int slot) {
        return Cobblemon.INSTANCE.getStorage().getParty(player).get(slot);
    }

    /**
     * The Pokemon in the last filled party slot.
     */
    public static Pokemon lastInParty(ServerPlayer player) {
        Pokemon last = null;
        // Six party slots; empty ones are skipped, so with slots 0 and 2 filled and slot 1 empty
        // the result is slot 2.
        for (int slot = 0; slot < 6; slot++) {
            last = party(player, slot) == null ? last : party(player, slot);
        }
        return last;
    }

    public static int[] stats(PokemonStats stats) {
        // One value per Stats constant in enum order, the order the tests' expected arrays follow.
        return Arrays.stream(Stats.values()).mapToInt(stats::getOrDefault).toArray();
    }

    /**
     * Sends a payload from the client as the screens do, then lets the server handle it.
     */
    public static void send(CustomPacketPayload payload) {
        NetworkManager.sendToServer(payload);
        // One tick gives the server its turn to handle the payload before the caller asserts.
        Main.tick(1);
    }

    /**
     * Writes the config file and loads it as start-up does; resetConfig() puts the defaults back.
     */
    public static void writeConfig(String json) {
        try {
            Files.createDirectories(CONFIG.getParent());
            // Overwrites any earlier file; the test's JSON is stored exactly as given.
            Files.writeString(CONFIG, json);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        TeamStudioConfig.load();
    }

    public static void resetConfig() {
        deleteConfig();
        TeamStudioConfig.load();
    }

    /**
     * A Pokemon's values as an editor sends them; change a field, then send payload().
     */
    public static final class Values {
        public ResourceLocation species;
        public String form;
        public int level;
        public boolean shiny;
        public String gender;
        public int[] ivs;
        public int[] evs;
        public ResourceLocation nature;
        public String ability;
        public List<String> moves;

        public static Values of(Pokemon pokemon) {
            Values values = new Values();
            values.species = pokemon.getSpecies().getResourceIdentifier();
            values.form = pokemon.getForm().getName();
            values.level = pokemon.getLevel();
            values.shiny = pokemon.getShiny();
            values.gender = pokemon.getGender().name();
            values.ivs = stats(pokemon.getIvs());
            values.evs = stats(pokemon.getEvs());
            values.nature = pokemon.getNature().getName();
            values.ability = pokemon.getAbility().getTemplate().getName();
            values.moves = moveNames(pokemon);
            return values;
        }

        public CreatePokemonPayload payload() {
            return new CreatePokemonPayload(species, form, level, shiny, gender, ivs, evs, nature, ability, moves);
        }
    }

    /**
     * Slot by slot, an empty slot as "".
     */
    public static List<String> moveNames(Pokemon pokemon) {
        // getMovesWithNulls keeps empty slots in place, so each name stays at its slot's index.
        return pokemon.getMoveSet().getMovesWithNulls().stream().map(move -> move == null ? "" : move.getTemplate().getName()).toList();
    }

    private static void deleteConfig() {
        try {
            // A missing file is not an error, so a reset works both before and after a boot.
            Files.deleteIfExists(CONFIG);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
