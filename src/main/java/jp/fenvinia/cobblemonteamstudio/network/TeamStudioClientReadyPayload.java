/*
 * Empty handshake payload that TeamStudioClientNetworking sends after joining, once the server can
 * receive it. The unit codec writes no bytes, so only the type id "client_ready" carries meaning.
 */
package jp.fenvinia.cobblemonteamstudio.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TeamStudioClientReadyPayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<TeamStudioClientReadyPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("cobblemonteamstudio", "client_ready")
            );
    /**
     * Decoding always yields this one shared instance, which works because the record has no
     * fields.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TeamStudioClientReadyPayload> CODEC =
            StreamCodec.unit(new TeamStudioClientReadyPayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
