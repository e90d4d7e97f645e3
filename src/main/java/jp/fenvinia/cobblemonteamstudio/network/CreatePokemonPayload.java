/*
 * Packet payload that carries a complete Pokémon specification: species, form, level, shiny flag,
 * gender name, six IVs, six EVs, nature, ability and four moves. The hand-written write and read
 * methods must visit these fields in exactly the same order and with the same string limits, or
 * decoding goes out of step. Arrays and the move list are fixed-width on the wire: short input is
 * padded and long input is truncated. A decoded payload therefore always has six IVs, six EVs and
 * four move strings.
 */
package jp.fenvinia.cobblemonteamstudio.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CreatePokemonPayload(
        ResourceLocation speciesId,
        String formName,
        int level,
        boolean shiny,
        String genderName,
        int[] ivs,
        int[] evs,
        ResourceLocation natureId,
        String abilityId,
        List<String> moveIds
) implements CustomPacketPayload {
    /**
     * PartyPokemonPayload reuses STAT_COUNT and MOVE_COUNT, so changing either one changes both
     * wire formats.
     */
    public static final int STAT_COUNT = 6;
    public static final int MOVE_COUNT = 4;
    public static final CustomPacketPayload.Type<CreatePokemonPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("cobblemonteamstudio", "create_pokemon"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CreatePokemonPayload> CODEC =
            StreamCodec.of(CreatePokemonPayload::write, CreatePokemonPayload::read);

    private static void write(RegistryFriendlyByteBuf buffer, CreatePokemonPayload payload) {
        buffer.writeResourceLocation(payload.speciesId());
        // 128 is the maximum string length, and the matching readUtf must use the same limit. A
        // longer string makes encoding fail instead of being cut short.
        buffer.writeUtf(payload.formName(), 128);
        buffer.writeInt(payload.level());
        buffer.writeBoolean(payload.shiny());
        buffer.writeUtf(payload.genderName(), 32);
        writeInts(buffer, payload.ivs(), STAT_COUNT);
        writeInts(buffer, payload.evs(), STAT_COUNT);
        buffer.writeResourceLocation(payload.natureId());
        buffer.writeUtf(payload.abilityId(), 128);
        List<String> moves = payload.moveIds();
        for (int index = 0; index < MOVE_COUNT; index++) {
            // Always writes exactly four strings. For example, moves ["a","b"] go out as
            // "a","b","","", and a fifth move is dropped. The reader therefore gets empty strings
            // for unused slots.
            buffer.writeUtf(index < moves.size() ? moves.get(index) : "", 128);
        }
    }

    /**
     * Mirrors write field by field. Any reordering on one side has to be repeated on the other.
     */
    private static CreatePokemonPayload read(RegistryFriendlyByteBuf buffer) {
        ResourceLocation speciesId = buffer.readResourceLocation();
        String formName = buffer.readUtf(128);
        int level = buffer.readInt();
        boolean shiny = buffer.readBoolean();
        String genderName = buffer.readUtf(32);
        int[] ivs = readInts(buffer, STAT_COUNT);
        int[] evs = readInts(buffer, STAT_COUNT);
        ResourceLocation natureId = buffer.readResourceLocation();
        String abilityId = buffer.readUtf(128);
        List<String> moveIds = new ArrayList<>();
        for (int index = 0; index < MOVE_COUNT; index++) {
            moveIds.add(buffer.readUtf(128));
        }
        return new CreatePokemonPayload(speciesId, formName, level, shiny, genderName, ivs, evs, natureId, abilityId, moveIds);
    }

    private static void writeInts(RegistryFriendlyByteBuf buffer, int[] values, int size) {
        for (int index = 0; index < size; index++) {
            // Pads with 0 or truncates to size. For example, a three-element array writes
            // v0,v1,v2,0,0,0, and an eight-element array writes only its first six values.
            buffer.writeInt(index < values.length ? values[index] : 0);
        }
    }

    private static int[] readInts(RegistryFriendlyByteBuf buffer, int size) {
        // The size comes from the caller rather than the buffer, so exactly size ints (four bytes
        // each) are consumed, matching writeInts.
        int[] values = new int[size];
        for (int index = 0; index < size; index++) {
            values[index] = buffer.readInt();
        }
        return values;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
