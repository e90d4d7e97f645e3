// Stand-in for Architectury's ClientPlayerEvent: the client's player joining and leaving a game.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;

import net.minecraft.client.player.LocalPlayer;

public interface ClientPlayerEvent {
    Event<ClientPlayerJoin> CLIENT_PLAYER_JOIN = new Event<>(listeners -> player -> listeners.forEach(listener -> listener.join(player)));
    Event<ClientPlayerQuit> CLIENT_PLAYER_QUIT = new Event<>(listeners -> player -> listeners.forEach(listener -> listener.quit(player)));

    interface ClientPlayerJoin {
        void join(LocalPlayer player);
    }

    interface ClientPlayerQuit {
        void quit(LocalPlayer player);
    }
}
