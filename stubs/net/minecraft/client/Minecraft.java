// Stand-in for Minecraft's client: the open screen, the connection to the integrated server, the sound manager and
// the client tick, which runs the queued tasks and then the post-tick event.
package net.minecraft.client;

import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class Minecraft {
    /**
     * The GUI size the host plays at.
     */
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 320;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public Screen screen;
    public LocalPlayer player;
    private ClientPacketListener connection;
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * The old screen is dropped and the new one initialised with the GUI size; null closes the screen.
     */
    public void setScreen(Screen next) {
        // Minecraft calls removed() on the screen being replaced; here the old screen is dropped
        // without it.
        screen = next;
        if (next != null) {
            next.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /**
     * Null while the player is not in a game.
     */
    public ClientPacketListener getConnection() {
        return connection;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        ClientTickEvent.CLIENT_POST.invoker().tick(this);
    }

    /**
     * Joins the game of the integrated server as that server player.
     */
    public void joinWorld(ServerPlayer serverPlayer) {
        connection = new ClientPacketListener(serverPlayer);
        player = new LocalPlayer(new Level(true), serverPlayer.getUUID());
        ClientPlayerEvent.CLIENT_PLAYER_JOIN.invoker().join(player);
    }

    public void disconnect() {
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.invoker().quit(player);
        setScreen(null);
        tasks.clear();
        connection = null;
        player = null;
    }
}
