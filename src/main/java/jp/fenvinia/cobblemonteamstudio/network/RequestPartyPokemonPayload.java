/*
 * Payload with no fields. StreamCodec.unit writes no bytes and decodes to the single shared
 * instance, so only its type id carries meaning.
 */
package jp.fenvinia.cobblemonteamstudio.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestPartyPokemonPayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RequestPartyPokemonPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("cobblemonteamstudio", "request_party_pokemon"));
    /**
     * The same instance is returned on every decode, which works because the record has no state.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestPartyPokemonPayload> CODEC =
            StreamCodec.unit(new RequestPartyPokemonPayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
