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
    private static final Map<CustomPacketPayload.Type<?>, StreamCodec<? super RegistryFriendlyByteBuf, ?>> S2C_TYPES = new HashMap<>();

    private NetworkManager() {
    }

    public static Side s2c() {
        return Side.S2C;
    }

    public static Side c2s() {
        return Side.C2S;
    }

    /**
     * A dedicated server names the codec of each payload it sends; the receiver's codec serves otherwise.
     */
    public static <T extends CustomPacketPayload> void registerS2CPayloadType(CustomPacketPayload.Type<T> type,
                                                                              StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        S2C_TYPES.put(type, codec);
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

    private static void deliver(Side side, CustomPacketPayload payload, Context context) {
        Receiver<?> receiver = RECEIVERS.get(side).get(payload.type());
        if (receiver != null) {
            receiver.receive(side == Side.S2C ? S2C_TYPES.get(payload.type()) : null, payload, context);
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
         * Encodes with the sender's codec where one is named, decodes with the receiver's.
         */
        @SuppressWarnings("unchecked")
        private void receive(StreamCodec<? super RegistryFriendlyByteBuf, ?> senderCodec, CustomPacketPayload payload, Context context) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            StreamCodec<? super RegistryFriendlyByteBuf, Object> encoder =
                    (StreamCodec<? super RegistryFriendlyByteBuf, Object>) (senderCodec == null ? codec : senderCodec);
            encoder.encode(buffer, payload);
            receiver.receive(codec.decode(buffer), context);
        }
    }
}
