// Stand-in for Minecraft's integrated server: its players, its commands, its world and its tick, which runs the
// queued tasks and then the post-tick event.
package net.minecraft.server;

import dev.architectury.event.events.common.TickEvent;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.commands.Commands;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Level overworld = new Level(false);
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands(Commands.CommandSelection.INTEGRATED);
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public Level overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tickServer() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        TickEvent.SERVER_POST.invoker().tick(this);
    }
}
