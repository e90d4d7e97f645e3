/*
 * Full-screen editor for a species' four move slots, opened from and returning to a parent editor
 * screen. A left panel shows the slots and the APPLY and BACK buttons. A right panel lists the
 * legal moves. Mouse, wheel and keys all route into shared selection state, where selectedSlot
 * covers 0 to 5 (0 to 3 are slots, 4 is APPLY, 5 is BACK) and selectedMove and topMove index the
 * move list. Assigning a move writes straight into the caller's selectedMoves array. Every layout
 * and hit test works in unscaled UI coordinates derived from TeamStudioUiLayout.
 */
package jp.fenvinia.cobblemonteamstudio.client.gui;

import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class TeamStudioMoveEditorScreen extends Screen {
    private static final int WIDTH = 430;
    private static final int HEIGHT = 292;
    private static final int LIST_ROWS = 10;

    private final TeamStudioEditorScreen parent;
    private final Species species;
    /**
     * Same array object the caller passed in, so assignments here are visible to whoever holds it.
     * Only indices 0 to 3 are read or written as slots.
     */
    private final String[] selectedMoves;
    /**
     * Private copy of the legal moves, so later changes to the caller's list do not shift indices
     * here.
     */
    private final List<MoveTemplate> legalMoves;
    private int selectedSlot = 0;
    /**
     * Index into legalMoves of the highlighted row. topMove is the first visible row, and
     * listFocused picks which panel shows its highlight.
     */
    private int selectedMove = 0;
    private int topMove = 0;
    private boolean listFocused = true;

    public TeamStudioMoveEditorScreen(
        TeamStudioEditorScreen parent,
        Species species,
        String[] selectedMoves,
        List<MoveTemplate> legalMoves
    ) {
        super(Component.translatable("gui.cobblemonteamstudio.move_editor_title"));
        this.parent = parent;
        this.species = species;
        this.selectedMoves = selectedMoves;
        this.legalMoves = new ArrayList<>(legalMoves);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, this.width, this.height, 0xFF05080C);
        // Screen pixels are divided by scale so hit tests and the children see the same UI
        // coordinates that the scaled pose draws in.
        float scale = uiScale();
        int uiMouseX = TeamStudioUiLayout.toUi(mouseX, scale);
        int uiMouseY = TeamStudioUiLayout.toUi(mouseY, scale);
        graphics.pose().pushPose();
        graphics.pose().scale(scale, scale, 1.0F);
        int x = left();
        int y = top();

        renderFrame(graphics, x, y);
        drawScaledString(graphics, Component.literal("MOVE EDITOR").withStyle(ChatFormatting.BOLD), x + 22, y + 18, 0xFFFFFFFF, 0.90F, true);
        drawScaledString(graphics, this.species.getTranslatedName().copy().withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD), x + 244, y + 20, 0xFFFFFFFF, 0.90F, true);
        renderSlots(graphics);
        renderMoveList(graphics);
        // Buttons are highlighted through slot indices 4 and 5, reached by moving past the last
        // move slot.
        renderButton(graphics, x + 246, y + HEIGHT - 45, 68, "APPLY", !listFocused && selectedSlot == 4);
        renderButton(graphics, x + 324, y + HEIGHT - 45, 62, "BACK", !listFocused && selectedSlot == 5);

        super.render(graphics, uiMouseX, uiMouseY, delta);
        graphics.pose().popPose();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        float scale = uiScale();
        double uiMouseX = mouseX / scale;
        double uiMouseY = mouseY / scale;
        int slot = slotAt((int) uiMouseX, (int) uiMouseY);
        if (slot >= 0) {
            selectedSlot = slot;
            listFocused = false;
            playCursorSound();
            return true;
        }

        int move = moveAt((int) uiMouseX, (int) uiMouseY);
        if (move >= 0) {
            selectedMove = move;
            listFocused = true;
            assignSelectedMove();
            return true;
        }

        int x = left();
        int y = top();
        if (inside((int) uiMouseX, (int) uiMouseY, x + 246, y + HEIGHT - 45, 68, 18)) {
            closeToParent();
            return true;
        }
        if (inside((int) uiMouseX, (int) uiMouseY, x + 324, y + HEIGHT - 45, 62, 18)) {
            closeToParent();
            return true;
        }
        return super.mouseClicked(uiMouseX, uiMouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Wheel deltas are reduced to their sign and negated, so scrolling up lowers topMove by
        // one row. Only the view moves, and the selection stays where it was.
        scrollMoves(-(int) Math.signum(verticalAmount));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            closeToParent();
            return true;
        }
        // Left / right switch focus between the slot panel and the move list
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT) {
            listFocused = keyCode == GLFW.GLFW_KEY_RIGHT;
            // Slots 4 and 5 are buttons with no move, so the list only jumps to a slot's move for
            // slots 0 to 3.
            if (listFocused && selectedSlot < 4) {
                syncListToSlot();
            }
            playCursorSound();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP) {
            if (listFocused) {
                moveListSelection(-1);
            } else {
                moveSlotSelection(-1);
            }
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DOWN) {
            if (listFocused) {
                moveListSelection(1);
            } else {
                moveSlotSelection(1);
            }
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_PAGE_UP) {
            moveListSelection(-LIST_ROWS);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_PAGE_DOWN) {
            moveListSelection(LIST_ROWS);
            return true;
        }
        // Enter on the list assigns the highlighted move. On a button it closes. On a move slot it
        // moves focus to the list, positioned on that slot's current move.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_SPACE) {
            if (listFocused) {
                assignSelectedMove();
            } else if (selectedSlot >= 4) {
                closeToParent();
            } else {
                listFocused = true;
                syncListToSlot();
                playCursorSound();
            }
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void renderSlots(GuiGraphics graphics) {
        int x = left() + 26;
        int y = top() + 55;
        drawScaledString(graphics, Component.literal("Slots"), x, y - 16, 0xFFBFEFFF, 0.80F, true);
        for (int i = 0; i < 4; i++) {
            // Each slot row is 16 pixels tall with rows 32 pixels apart. slotAt uses the same
            // geometry, so the two must change together.
            renderRow(graphics, x, y + i * 32, 154, "Move " + (i + 1), moveDisplayName(selectedMoves[i]), !listFocused && selectedSlot == i);
        }
        drawScaledString(graphics, Component.literal("Left/right: panel  Enter: assign"), x, y + 140, 0xFFBFEFFF, 0.65F, false);
    }

    private void renderMoveList(GuiGraphics graphics) {
        int x = left() + 205;
        int y = top() + 55;
        drawScaledString(graphics, Component.literal("Usable Moves"), x, y - 16, 0xFFBFEFFF, 0.80F, true);
        // At most LIST_ROWS rows are drawn starting at topMove, each 18 pixels apart, matching
        // moveAt.
        int end = Math.min(this.legalMoves.size(), topMove + LIST_ROWS);
        for (int i = topMove; i < end; i++) {
            MoveTemplate move = this.legalMoves.get(i);
            renderRow(graphics, x, y + (i - topMove) * 18, 184, move.getDisplayName().getString(), move.getName(), listFocused && selectedMove == i);
        }
        renderScrollbar(graphics, x + 188, y, 126);
    }

    private void renderRow(GuiGraphics graphics, int x, int y, int width, String label, String value, boolean selected) {
        // Three nested fills make a dark border, a coloured rim and a dark inner face. The
        // selected state swaps in a gold palette.
        graphics.fill(x, y, x + width, y + 16, selected ? 0xFF6D5F18 : 0xFF092D40);
        graphics.fill(x + 1, y + 1, x + width - 1, y + 15, selected ? 0xFFFFE36E : 0xFF6BDDF7);
        graphics.fill(x + 2, y + 2, x + width - 2, y + 14, selected ? 0xFF403609 : 0xFF06364F);
        drawScaledString(graphics, Component.literal(label), x + 5, y + 5, 0xFFFFFFFF, 0.64F, false);
        drawScaledString(graphics, Component.literal(value), x + width - 70, y + 5, 0xFFBFEFFF, 0.58F, false);
    }

    private void renderButton(GuiGraphics graphics, int x, int y, int width, String label, boolean selected) {
        graphics.fill(x, y, x + width, y + 18, selected ? 0xFFFFE36E : 0xFF6BDDF7);
        graphics.fill(x + 2, y + 2, x + width - 2, y + 16, selected ? 0xFF403609 : 0xFF092D40);
        drawScaledString(graphics, Component.literal(label), x + 8, y + 6, 0xFFFFFFFF, 0.72F, true);
    }

    private void renderFrame(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y + 8, x + WIDTH, y + HEIGHT - 4, 0xFF2B0A10);
        graphics.fill(x + 2, y + 10, x + WIDTH - 2, y + HEIGHT - 6, 0xFFEF4B4B);
        graphics.fill(x + 8, y + 16, x + WIDTH - 8, y + HEIGHT - 12, 0xFF8D1724);
        graphics.fill(x + 14, y + 22, x + WIDTH - 14, y + HEIGHT - 18, 0xFF142B3E);
        drawPanel(graphics, x + 18, y + 38, x + 188, y + HEIGHT - 28);
        drawPanel(graphics, x + 197, y + 38, x + WIDTH - 18, y + HEIGHT - 28);
    }

    private void drawPanel(GuiGraphics graphics, int left, int top, int right, int bottom) {
        graphics.fill(left, top, right, bottom, 0xFF031822);
        graphics.fill(left + 2, top + 2, right - 2, bottom - 2, 0xFF6BDDF7);
        graphics.fill(left + 4, top + 4, right - 4, bottom - 4, 0xFF06364F);
    }

    private void renderScrollbar(GuiGraphics graphics, int x, int y, int height) {
        // Returning early when everything fits also guarantees maxTop is positive below, so the
        // division cannot be by zero.
        if (legalMoves.size() <= LIST_ROWS) {
            return;
        }
        graphics.fill(x, y, x + 3, y + height, 0xFF3A96B6);
        // Example: 25 moves and height 126 give a handle of max(18, 1260/25) = 50. maxTop is 15,
        // so at topMove 15 the handle sits at y + 76, touching the bottom.
        int handleHeight = Math.max(18, height * LIST_ROWS / legalMoves.size());
        int maxTop = Math.max(0, legalMoves.size() - LIST_ROWS);
        int handleY = y + (height - handleHeight) * topMove / maxTop;
        graphics.fill(x, handleY, x + 3, handleY + handleHeight, 0xFFFFFFFF);
    }

    private void assignSelectedMove() {
        // Needs a non-empty list and a real move slot. selectedMove is assumed to be within the
        // list's bounds.
        if (legalMoves.isEmpty() || selectedSlot < 0 || selectedSlot >= 4) {
            return;
        }
        String moveId = legalMoves.get(selectedMove).getName();
        int existingSlot = selectedSlotFor(moveId);
        // A move already in another slot swaps places with the current one
        if (existingSlot >= 0 && existingSlot != selectedSlot) {
            selectedMoves[existingSlot] = selectedMoves[selectedSlot];
        }
        selectedMoves[selectedSlot] = moveId;
        playSelectSound();
    }

    private void syncListToSlot() {
        // If the slot's move is not in the list, such as an empty slot, the selection and scroll
        // stay unchanged.
        String moveId = selectedMoves[selectedSlot];
        for (int i = 0; i < legalMoves.size(); i++) {
            if (legalMoves.get(i).getName().equals(moveId)) {
                selectedMove = i;
                ensureMoveVisible();
                return;
            }
        }
    }

    private void moveSlotSelection(int amount) {
        int previous = selectedSlot;
        // Clamped to 0 through 5 with no wrapping. The cursor sound plays only on an actual
        // change.
        selectedSlot = Math.max(0, Math.min(5, selectedSlot + amount));
        if (previous != selectedSlot) {
            playCursorSound();
        }
    }

    private void moveListSelection(int amount) {
        if (legalMoves.isEmpty()) {
            return;
        }
        int previous = selectedMove;
        // Clamped to the list's bounds, so page keys stop at the first or last move instead of
        // wrapping.
        selectedMove = Math.max(0, Math.min(legalMoves.size() - 1, selectedMove + amount));
        ensureMoveVisible();
        if (previous != selectedMove) {
            playCursorSound();
        }
    }

    private void scrollMoves(int amount) {
        int previousTop = topMove;
        // topMove ranges from 0 to size minus LIST_ROWS, and stays 0 when all moves fit.
        topMove = Math.max(0, Math.min(Math.max(0, legalMoves.size() - LIST_ROWS), topMove + amount));
        if (previousTop != topMove) {
            playCursorSound();
        }
    }

    /**
     * Scrolls the minimum amount needed. Example: with topMove 0 and selectedMove 12, topMove
     * becomes 3, showing rows 3 to 12.
     */
    private void ensureMoveVisible() {
        if (selectedMove < topMove) {
            topMove = selectedMove;
        } else if (selectedMove >= topMove + LIST_ROWS) {
            topMove = selectedMove - LIST_ROWS + 1;
        }
    }

    private int slotAt(int mouseX, int mouseY) {
        int x = left() + 26;
        int y = top() + 55;
        for (int i = 0; i < 4; i++) {
            // Gaps between slot rows match no slot and fall through to the other hit tests.
            if (inside(mouseX, mouseY, x, y + i * 32, 154, 16)) {
                return i;
            }
        }
        return -1;
    }

    private int moveAt(int mouseX, int mouseY) {
        int x = left() + 205;
        int y = top() + 55;
        if (!inside(mouseX, mouseY, x, y, 184, LIST_ROWS * 18)) {
            return -1;
        }
        // Integer division by the 18-pixel pitch picks the row. Example: 40 pixels below the list
        // top is row 2, or topMove + 2. Positions past the last move return -1.
        int index = topMove + ((mouseY - y) / 18);
        return index < legalMoves.size() ? index : -1;
    }

    private void closeToParent() {
        playSelectSound();
        // minecraft is the client field Screen sets on init. The parent instance is reopened
        // rather than rebuilt.
        this.minecraft.setScreen(parent);
    }

    private String moveDisplayName(String moveId) {
        for (MoveTemplate move : legalMoves) {
            if (move.getName().equals(moveId)) {
                return move.getDisplayName().getString();
            }
        }
        // Any id not among the legal moves, null included, shows as a dash.
        return "-";
    }

    private int selectedSlotFor(String moveId) {
        // Empty ids never count as occupying a slot, so blank slots are never swapped.
        if (moveId == null || moveId.isBlank()) {
            return -1;
        }
        for (int i = 0; i < selectedMoves.length; i++) {
            if (moveId.equals(selectedMoves[i])) {
                return i;
            }
        }
        return -1;
    }

    private static boolean inside(int mouseX, int mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private int left() {
        return TeamStudioUiLayout.left(this.width, WIDTH, uiScale());
    }

    private int top() {
        return TeamStudioUiLayout.top(this.height, HEIGHT, uiScale());
    }

    private float uiScale() {
        return TeamStudioUiLayout.scaleFor(this.width, this.height, WIDTH, HEIGHT);
    }

    private void playCursorSound() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(CobblemonSounds.GUI_CLICK, 1.0F));
    }

    private void playSelectSound() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(CobblemonSounds.GUI_CLICK, 1.2F));
    }

    private void drawScaledString(GuiGraphics graphics, Component text, int x, int y, int color, float scale, boolean shadow) {
        graphics.pose().pushPose();
        // The z offset of 150 lifts the text above the fills drawn at the default depth.
        graphics.pose().translate(x, y, 150.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        graphics.drawString(this.font, text, 0, 0, color, shadow);
        graphics.pose().popPose();
    }
}
