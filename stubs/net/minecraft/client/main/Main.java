// Stand-in for the game's start: sets the physical side to the client with its integrated server, constructs the
// mod's @Mod class as NeoForge would, starts the server (which registers the commands), joins one player and then
// plays the player's actions, one a line, from standard input. After each action one game tick passes (the server's,
// then the client's). It prints each chat message the player gets and each change of screen.
package net.minecraft.client.main;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.storage.party.PartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.PokemonStats;

import com.mojang.blaze3d.platform.InputConstants;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import jp.fenvinia.cobblemonteamstudio.neoforge.CobblemonteamstudioNeoForge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import org.lwjgl.glfw.GLFW;

public final class Main {
    /**
     * Named keys; a single letter or digit is its own GLFW code.
     */
    private static final Map<String, Integer> KEYS = Map.ofEntries(
            Map.entry("ENTER", GLFW.GLFW_KEY_ENTER),
            Map.entry("KP_ENTER", GLFW.GLFW_KEY_KP_ENTER),
            Map.entry("SPACE", GLFW.GLFW_KEY_SPACE),
            Map.entry("ESCAPE", GLFW.GLFW_KEY_ESCAPE),
            Map.entry("BACKSPACE", GLFW.GLFW_KEY_BACKSPACE),
            Map.entry("LEFT", GLFW.GLFW_KEY_LEFT),
            Map.entry("RIGHT", GLFW.GLFW_KEY_RIGHT),
            Map.entry("UP", GLFW.GLFW_KEY_UP),
            Map.entry("DOWN", GLFW.GLFW_KEY_DOWN),
            Map.entry("PAGE_UP", GLFW.GLFW_KEY_PAGE_UP),
            Map.entry("PAGE_DOWN", GLFW.GLFW_KEY_PAGE_DOWN),
            Map.entry("HOME", GLFW.GLFW_KEY_HOME),
            Map.entry("END", GLFW.GLFW_KEY_END)
    );
    private static final Set<String> SCREEN_ACTIONS = Set.of("key", "type", "click", "scroll", "screenshot");

    private static MinecraftServer server;
    private static ServerPlayer player;
    private static Screen shownScreen;
    private static int shownMessages;
    private static int mouseX;
    private static int mouseY;

    private Main() {
    }

