/*
 * Works the Pokemon editor reached from the CREATE tab: each control by mouse and by keys, repeat
 * while the mouse is held, the EV step and caps, a single payload per CONFIRM, and BACK or Escape
 * returning to the studio without sending anything. Each test joins its own player, so party slot
 * 0 holds the Pikachu it built.
 */
package jp.fenvinia.cobblemonteamstudio.client.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.awt.image.BufferedImage;
import java.util.List;

import jp.fenvinia.cobblemonteamstudio.Game;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The editor for Pikachu, opened from the CREATE tab. Its controls, in screen coordinates: IVs at x 60 and EVs at
 * x 160, one row each from y 65 down by 19; level at (60, 185); shiny (60, 205); gender (160, 205); nature
 * (60, 226); ability (160, 226); moves (60, 247); CONFIRM (300, 260); BACK (380, 260).
 */
class TeamStudioEditorScreenTest {
    private static ServerPlayer openPikachuEditor(String name) {
        ServerPlayer player = Game.join(name);
        // Three Right presses from the first grid entry select Pikachu, and Enter opens its
        // editor.
        Game.act("op 2", "/teamstudio", "key RIGHT", "key RIGHT", "key RIGHT", "key ENTER");
        assertInstanceOf(TeamStudioEditorScreen.class, Game.screen());
        return player;
    }

    @Test
    void eachControlChangesByMouseAndByKeys() {
        ServerPlayer player = openPikachuEditor("Tuner");
        // A right click lowers the HP IV and Shift+Left takes it to 0; the Attack IV goes down
        // twice and up twice, so it ends where it began, at 31.
        Game.act("click 60 65 right", "key shift+LEFT", "click 60 84 right", "key LEFT", "key RIGHT", "key RIGHT");
        // Two left clicks and one right click on the level, then Shift+Right, which must leave the
        // level at 100.
        Game.act("click 60 185", "click 60 185", "click 60 185 right", "key shift+RIGHT");
        // One left click each on shiny, gender, nature and ability gives shiny, male, hasty and
        // static.
        Game.act("click 60 205", "click 160 205", "click 60 226", "click 160 226");
        Game.act("click 300 260");

        Pokemon pikachu = Game.party(player, 0);
        assertArrayEquals(new int[]{0, 31, 31, 31, 31, 31}, Game.stats(pikachu.getIvs()));
        assertEquals(100, pikachu.getLevel());
        assertTrue(pikachu.getShiny());
        assertEquals(Gender.MALE, pikachu.getGender());
        assertEquals("hasty", pikachu.getNature().getName().path());
        assertEquals("static", pikachu.getAbility().getTemplate().getName());
        assertEquals("Added Pikachu to your party.", Game.lastMessage(player));
    }

    @Test
    void holdingTheMouseRepeatsUntilItIsReleased() throws InterruptedException {
        ServerPlayer player = openPikachuEditor("Holder");
        Screen editor = Game.screen();
        GuiGraphics graphics = new GuiGraphics(new BufferedImage(480, 320, BufferedImage.TYPE_INT_ARGB));

        // A press, a render while held 420 ms later, then a release and one more render; the
        // expected 12 allows the press and one repeat, and nothing after mouseReleased.
        editor.mouseClicked(60, 185, 0);
        editor.render(graphics, 60, 185, 0.0F);
        Thread.sleep(420);
        editor.render(graphics, 60, 185, 0.0F);
        editor.mouseReleased(60, 185, 0);
        Thread.sleep(100);
        editor.render(graphics, 60, 185, 0.0F);
        Game.act("click 300 260");

        assertEquals(12, Game.party(player, 0).getLevel());
    }

    @Test
    void evsStepByFourUpTo252EachAnd510InAll() {
        ServerPlayer player = openPikachuEditor("Trainer");
        // +4, +4, then -4 leaves the HP EV at 4.
        Game.act("click 160 65", "click 160 65", "click 160 65 right");
        // Attack reaches 252 with Shift+Right and Defense likewise; with 4 + 252 + 252 = 508
        // spent, the first Right on the fourth row can add only 2 and the second adds nothing.
        Game.act("click 160 84", "key shift+RIGHT", "key DOWN", "key shift+RIGHT", "key DOWN", "key RIGHT", "key RIGHT");
        // With 510 spent, the last EV cannot rise at all.
        Game.act("click 160 160", "click 300 260");

        // The row at y 160 is 65 + 5 × 19, the sixth stat, which stays at 0.
        assertArrayEquals(new int[]{4, 252, 252, 2, 0, 0}, Game.stats(Game.party(player, 0).getEvs()));
    }

    @Test
    void confirmSendsOneCreatePayloadAndCloses() {
        ServerPlayer player = openPikachuEditor("Confirmer");
        Screen editor = Game.screen();
        Game.act("click 300 260");
        assertNull(Game.screen());

        // The closed editor still gets Enter; it must not send a second create payload, so there
        // is one message and slot 1 stays empty.
        editor.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
        Main.tick(1);
        assertEquals(1, player.getMessages().size());
        assertNull(Game.party(player, 1));
    }

    @Test
    void backAndEscapeReturnToTheStudio() {
        ServerPlayer player = openPikachuEditor("Returner");
        Game.act("click 380 260");
        assertInstanceOf(TeamStudioScreen.class, Game.screen());
        // Enter on the studio reopens the editor, and Escape from there goes back to the studio as
        // BACK did.
        Game.act("key ENTER", "key ESCAPE");
        assertInstanceOf(TeamStudioScreen.class, Game.screen());
        // No message at all shows that neither exit sent a payload.
        assertEquals(List.of(), player.getMessages());
    }
}
