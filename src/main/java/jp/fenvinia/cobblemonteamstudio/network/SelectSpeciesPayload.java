/*
 * Payload carrying only a species id. Its codec is written inline as two lambdas rather than as
 * named write and read methods.
 */
package jp.fenvinia.cobblemonteamstudio.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SelectSpeciesPayload(ResourceLocation speciesId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SelectSpeciesPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("cobblemonteamstudio", "select_species"));
    /**
     * The ResourceLocation goes over the wire as its namespace:path string and is parsed back into
     * a ResourceLocation on read.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SelectSpeciesPayload> CODEC =
            StreamCodec.of(
                    (buffer, payload) -> buffer.writeResourceLocation(payload.speciesId()),
                    buffer -> new SelectSpeciesPayload(buffer.readResourceLocation())
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
