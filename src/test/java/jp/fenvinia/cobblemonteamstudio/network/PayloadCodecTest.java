/*
 * Sends each network payload through its StreamCodec and reads it back, then checks what survives
 * the trip. roundTrip writes to a new buffer and decodes from that same buffer, so a test sees
 * only what the codec writes and reads. values builds one shared create payload whose stat arrays
 * are the wrong length on purpose and whose move list each test chooses. assertValues checks the
 * fields those tests share, which is every field except the moves.
 */
package jp.fenvinia.cobblemonteamstudio.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {
    private static final ResourceLocation MEOWTH = ResourceLocation.fromNamespaceAndPath("cobblemon", "meowth");
    private static final ResourceLocation JOLLY = ResourceLocation.fromNamespaceAndPath("cobblemon", "jolly");

    /**
     * The decode reads back exactly what encode wrote, in order, so any mismatch in field count or
     * order between the two halves of a codec shows up as a wrong value here.
     */
    private static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, payload);
        return codec.decode(buffer);
    }

    private static CreatePokemonPayload values(List<String> moves) {
        // Two IVs and seven EVs are given on purpose. The decoded arrays hold six each, so short
        // stat arrays are padded with zeros and the seventh EV (9) is dropped.
        return new CreatePokemonPayload(MEOWTH, "Alola", 55, true, "FEMALE", new int[]{31, 30}, new int[]{252, 4, 0, 0, 0, 252, 9},
                JOLLY, "technician", moves);
    }

    private static void assertValues(CreatePokemonPayload read) {
        assertEquals(MEOWTH, read.speciesId());
        assertEquals("Alola", read.formName());
        assertEquals(55, read.level());
        assertEquals(true, read.shiny());
        assertEquals("FEMALE", read.genderName());
        // The two given IVs, 31 and 30, followed by four zeros of padding.
        assertArrayEquals(new int[]{31, 30, 0, 0, 0, 0}, read.ivs());
        assertArrayEquals(new int[]{252, 4, 0, 0, 0, 252}, read.evs());
        assertEquals(JOLLY, read.natureId());
        assertEquals("technician", read.abilityId());
    }

    @Test
    void createPayloadPadsStatsAndMovesToTheirFixedCounts() {
        // Five moves go in, and only the first four come back, because the codec keeps a fixed
        // count of four.
        CreatePokemonPayload read = roundTrip(CreatePokemonPayload.CODEC, values(List.of("bite", "scratch", "growl", "fake_out", "extra")));

        assertValues(read);
        assertEquals(List.of("bite", "scratch", "growl", "fake_out"), read.moveIds());
    }

    @Test
    void updatePayloadCarriesTheSlotAndTheValues() {
        UpdatePartyPokemonPayload read = roundTrip(UpdatePartyPokemonPayload.CODEC, new UpdatePartyPokemonPayload(3, values(List.of("bite"))));

        assertEquals(3, read.slot());
        assertValues(read.values());
        // A single move comes back padded with three empty strings, so an empty string stands for
        // an empty move slot.
        assertEquals(List.of("bite", "", "", ""), read.values().moveIds());
    }

    @Test
    void partyPayloadKeepsEachEntrysSlot() {
        // Entry leads with its party slot and otherwise carries the same fields as the create
        // payload. Its moves have a blank second entry and only three items.
        PartyPokemonPayload.Entry entry = new PartyPokemonPayload.Entry(2, MEOWTH, "Alola", 55, true, "FEMALE", new int[]{31, 30},
                new int[]{252, 4, 0, 0, 0, 252}, JOLLY, "technician", List.of("bite", "", "growl"));

        PartyPokemonPayload read = roundTrip(PartyPokemonPayload.CODEC, new PartyPokemonPayload(List.of(entry)));

        assertEquals(1, read.entries().size());
        PartyPokemonPayload.Entry readEntry = read.entries().get(0);
        assertEquals(2, readEntry.slot());
        assertEquals(MEOWTH, readEntry.speciesId());
        assertEquals("Alola", readEntry.formName());
        assertEquals(55, readEntry.level());
        assertArrayEquals(new int[]{31, 30, 0, 0, 0, 0}, readEntry.ivs());
        assertArrayEquals(new int[]{252, 4, 0, 0, 0, 252}, readEntry.evs());
        assertEquals(JOLLY, readEntry.natureId());
        assertEquals("technician", readEntry.abilityId());
        // The blank second move keeps its place instead of closing up, and a fourth blank is added
        // to reach four.
        assertEquals(List.of("bite", "", "growl", ""), readEntry.moveIds());
    }

    @Test
    void openPayloadCarriesTheMode() {
        assertEquals(TeamStudioAccessMode.PLAYER_TOKEN,
                roundTrip(OpenTeamStudioPayload.CODEC, new OpenTeamStudioPayload(TeamStudioAccessMode.PLAYER_TOKEN)).mode());
    }

    @Test
    void selectSpeciesPayloadCarriesTheSpecies() {
        assertEquals(MEOWTH, roundTrip(SelectSpeciesPayload.CODEC, new SelectSpeciesPayload(MEOWTH)).speciesId());
    }

    @Test
    void emptyPayloadsDecodeToTheirOneInstance() {
        // assertSame on two separate round trips shows that decoding this empty payload returns
        // one shared instance, whatever instance was encoded.
        assertSame(roundTrip(RequestPartyPokemonPayload.CODEC, new RequestPartyPokemonPayload()),
                roundTrip(RequestPartyPokemonPayload.CODEC, new RequestPartyPokemonPayload()));
        assertEquals(new TeamStudioClientReadyPayload(), roundTrip(TeamStudioClientReadyPayload.CODEC, new TeamStudioClientReadyPayload()));
    }

    @Test
    void aStringPastItsCapIsRefused() {
        // The 33-character gender name is over the codec's cap for that field. The other empty
        // values are there only to fill the record.
        CreatePokemonPayload longGender = new CreatePokemonPayload(MEOWTH, "", 5, false, "G".repeat(33), new int[0], new int[0],
                JOLLY, "", List.of());

        assertThrows(IllegalArgumentException.class, () -> roundTrip(CreatePokemonPayload.CODEC, longGender));
    }
}
