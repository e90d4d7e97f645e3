/*
 * Payload that lists party Pokémon. Each Entry holds a slot number plus the same fields as
 * CreatePokemonPayload, and the same fixed-width rules apply through the shared STAT_COUNT and
 * MOVE_COUNT. The wire layout is an int count followed by that many entries. Each entry is written
 * in a fixed field order, and read decodes in the same order. On the client, the decoded entries
 * are passed to an open TeamStudioScreen.
 */
package jp.fenvinia.cobblemonteamstudio.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PartyPokemonPayload(
        List<PartyPokemonPayload.Entry> entries
) implements CustomPacketPayload {
    public static final int PARTY_SIZE = 6;
    public static final CustomPacketPayload.Type<PartyPokemonPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("cobblemonteamstudio", "party_pokemon"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PartyPokemonPayload> CODEC =
            StreamCodec.of(PartyPokemonPayload::write, PartyPokemonPayload::read);

    private static void write(RegistryFriendlyByteBuf buffer, PartyPokemonPayload payload) {
        // The count is written as a plain four-byte int. An empty list writes 0, and read then
        // returns an empty list.
        buffer.writeInt(payload.entries().size());
        for (Entry entry : payload.entries()) {
            // The slot is sent exactly as given; this codec does no range check.
            buffer.writeInt(entry.slot());
            buffer.writeResourceLocation(entry.speciesId());
            buffer.writeUtf(entry.formName(), 128);
            buffer.writeInt(entry.level());
            buffer.writeBoolean(entry.shiny());
            buffer.writeUtf(entry.genderName(), 32);
            writeInts(buffer, entry.ivs(), CreatePokemonPayload.STAT_COUNT);
            writeInts(buffer, entry.evs(), CreatePokemonPayload.STAT_COUNT);
            buffer.writeResourceLocation(entry.natureId());
            buffer.writeUtf(entry.abilityId(), 128);
            List<String> moveIds = entry.moveIds();
            for (int index = 0; index < CreatePokemonPayload.MOVE_COUNT; index++) {
                // Same padding rule as CreatePokemonPayload. Missing moves go out as "", and
                // anything past the fourth is dropped.
                buffer.writeUtf(index < moveIds.size() ? moveIds.get(index) : "", 128);
            }
        }
    }

    private static PartyPokemonPayload read(RegistryFriendlyByteBuf buffer) {
        // The count from the stream sets how many entries are decoded. Each loop pass consumes
        // exactly what one write pass produced.
        int size = buffer.readInt();
        List<Entry> entries = new ArrayList<>();
        for (int index = 0; index < size; index++) {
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
            List<String> moveIds = new ArrayList<>();
            for (int moveIndex = 0; moveIndex < CreatePokemonPayload.MOVE_COUNT; moveIndex++) {
                moveIds.add(buffer.readUtf(128));
            }
            // Arguments follow the record's component order. A mismatch would compile as long as
            // the types line up, but the fields would be silently swapped.
            entries.add(new Entry(slot, speciesId, formName, level, shiny, genderName, ivs, evs, natureId, abilityId, moveIds));
        }
        return new PartyPokemonPayload(entries);
    }

    private static void writeInts(RegistryFriendlyByteBuf buffer, int[] values, int size) {
        // Pads with zeros or truncates to size, just like CreatePokemonPayload's helper. For
        // example, {1,2} becomes 1,2,0,0,0,0.
        for (int index = 0; index < size; index++) {
            buffer.writeInt(index < values.length ? values[index] : 0);
        }
    }

    private static int[] readInts(RegistryFriendlyByteBuf buffer, int size) {
        // Reads a fixed number of ints taken from the caller's size, not from the stream.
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

    /**
     * One party member as decoded. ivs and evs always have six elements after read, and moveIds
     * has four. Records compare array components by reference, so two Entries holding equal stat
     * arrays are not equal().
     */
    public record Entry(
            int slot,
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
    ) {
    }
}
