package jp.fenvinia.cobblemonteamstudio.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.List;

import jp.fenvinia.cobblemonteamstudio.Game;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/**
 * Pikachu's editor starts with growl, tail_whip, quick_attack and thunder_wave. The move editor lists its legal
 * moves by name (Fake Out, Growl, Quick Attack, Tail Whip, Thunder Shock, Thunder Wave) from (240, 75) down by 18;
 * the slots are at (60, 75) down by 32; APPLY is at (280, 266) and BACK at (360, 266).
 */
class TeamStudioMoveEditorScreenTest {
    private static ServerPlayer openMoveEditor(String name) {
        ServerPlayer player = Game.join(name);
        Game.act("op 2", "/teamstudio", "key RIGHT", "key RIGHT", "key RIGHT", "key ENTER", "click 60 247");
        assertInstanceOf(TeamStudioMoveEditorScreen.class, Game.screen());
        return player;
    }

    @Test
    void assigningAMoveFromAnotherSlotSwapsThemAndApplyKeepsTheSlots() {
        ServerPlayer player = openMoveEditor("Swapper");
        // Slot 1 takes Fake Out, which no slot held, so Growl drops out. Slot 2 takes Thunder
        // Wave, the sixth name at y 165, and slot 4 gets Tail Whip in exchange.
        Game.act("click 60 75", "click 240 75", "click 60 107", "click 240 165", "click 280 266");
        assertInstanceOf(TeamStudioEditorScreen.class, Game.screen());
        Game.act("click 300 260");

        assertEquals(List.of("fake_out", "thunder_wave", "quick_attack", "tail_whip"), Game.moveNames(Game.party(player, 0)));
    }

    @Test
    void keysAssignTooAndBackKeepsTheSlots() {
        ServerPlayer player = openMoveEditor("KeyMover");
        // The list starts on Fake Out for the first slot; Down, Down is Quick Attack, already in the third slot.
        Game.act("key DOWN", "key DOWN", "key ENTER", "key LEFT", "key DOWN", "key DOWN", "key DOWN", "key DOWN", "key DOWN", "key ENTER");
        // The editor comes back with the earlier swap kept: Quick Attack in the first slot, Growl
        // in the third.
        assertInstanceOf(TeamStudioEditorScreen.class, Game.screen());
        Game.act("click 300 260");

        assertEquals(List.of("quick_attack", "tail_whip", "growl", "thunder_wave"), Game.moveNames(Game.party(player, 0)));
    }
}
