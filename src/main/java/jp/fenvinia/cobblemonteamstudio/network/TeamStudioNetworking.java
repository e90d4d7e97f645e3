/*
 * Wires up the server side of the team studio. It registers the payload types and the
 * client-to-server receivers, and each receiver runs its handler on the server thread, which
 * checks permission before acting. A request to open the studio is sent at once only if the client
 * has already said it is ready. Otherwise the request waits in a pending map and is retried after
 * each server tick for up to 100 ticks, after which the player is told a client is required. The
 * access mode last chosen for each player decides who may use the party editor and whether party
 * updates charge a token cost, and all per-player state is dropped when the player quits.
 */
package jp.fenvinia.cobblemonteamstudio.network;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.storage.party.PartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import jp.fenvinia.cobblemonteamstudio.server.TeamStudioPokemonCreator;
import jp.fenvinia.cobblemonteamstudio.util.TeamStudioPermissions;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class TeamStudioNetworking {
    /**
     * Number of failed retries allowed before a deferred open gives up; tickPendingOpens
     * decrements it once per tick in which tryOpen fails.
     */
    private static final int OPEN_RETRY_TICKS = 100;
    /**
     * Open requests made before the client was ready. An entry leaves when the open succeeds, when
     * the player is no longer online, or when its countdown ends.
     */
    private static final Map<UUID, PendingOpen> PENDING_OPENS = new HashMap<>();
    /**
     * Last mode passed to openFor for each player. It stays after the screen opens so later party
     * requests still see it, and accessMode treats a missing entry as ADMIN.
     */
    private static final Map<UUID, TeamStudioAccessMode> ACTIVE_MODES = new HashMap<>();
    /**
     * Players whose client has sent the ready payload; tryOpen sends the open payload only to
     * these.
     */
    private static final Set<UUID> CLIENT_READY_PLAYERS = new HashSet<>();
    /**
     * Set on the first call so that repeated calls do not register the receivers and event
     * listeners a second time.
     */
    private static boolean registered;

    private TeamStudioNetworking() {
    }

    public static void registerCommon() {
        if (registered) return;
        registered = true;

        // The two server-to-client payload types are registered here only in the server
        // environment, while the receivers below are registered in every environment.
        if (Platform.getEnvironment() == Env.SERVER) {
            NetworkManager.registerS2CPayloadType(OpenTeamStudioPayload.TYPE, OpenTeamStudioPayload.CODEC);
            NetworkManager.registerS2CPayloadType(PartyPokemonPayload.TYPE, PartyPokemonPayload.CODEC);
        }

        // context.queue runs the handler on the main server thread instead of the network thread,
        // so party storage is touched from one thread. The cast holds because these are
        // client-to-server packets.
        NetworkManager.registerReceiver(NetworkManager.c2s(), SelectSpeciesPayload.TYPE, SelectSpeciesPayload.CODEC, (payload, context) ->
                context.queue(() -> handleSelection((ServerPlayer) context.getPlayer(), payload))
        );

        NetworkManager.registerReceiver(NetworkManager.c2s(), CreatePokemonPayload.TYPE, CreatePokemonPayload.CODEC, (payload, context) ->
                context.queue(() -> handleCreation((ServerPlayer) context.getPlayer(), payload))
        );

        NetworkManager.registerReceiver(NetworkManager.c2s(), RequestPartyPokemonPayload.TYPE, RequestPartyPokemonPayload.CODEC, (payload, context) ->
                context.queue(() -> handlePartyRequest((ServerPlayer) context.getPlayer()))
        );

        NetworkManager.registerReceiver(NetworkManager.c2s(), UpdatePartyPokemonPayload.TYPE, UpdatePartyPokemonPayload.CODEC, (payload, context) ->
                context.queue(() -> handlePartyUpdate((ServerPlayer) context.getPlayer(), payload))
        );

        NetworkManager.registerReceiver(NetworkManager.c2s(), TeamStudioClientReadyPayload.TYPE, TeamStudioClientReadyPayload.CODEC, (payload, context) ->
                context.queue(() -> handleClientReady((ServerPlayer) context.getPlayer()))
        );

        // Retries deferred opens once after every server tick.
        TickEvent.SERVER_POST.register(TeamStudioNetworking::tickPendingOpens);
        // Because all three entries are cleared, a player who reconnects must send the ready
        // payload again before anything opens, and starts in the default ADMIN mode.
        PlayerEvent.PLAYER_QUIT.register(player -> {
            UUID playerId = player.getUUID();
            PENDING_OPENS.remove(playerId);
            ACTIVE_MODES.remove(playerId);
            CLIENT_READY_PLAYERS.remove(playerId);
        });
    }

    public static void openFor(ServerPlayer player) {
        openFor(player, TeamStudioAccessMode.ADMIN);
    }

    public static void openPlayerBuilderFor(ServerPlayer player) {
        openFor(player, TeamStudioAccessMode.PLAYER_TOKEN);
    }

    /**
     * The mode is stored before the open is tried, so permission checks see it even while the open
     * is still pending. Any older pending request is replaced, so only the latest mode is retried,
     * with a fresh 100-tick countdown.
     */
    public static void openFor(ServerPlayer player, TeamStudioAccessMode mode) {
        ACTIVE_MODES.put(player.getUUID(), mode);
        PENDING_OPENS.remove(player.getUUID());
        if (tryOpen(player, mode)) return;

        PENDING_OPENS.put(player.getUUID(), new PendingOpen(OPEN_RETRY_TICKS, mode));
    }

    /**
     * An explicit iterator lets entries be removed while the map is walked without a
     * ConcurrentModificationException.
     */
    private static void tickPendingOpens(MinecraftServer server) {
        Iterator<Map.Entry<UUID, PendingOpen>> iterator = PENDING_OPENS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PendingOpen> entry = iterator.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // The player is not online on this server, so the request is dropped without a
            // message.
            if (player == null) {
                iterator.remove();
                continue;
            }

            if (tryOpen(player, entry.getValue().mode)) {
                iterator.remove();
                continue;
            }

            // Example: a request that starts at 100 and fails on every tick reaches 0 on its
            // hundredth failed tick, and the player then gets the message and the entry is
            // removed.
            PendingOpen pendingOpen = entry.getValue();
            pendingOpen.remainingTicks--;
            if (pendingOpen.remainingTicks <= 0) {
                player.sendSystemMessage(Component.translatable("message.cobblemonteamstudio.client_required"));
                iterator.remove();
            }
        }
    }

    /**
     * Returns true only once the open payload, carrying the mode, has actually been sent.
     */
    private static boolean tryOpen(ServerPlayer player, TeamStudioAccessMode mode) {
        if (!CLIENT_READY_PLAYERS.contains(player.getUUID())) return false;

        NetworkManager.sendToPlayer(player, new OpenTeamStudioPayload(mode));
        return true;
    }

    private static void handleClientReady(ServerPlayer player) {
        CLIENT_READY_PLAYERS.add(player.getUUID());
    }

    /**
     * Only the tool permission allows picking a species here; token mode does not.
     */
    private static void handleSelection(ServerPlayer player, SelectSpeciesPayload payload) {
        if (!TeamStudioPermissions.canUseTool(player)) {
            player.sendSystemMessage(Component.translatable("message.cobblemonteamstudio.no_permission"));
            return;
        }

        // An identifier with no matching species is reported back to the player with its raw text
        // and goes no further.
        Species species = PokemonSpecies.getByIdentifier(payload.speciesId());
        if (species == null) {
            player.sendSystemMessage(Component.translatable(
                    "message.cobblemonteamstudio.unknown_species",
                    payload.speciesId().toString()
            ));
            return;
        }

        TeamStudioPokemonCreator.addSpecies(player, species);
    }

    private static void handleCreation(ServerPlayer player, CreatePokemonPayload payload) {
        if (!TeamStudioPermissions.canUseTool(player)) {
            player.sendSystemMessage(Component.translatable("message.cobblemonteamstudio.no_permission"));
            return;
        }

        Species species = PokemonSpecies.getByIdentifier(payload.speciesId());
        if (species == null) {
            player.sendSystemMessage(Component.translatable(
                    "message.cobblemonteamstudio.unknown_species",
                    payload.speciesId().toString()
            ));
            return;
        }

        // A failure while building the Pokémon is reported by species name and its stack trace
        // printed, instead of escaping the queued task.
        try {
            TeamStudioPokemonCreator.addConfigured(player, species, payload);
        } catch (RuntimeException exception) {
            player.sendSystemMessage(Component.translatable(
                    "message.cobblemonteamstudio.add_failed",
                    species.getTranslatedName()
            ));
            exception.printStackTrace();
        }
    }

    /**
     * Sends a snapshot of the player's own party, allowed by either the tool permission or token
     * mode.
     */
    private static void handlePartyRequest(ServerPlayer player) {
        if (!canUsePartyEditor(player)) {
            player.sendSystemMessage(Component.translatable("message.cobblemonteamstudio.no_permission"));
            return;
        }

        NetworkManager.sendToPlayer(player, new PartyPokemonPayload(partyEntries(player)));
    }

    private static void handlePartyUpdate(ServerPlayer player, UpdatePartyPokemonPayload payload) {
        if (!canUsePartyEditor(player)) {
            player.sendSystemMessage(Component.translatable("message.cobblemonteamstudio.no_permission"));
            return;
        }

        Species species = PokemonSpecies.getByIdentifier(payload.values().speciesId());
        if (species == null) {
            player.sendSystemMessage(Component.translatable(
                    "message.cobblemonteamstudio.unknown_species",
                    payload.values().speciesId().toString()
            ));
            return;
        }

        // Token mode takes priority: a player who has the tool permission but was last opened in
        // PLAYER_TOKEN mode still goes through the token-cost update.
        try {
            if (accessMode(player).playerTokenMode()) {
                TeamStudioPokemonCreator.updatePartyPokemonWithTokenCost(player, payload.slot(), species, payload.values());
            } else {
                TeamStudioPokemonCreator.updatePartyPokemon(player, payload.slot(), species, payload.values());
            }
            // The whole party is sent again after a successful update so the client shows what is
            // actually stored.
            NetworkManager.sendToPlayer(player, new PartyPokemonPayload(partyEntries(player)));
        } catch (RuntimeException exception) {
            player.sendSystemMessage(Component.translatable("message.cobblemonteamstudio.update_failed"));
            exception.printStackTrace();
        }
    }

    private static boolean canUsePartyEditor(ServerPlayer player) {
        // Either condition is enough; for example, a player without the tool permission who was
        // opened through openPlayerBuilderFor passes on the second operand.
        return TeamStudioPermissions.canUseTool(player) || accessMode(player).playerTokenMode();
    }

    /**
     * Players with no recorded mode, such as those who quit and rejoined, count as ADMIN, which
     * the callers then gate with canUseTool.
     */
    private static TeamStudioAccessMode accessMode(ServerPlayer player) {
        return ACTIVE_MODES.getOrDefault(player.getUUID(), TeamStudioAccessMode.ADMIN);
    }

    /**
     * Builds one entry per occupied slot and skips empty ones, so each entry keeps its real slot
     * index and the list can have gaps, for example slots 0 and 2 only.
     */
    private static List<PartyPokemonPayload.Entry> partyEntries(ServerPlayer player) {
        PartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        List<PartyPokemonPayload.Entry> entries = new ArrayList<>();
        // Fixed stat order: the ivs and evs arrays are filled in this order, with HP first and
        // speed last.
        List<Stat> stats = List.of(Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED);

        for (int slot = 0; slot < party.size(); slot++) {
            Pokemon pokemon = party.get(slot);
            if (pokemon == null) continue;

            int[] ivs = new int[stats.size()];
            int[] evs = new int[stats.size()];
            for (int i = 0; i < stats.size(); i++) {
                ivs[i] = pokemon.getIvs().getOrDefault(stats.get(i));
                evs[i] = pokemon.getEvs().getOrDefault(stats.get(i));
            }

            List<String> moves = new ArrayList<>();
            // getMovesWithNulls keeps empty move slots, and each becomes an empty string, so list
            // positions match move-set positions.
            for (Move move : pokemon.getMoveSet().getMovesWithNulls()) {
                moves.add(move == null ? "" : move.getTemplate().getName());
            }

            entries.add(new PartyPokemonPayload.Entry(
                    slot,
                    pokemon.getSpecies().getResourceIdentifier(),
                    pokemon.getForm().getName(),
                    pokemon.getLevel(),
                    pokemon.getShiny(),
                    pokemon.getGender().name(),
                    ivs,
                    evs,
                    pokemon.getNature().getName(),
                    pokemon.getAbility().getTemplate().getName(),
                    moves
            ));
        }

        return entries;
    }

    /**
     * Holds the countdown and the requested mode for one deferred open; tickPendingOpens
     * decrements remainingTicks in place.
     */
    private static final class PendingOpen {
        private int remainingTicks;
        private final TeamStudioAccessMode mode;

        private PendingOpen(int remainingTicks, TeamStudioAccessMode mode) {
            this.remainingTicks = remainingTicks;
            this.mode = mode;
        }
    }
}
