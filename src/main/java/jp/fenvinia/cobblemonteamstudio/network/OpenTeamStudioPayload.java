/*
 * Payload that tells the receiver to open the studio in a given access mode.
 * TeamStudioClientNetworking registers it as server-to-client and opens TeamStudioScreen with the
 * decoded mode. The codec holds just that one enum value.
 */
package jp.fenvinia.cobblemonteamstudio.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenTeamStudioPayload(TeamStudioAccessMode mode) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<OpenTeamStudioPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("cobblemonteamstudio", "open_team_studio"));
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenTeamStudioPayload> CODEC =
            StreamCodec.of(OpenTeamStudioPayload::write, OpenTeamStudioPayload::read);

    private static void write(RegistryFriendlyByteBuf buffer, OpenTeamStudioPayload payload) {
        // writeEnum sends the constant's ordinal. Reordering or inserting TeamStudioAccessMode
        // constants therefore changes which mode the other side decodes, so both sides need the
        // same enum order.
        buffer.writeEnum(payload.mode());
    }

    private static OpenTeamStudioPayload read(RegistryFriendlyByteBuf buffer) {
        return new OpenTeamStudioPayload(buffer.readEnum(TeamStudioAccessMode.class));
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
