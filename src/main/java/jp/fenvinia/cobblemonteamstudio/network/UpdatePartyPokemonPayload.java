/*
 * Packet carrying a party slot index together with a full set of Pokémon values, reusing
 * CreatePokemonPayload to hold those values. write emits the fields in a fixed order and read
 * takes them back in exactly that order, so the two must always change together. On write, the
 * stat arrays and the move list are padded with zeros and empty strings up to fixed counts, so
 * read can always take exactly STAT_COUNT ints per array and MOVE_COUNT strings.
 */
package jp.fenvinia.cobblemonteamstudio.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record UpdatePartyPokemonPayload(int slot, CreatePokemonPayload values) implements CustomPacketPayload {
    public static final Type<UpdatePartyPokemonPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("cobblemonteamstudio", "update_party_pokemon")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, UpdatePartyPokemonPayload> CODEC = StreamCodec.of(
            UpdatePartyPokemonPayload::write,
            UpdatePartyPokemonPayload::read
    );

    private static void write(RegistryFriendlyByteBuf buffer, UpdatePartyPokemonPayload payload) {
        buffer.writeInt(payload.slot());
        CreatePokemonPayload values = payload.values();
        buffer.writeResourceLocation(values.speciesId());
        // Each maximum length here must match the one in read; a string longer than its limit
        // makes encoding fail.
        buffer.writeUtf(values.formName(), 128);
        buffer.writeInt(values.level());
        buffer.writeBoolean(values.shiny());
        buffer.writeUtf(values.genderName(), 32);
        writeInts(buffer, values.ivs(), CreatePokemonPayload.STAT_COUNT);
        writeInts(buffer, values.evs(), CreatePokemonPayload.STAT_COUNT);
        buffer.writeResourceLocation(values.natureId());
        buffer.writeUtf(values.abilityId(), 128);

        // Moves past MOVE_COUNT are not written, and missing ones are sent as empty strings; for
        // example, with two moves the remaining MOVE_COUNT minus two slots are written empty.
        var moves = values.moveIds();
        for (int i = 0; i < CreatePokemonPayload.MOVE_COUNT; i++) {
            buffer.writeUtf(i < moves.size() ? moves.get(i) : "", 128);
        }
    }

    private static UpdatePartyPokemonPayload read(RegistryFriendlyByteBuf buffer) {
        int slot = buffer.readInt();
        ResourceLocation speciesId = buffer.readResourceLocation();
        String formName = buffer.readUtf(128);
        int level = buffer.readInt();
        boolean shiny = buffer.readBoolean();
        String genderName = buffer.readUtf(32);
        int[] ivs = readInts(buffer, CreatePokemonPayload.STAT_COUNT);
        int[] evs = readInts(buffer, CreatePokemonPayload.STAT_COUNT);
        ResourceLocation natureId = buffer.readResourceLocation();
        String abilityId = buffer.readUtf(128);
        List<String> moves = new ArrayList<>();
        // Always reads exactly MOVE_COUNT strings, so the decoded list has that size even when the
        // sender had fewer moves.
        for (int i = 0; i < CreatePokemonPayload.MOVE_COUNT; i++) {
            moves.add(buffer.readUtf(128));
        }
        return new UpdatePartyPokemonPayload(slot, new CreatePokemonPayload(
                speciesId,
                formName,
                level,
                shiny,
                genderName,
                ivs,
                evs,
                natureId,
                abilityId,
                moves
        ));
    }

    /**
     * Short arrays are padded with zeros and extra elements are ignored; for example, a
     * four-element array with a count of six writes its four values and then two zeros.
     */
    private static void writeInts(RegistryFriendlyByteBuf buffer, int[] values, int count) {
        for (int i = 0; i < count; i++) {
            buffer.writeInt(i < values.length ? values[i] : 0);
        }
    }

    /**
     * There is no length prefix, so count must equal the count the writer used.
     */
    private static int[] readInts(RegistryFriendlyByteBuf buffer, int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = buffer.readInt();
        }
        return values;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
