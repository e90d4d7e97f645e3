// Stand-in for Architectury's NetworkManager: one in-process connection between the client and the integrated
// server. A payload sent is encoded with its type's codec, decoded on the other side and handed to that side's
// receiver; a payload the other side has no receiver for is dropped, as a side without the mod would.
package dev.architectury.networking;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class NetworkManager {
    private static final Map<Side, Map<CustomPacketPayload.Type<?>, Receiver<?>>> RECEIVERS = new EnumMap<>(Map.of(
            Side.S2C, new HashMap<>(),
            Side.C2S, new HashMap<>()
    ));

    private NetworkManager() {
    }

    public static Side s2c() {
        return Side.S2C;
    }

    public static Side c2s() {
        return Side.C2S;
    }

    /**
     * A dedicated server, which has no client receivers, names here the codec of each payload it sends; on the
     * integrated connection the client's receiver holds that codec, so there is nothing to keep.
     */
    public static <T extends CustomPacketPayload> void registerS2CPayloadType(CustomPacketPayload.Type<T> type,
                                                                              StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
    }

    public static <T extends CustomPacketPayload> void registerReceiver(Side side, CustomPacketPayload.Type<T> type,
                                                                        StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                                        NetworkReceiver<T> receiver) {
        RECEIVERS.get(side).put(type, new Receiver<>(codec, receiver));
    }

    public static boolean canServerReceive(CustomPacketPayload.Type<?> type) {
        return RECEIVERS.get(Side.C2S).containsKey(type);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            throw new IllegalStateException("Cannot send " + payload.type().id() + " while not connected to a server");
        }
        ServerPlayer player = connection.getServerPlayer();
        deliver(Side.C2S, payload, new Context(player, player.server::execute));
    }

    /**
     * Only the player at the other end of this client's connection has a client here; a payload for any other
     * player is dropped.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if (client.getConnection() == null || client.getConnection().getServerPlayer() != player) {
            return;
        }
        deliver(Side.S2C, payload, new Context(client.player, client::execute));
    }

    /**
     * The receiver runs at once, inside the send call and on the sender's thread; over a real
     * connection it runs only after the bytes reach the other side.
     */
    private static void deliver(Side side, CustomPacketPayload payload, Context context) {
        Receiver<?> receiver = RECEIVERS.get(side).get(payload.type());
        if (receiver != null) {
            receiver.receive(payload, context);
        }
    }

    public enum Side {
        S2C,
        C2S
    }

    public interface NetworkReceiver<T> {
        void receive(T value, PacketContext context);
    }

    public interface PacketContext {
        Player getPlayer();

        void queue(Runnable runnable);
    }

    private record Context(Player player, Executor executor) implements PacketContext {
        @Override
        public Player getPlayer() {
            return player;
        }

        @Override
        public void queue(Runnable runnable) {
            executor.execute(runnable);
        }
    }

    private record Receiver<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
        /**
         * The payload travels as bytes: encoded and decoded with the type's codec.
         */
        @SuppressWarnings("unchecked")
        private void receive(CustomPacketPayload payload, Context context) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            codec.encode(buffer, (T) payload);
            receiver.receive(codec.decode(buffer), context);
        }
    }
}