    /**
     * Unlike the game's entry point, which parses launch options from args and runs the game loop,
     * this ignores args and ends when standard input ends.
     */
    public static void main(String[] args) throws IOException {
        boot();
        join("Player");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!line.isBlank()) {
                perform(line.trim());
            }
        }
    }

    /**
     * Loads the mod and starts the integrated server, once per JVM.
     */
    public static synchronized MinecraftServer boot() {
        if (server == null) {
            System.setProperty("java.awt.headless", "true");
            FMLEnvironment.dist = Dist.CLIENT;
            new CobblemonteamstudioNeoForge();
            server = new MinecraftServer();
        }
        return server;
    }

    /**
     * The player joins on both sides, leaving the game first if another player is in it; one tick passes.
     */
    public static ServerPlayer join(String name) {
        if (player != null) {
            quit();
        }
        player = new ServerPlayer(server, name);
        shownMessages = 0;
        server.getPlayerList().placeNewPlayer(player);
        Minecraft.getInstance().joinWorld(player);
        tick(1);
        return player;
    }

    public static void quit() {
        Minecraft.getInstance().disconnect();
        server.getPlayerList().remove(player);
        report();
        player = null;
    }

    public static void perform(String line) {
        String[] words = line.split("\\s+");
        Screen screen = Minecraft.getInstance().screen;
        try {
            if (line.startsWith("/")) {
                server.getCommands().performPrefixedCommand(new CommandSourceStack(player), line);
            } else if (words[0].equals("tick")) {
                tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                return;
            } else if (words[0].equals("op")) {
                player.setPermissionLevel(Integer.parseInt(words[1]));
            } else if (words[0].equals("creative")) {
                player.setGameMode(words[1].equals("on") ? GameType.CREATIVE : GameType.SURVIVAL);
            } else if (words[0].equals("give")) {
                give(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
            } else if (words[0].equals("use")) {
                use(words[1]);
            } else if (words[0].equals("party")) {
                printParty();
            } else if (!SCREEN_ACTIONS.contains(words[0])) {
                System.out.println("[start] unknown action: " + line);
            } else if (screen == null) {
                System.out.println("[start] no screen is open for: " + line);
            } else if (words[0].equals("key")) {
                key(screen, words[1]);
            } else if (words[0].equals("type")) {
                line.substring("type ".length()).chars().forEach(character -> screen.charTyped((char) character, 0));
            } else if (words[0].equals("click")) {
                click(screen, Integer.parseInt(words[1]), Integer.parseInt(words[2]), words.length > 3 && words[3].equals("right") ? 1 : 0);
            } else if (words[0].equals("scroll")) {
                screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(words[1]));
            } else {
                screenshot(screen, words[1]);
            }
        } catch (NumberFormatException | IndexOutOfBoundsException exception) {
            System.out.println("[start] cannot read the action: " + line);
        }
        report();
        tick(1);
    }

    public static void tick(int count) {
        for (int index = 0; index < count; index++) {
            server.tickServer();
            Minecraft.getInstance().tick();
            report();
        }
    }

    private static void give(String id, int count) {
        Item item = Registry.of(Registries.ITEM).get(ResourceLocation.parse(id));
        if (item == null) {
            System.out.println("[start] unknown item: " + id);
        } else if (!player.getInventory().add(new ItemStack(item, count))) {
            System.out.println("[start] the inventory is full");
        }
    }

    /**
     * The player takes the first stack of that item in the inventory in hand and uses it.
     */
    private static void use(String id) {
        Item item = Registry.of(Registries.ITEM).get(ResourceLocation.parse(id));
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.items.size(); slot++) {
            if (item != null && inventory.items.get(slot).is(item)) {
                inventory.selected = slot;
                item.use(player.level(), player, InteractionHand.MAIN_HAND);
                return;
            }
        }
        System.out.println("[start] no " + id + " in the inventory");
    }

    private static void key(Screen screen, String name) {
        boolean shift = name.toLowerCase(Locale.ROOT).startsWith("shift+");
        String key = (shift ? name.substring("shift+".length()) : name).toUpperCase(Locale.ROOT);
        Integer code = key.length() == 1 && Character.isLetterOrDigit(key.charAt(0)) ? Integer.valueOf(key.charAt(0)) : KEYS.get(key);
        if (code == null) {
            System.out.println("[start] unknown key: " + name);
            return;
        }
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, shift);
        screen.keyPressed(code, 0, shift ? GLFW.GLFW_MOD_SHIFT : 0);
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, false);
    }

    /**
     * A frame is drawn with the mouse at the spot first, as the game draws one before any click lands.
     */
    private static void click(Screen screen, int x, int y, int button) {
        mouseX = x;
        mouseY = y;
        render(screen);
        screen.mouseClicked(x, y, button);
        Screen current = Minecraft.getInstance().screen;
        if (current != null) {
            current.mouseReleased(x, y, button);
        }
    }

    private static BufferedImage render(Screen screen) {
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        screen.render(new GuiGraphics(image), mouseX, mouseY, 0.0F);
        return image;
    }

    private static void screenshot(Screen screen, String file) {
        try {
            ImageIO.write(render(screen), "png", new File(file));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        System.out.println("[start] wrote " + file);
    }

    private static void printParty() {
        PartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (int slot = 0; slot < party.size(); slot++) {
            Pokemon pokemon = party.get(slot);
            if (pokemon == null) {
                continue;
            }
            List<String> moves = pokemon.getMoveSet().getMovesWithNulls().stream()
                    .map(move -> move == null ? "-" : move.getTemplate().getName()).toList();
            System.out.printf("[party] %d %s form=%s level=%d shiny=%s gender=%s ivs=%s evs=%s nature=%s ability=%s moves=%s%n",
                    slot, pokemon.getSpecies().getResourceIdentifier(), pokemon.getForm().getName(), pokemon.getLevel(),
                    pokemon.getShiny(), pokemon.getGender(), stats(pokemon.getIvs()), stats(pokemon.getEvs()),
                    pokemon.getNature().getName(), pokemon.getAbility().getTemplate().getName(), String.join(",", moves));
        }
    }

    private static String stats(PokemonStats stats) {
        return Arrays.stream(Stats.values()).map(stat -> String.valueOf(stats.getOrDefault(stat))).collect(Collectors.joining("/"));
    }

    private static void report() {
        if (player != null) {
            List<Component> messages = player.getMessages();
            while (shownMessages < messages.size()) {
                System.out.println("[chat] " + messages.get(shownMessages++).getString());
            }
        }
        Screen screen = Minecraft.getInstance().screen;
        if (screen != shownScreen) {
            shownScreen = screen;
            System.out.println("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        }
    }
}
