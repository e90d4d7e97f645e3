/*
 * Draws a scaled studio screen for picking a Pokémon, then opens TeamStudioEditorScreen for it, in
 * one of two modes. CREATE mode lists every registered species in a searchable, scrollable
 * four-column grid, with a form selector and a preview. PARTY mode shows party entries received
 * through setPartyPokemon, after a RequestPartyPokemonPayload is sent to the server. Rendering and
 * input share one set of layout constants and the same mouse-to-cell math, so drawn cells and
 * hit-tested cells line up. The grid-render pass records the hovered index, and later clicks and
 * the detail panel read it. The access mode decides whether CREATE is offered at all.
 */
package jp.fenvinia.cobblemonteamstudio.client.gui;

import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.aspects.PokemonAspectsKt;

import dev.architectury.networking.NetworkManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import jp.fenvinia.cobblemonteamstudio.network.PartyPokemonPayload;
import jp.fenvinia.cobblemonteamstudio.network.RequestPartyPokemonPayload;
import jp.fenvinia.cobblemonteamstudio.network.TeamStudioAccessMode;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.lwjgl.glfw.GLFW;

/**
 * All coordinates are in a fixed BASE_WIDTH by BASE_HEIGHT design space. render scales the pose by
 * uiScale and converts mouse positions back, so every layout constant below stays the same at any
 * window size.
 */
public class TeamStudioScreen extends Screen {
    private static final int BASE_WIDTH = 430;
    private static final int BASE_HEIGHT = 292;
    private static final int LIST_X = 24;
    private static final int LIST_Y = 62;
    private static final int LIST_WIDTH = 170;
    /**
     * Exactly VISIBLE_ROWS rows of ROW_HEIGHT (4 × 41 = 164), so the hit test in speciesIndexAt
     * never yields a fifth row.
     */
    private static final int LIST_HEIGHT = 164;
    private static final int DETAIL_X = 215;
    private static final int DETAIL_Y = 48;
    private static final int DETAIL_WIDTH = 190;
    private static final int DETAIL_HEIGHT = 210;
    private static final int PREVIEW_X = 310;
    private static final int PREVIEW_TOP_OFFSET = 58;
    private static final int PREVIEW_BOTTOM_OFFSET = 34;
    private static final int PREVIEW_MODEL_Y_OFFSET = -13;
    /**
     * A slot plus its spacing gives a 42-unit column pitch, and four columns span 164 of the
     * 170-unit list width.
     */
    private static final int SLOT_SIZE = 38;
    private static final int SLOT_SPACING = 4;
    private static final int COLUMNS = 4;
    private static final int ROW_HEIGHT = 41;
    private static final int VISIBLE_ROWS = 4;
    private static final int TAB_Y = 30;
    private static final int TAB_WIDTH = 75;
    private static final int TAB_HEIGHT = 13;
    private static final int ACTION_BUTTON_WIDTH = 86;
    private static final int ACTION_BUTTON_HEIGHT = 16;
    /**
     * Parallel to BASE_STAT_ORDER: index i of one labels index i of the other, so both arrays must
     * keep the same order and length.
     */
    private static final String[] STAT_LABELS = {"H", "A", "B", "C", "D", "S"};
    private static final Stat[] BASE_STAT_ORDER = {
            Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED
    };
    private static final ResourceLocation GLOBE = cobblemon("textures/gui/pokedex/globe_icon.png");

    /**
     * Every species sorted once in the constructor. applyFilter rebuilds filteredSpecies from it,
     * so this order is the order shown in the grid.
     */
    private final List<Species> allSpecies = new ArrayList<>();
    /**
     * The list the grid, scrollbar, keyboard movement and CREATE-mode selectedIndex all index
     * into.
     */
    private final List<Species> filteredSpecies = new ArrayList<>();
    /**
     * Party snapshot, replaced whole by setPartyPokemon. Entries are found by their own slot
     * number, not by list position.
     */
    private final List<PartyPokemonPayload.Entry> partyPokemon = new ArrayList<>();
    /**
     * Grid and detail previews keep separate animation states, so the large preview of a species
     * does not share its floating motion with that species' small grid cell.
     */
    private final Map<String, FloatingState> gridPreviewStates = new HashMap<>();
    private final Map<String, FloatingState> detailPreviewStates = new HashMap<>();
    private final TeamStudioAccessMode accessMode;

    private Mode mode = Mode.CREATE;
    private EditBox searchBox;
    private int topRow = 0;
    /**
     * Set on every frame by the active grid-render method, or -1 when the mouse is over no cell.
     * Clicks and the detail panel read the value from the last drawn frame.
     */
    private int hoveredIndex = -1;
    /**
     * In CREATE mode this is an index into filteredSpecies, or -1 when the filter leaves nothing.
     * In PARTY mode it is a party slot number.
     */
    private int selectedIndex = 0;
    /**
     * Together with selectedFormIndex, this remembers one form choice for one species.
     * selectedForm resets the index to 0 as soon as a different species is asked about.
     */
    private ResourceLocation selectedFormSpeciesId = null;
    private int selectedFormIndex = 0;
    /**
     * Zero means no frame has been timed yet, so animationTicks treats the first call specially.
     */
    private long lastAnimationMillis = 0L;

    public TeamStudioScreen() {
        this(TeamStudioAccessMode.ADMIN);
    }

    public TeamStudioScreen(TeamStudioAccessMode accessMode) {
        super(Component.translatable("gui.cobblemonteamstudio.title", 1, 1));
        this.accessMode = accessMode;
        // In player-token mode the screen starts in PARTY, and canUseCreateMode keeps it out of
        // CREATE for its whole life.
        this.mode = accessMode.playerTokenMode() ? Mode.PARTY : Mode.CREATE;
        allSpecies.addAll(PokemonSpecies.getSpecies());
        // Species without a national dex number sort last.
        allSpecies.sort(Comparator
                .comparingInt((Species species) -> species.getNationalPokedexNumber() <= 0 ? Integer.MAX_VALUE
                        : species.getNationalPokedexNumber())
                .thenComparing(species -> species.getResourceIdentifier().toString()));
        // The filter starts empty, so the visible list starts as the full sorted list with
        // selectedIndex 0.
        filteredSpecies.addAll(allSpecies);
    }

    @Override
    protected void init() {
        int x = left();
        int y = top();
        // init runs again when the window is resized. Reading the old box first carries the typed
        // query over to the new box.
        String query = searchBox == null ? "" : searchBox.getValue();
        searchBox = new EditBox(font, x + LIST_X + 8, y + 46, LIST_WIDTH - 18, 11,
                Component.translatable("gui.cobblemonteamstudio.search"));
        searchBox.setBordered(false);
        searchBox.setTextColor(0xFFFFFFFF);
        searchBox.setMaxLength(64);
        searchBox.setHint(Component.translatable("gui.cobblemonteamstudio.search").withStyle(ChatFormatting.GRAY));
        // A rebuilt box keeps the query that still filters the list; it is set before the
        // responder, so the filter and scroll position stay as they are.
        searchBox.setValue(query);
        searchBox.setResponder(value -> {
            // Any edit resets the scroll to the top, because the old topRow may point past the end
            // of the shorter filtered list.
            applyFilter(value);
            topRow = 0;
        });
        // The box exists in every mode but is only visible in CREATE, so switchMode can toggle it
        // without rebuilding widgets.
        searchBox.visible = canUseCreateMode() && mode == Mode.CREATE;
        addRenderableWidget(searchBox);
        // Asks for fresh party data each time the screen is initialised, whatever the starting
        // mode.
        requestPartyPokemon();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // Must be computed once per frame before any drawing, because each call advances the
        // timer.
        float animationTicks = animationTicks();
        // Paints an opaque backdrop over the whole window, which is why renderBackground is left
        // empty.
        graphics.fill(0, 0, width, height, 0xFF05080C);
        float scale = uiScale();
        // Mouse positions are converted into the same scaled space the pose is scaled into, so hit
        // tests compare like with like.
        int uiMouseX = TeamStudioUiLayout.toUi(mouseX, scale);
        int uiMouseY = TeamStudioUiLayout.toUi(mouseY, scale);
        graphics.pose().pushPose();
        graphics.pose().scale(scale, scale, 1.0f);
        int x = left();
        int y = top();

        renderStudioFrame(graphics, x, y);
        graphics.blit(GLOBE, x + LIST_X + 2, y + 17, 0.0f, 0.0f, 14, 14, 14, 14);
        drawScaledString(graphics, Component.literal("TEAM STUDIO").withStyle(ChatFormatting.BOLD),
                x + LIST_X + 19, y + 19, 0xFFFFFFFF, 0.82f, true);

        drawScaledString(graphics, mode == Mode.CREATE
                        ? Component.translatable("gui.cobblemonteamstudio.species_count", filteredSpecies.size())
                        : Component.translatable("gui.cobblemonteamstudio.party_count", partyPokemon.size()),
                x + DETAIL_X, y + 22, 0xFFFFFFFF, 0.82f, true);

        renderTabs(graphics, x, y);
        // Widgets such as the search box are drawn inside the scaled pose and get UI-space mouse
        // coordinates, so their hover state matches where they appear.
        super.render(graphics, uiMouseX, uiMouseY, delta);
        if (mode == Mode.CREATE) {
            // The grid is drawn before the panel because renderSpeciesGrid updates hoveredIndex,
            // and the panel reads it in the same frame.
            renderSpeciesGrid(graphics, uiMouseX, uiMouseY, animationTicks);
            renderSelectionPanel(graphics, uiMouseX, uiMouseY, animationTicks);
            renderScrollbar(graphics);
        } else {
            renderPartyGrid(graphics, uiMouseX, uiMouseY, animationTicks);
            renderPartySelectionPanel(graphics, uiMouseX, uiMouseY, animationTicks);
        }
        graphics.pose().popPose();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        float scale = uiScale();
        // Divides by the same scale render uses, so a click lands on the cell drawn under it.
        double uiMouseX = mouseX / scale;
        double uiMouseY = mouseY / scale;
        // The search box gets first chance at a click, then tabs, then the action button, then
        // mode-specific targets.
        if (super.mouseClicked(uiMouseX, uiMouseY, button)) {
            return true;
        }
        Mode clickedTab = tabAt((int) uiMouseX, (int) uiMouseY);
        if (clickedTab != null) {
            switchMode(clickedTab);
            return true;
        }
        if (actionButtonAt((int) uiMouseX, (int) uiMouseY)) {
            openSelectedEditor();
            return true;
        }
        if (mode == Mode.PARTY) {
            int slot = partySlotAt((int) uiMouseX, (int) uiMouseY);
            if (slot >= 0) {
                selectedIndex = slot;
                return true;
            }
            // In PARTY mode, form arrows and species cells are never hit-tested, so the click is
            // declined.
            return false;
        }
        int formDirection = formArrowAt((int) uiMouseX, (int) uiMouseY);
        if (formDirection != 0) {
            // Form arrows act on the species shown in the panel. That is the hovered one if any,
            // which matches what renderSelectionPanel displays.
            int panelIndex = hoveredIndex >= 0 && hoveredIndex < filteredSpecies.size() ? hoveredIndex : selectedIndex;
            if (panelIndex >= 0 && panelIndex < filteredSpecies.size()) {
                changeForm(filteredSpecies.get(panelIndex), formDirection);
                return true;
            }
        }

        int index = speciesIndexAt((int) uiMouseX, (int) uiMouseY);
        if (index >= 0 && index < filteredSpecies.size()) {
            selectedIndex = index;
            playCursorMoveSound();
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scrolling only moves the species grid, and the party grid has nothing to scroll.
        if (mode != Mode.CREATE || !canUseCreateMode()) {
            return false;
        }
        int maxRow = maxTopRow();
        // Signum makes one wheel notch move exactly one row, whatever the magnitude. A positive
        // (upward) amount lowers topRow, and the result is clamped to 0..maxTopRow.
        topRow = Math.max(0, Math.min(maxRow, topRow - (int) Math.signum(verticalAmount)));
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void onClose() {
        // The close sound plays before the screen is dismissed by the superclass.
        TeamStudioSounds.playPokedexClose();
        super.onClose();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (mode == Mode.PARTY) {
            if (movePartySelectionForKey(keyCode)) {
                return true;
            }
            // In PARTY mode, Enter and Space open the editor only when the selected slot holds an
            // entry. Otherwise the key falls through to the default handling.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_SPACE) {
                PartyPokemonPayload.Entry entry = partyEntry(selectedIndex);
                if (entry != null) {
                    openPartyEditor(entry);
                    return true;
                }
            }
            return super.keyPressed(keyCode, scanCode, modifiers);
        }
        // A focused search box takes the keys that edit its query first, and Space, Q and E type
        // into it, so typing a query neither moves the selection, changes the form nor opens the
        // editor.
        if (getFocused() == searchBox && (searchBox.keyPressed(keyCode, scanCode, modifiers)
                || keyCode == GLFW.GLFW_KEY_SPACE || keyCode == GLFW.GLFW_KEY_Q || keyCode == GLFW.GLFW_KEY_E)) {
            return true;
        }
        // Arrow, page and Home/End keys move the grid selection. Any other key returns false here
        // and is tried below.
        if (moveSelectionForKey(keyCode)) {
            return true;
        }
        if ((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_SPACE)
                && selectedIndex >= 0 && selectedIndex < filteredSpecies.size()) {
            // Opens the editor with the form currently chosen for the selected species, not always
            // its standard form.
            openEditor(filteredSpecies.get(selectedIndex), selectedForm(filteredSpecies.get(selectedIndex)));
            return true;
        }
        if ((keyCode == GLFW.GLFW_KEY_Q || keyCode == GLFW.GLFW_KEY_E)
                && selectedIndex >= 0 && selectedIndex < filteredSpecies.size()) {
            // E steps to the next form and Q to the previous one, wrapping around in changeForm.
            changeForm(filteredSpecies.get(selectedIndex), keyCode == GLFW.GLFW_KEY_E ? 1 : -1);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Replaces the whole snapshot. A list with fewer entries leaves the missing slots drawn as
     * empty.
     */
    public void setPartyPokemon(List<PartyPokemonPayload.Entry> entries) {
        partyPokemon.clear();
        partyPokemon.addAll(entries);
    }

    private void renderSpeciesGrid(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        int x = left() + LIST_X;
        int y = top() + LIST_Y;
        // Recorded during rendering so that input handlers and the detail panel can use it without
        // hit-testing again.
        hoveredIndex = speciesIndexAt(mouseX, mouseY);
        // Clips to the list area, so models drawn near the edges do not spill outside the panel.
        TeamStudioUiLayout.enableScaledScissor(graphics, uiScale(), x, y, x + LIST_WIDTH, y + LIST_HEIGHT);

        // Only the rows visible from topRow are drawn. For example, topRow 3 draws indices 12 to
        // 27, or fewer near the end of the list.
        int startIndex = topRow * COLUMNS;
        int endIndex = Math.min(filteredSpecies.size(), startIndex + COLUMNS * VISIBLE_ROWS);
        for (int index = startIndex; index < endIndex; index++) {
            Species species = filteredSpecies.get(index);
            int relativeIndex = index - startIndex;
            int column = relativeIndex % COLUMNS;
            int row = relativeIndex / COLUMNS;
            int slotX = x + column * (SLOT_SIZE + SLOT_SPACING);
            // The extra 1 offsets each slot inside its 41-unit row, leaving a 2-unit gap under the
            // 38-unit slot.
            int slotY = y + row * ROW_HEIGHT + 1;
            renderSpeciesSlot(graphics, slotX, slotY, index == selectedIndex, index == hoveredIndex);
            renderPokemon(graphics, species, slotX, slotY, delta);
        }
        graphics.disableScissor();
    }

    private void renderPartyGrid(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        int x = left() + LIST_X;
        int y = top() + LIST_Y;
        hoveredIndex = partySlotAt(mouseX, mouseY);
        // Every party slot position is drawn, even empty ones, which show a dash.
        for (int slot = 0; slot < PartyPokemonPayload.PARTY_SIZE; slot++) {
            int column = slot % COLUMNS;
            int row = slot / COLUMNS;
            int slotX = x + column * (SLOT_SIZE + SLOT_SPACING);
            int slotY = y + row * ROW_HEIGHT + 1;
            PartyPokemonPayload.Entry entry = partyEntry(slot);
            renderSpeciesSlot(graphics, slotX, slotY, slot == selectedIndex, slot == hoveredIndex);
            if (entry == null) {
                drawScaledString(graphics, Component.literal("-"), slotX + 16, slotY + 15, 0xFFBFEFFF, 0.9f, true);
            } else {
                // An entry whose species id no longer resolves keeps its frame but shows no model.
                Species species = PokemonSpecies.getByIdentifier(entry.speciesId());
                if (species != null) {
                    renderPokemon(graphics, species, formFor(species, entry.formName()), entry.shiny(), slotX, slotY, delta);
                }
            }
        }
    }

    private void renderSpeciesSlot(GuiGraphics graphics, int x, int y, boolean selected, boolean hovered) {
        // Hover outranks selection, so a hovered selected cell is drawn with the hover colours.
        int border = hovered ? 0xFFFFFFFF : selected ? 0xFFFFE36E : 0xFF79DDF5;
        int innerTop = hovered ? 0xFF1B7293 : selected ? 0xFF6D5F18 : 0xFF0F5570;
        int innerBottom = hovered ? 0xFF0B4058 : selected ? 0xFF403609 : 0xFF082F43;
        graphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0xFF021720);
        graphics.fill(x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, border);
        graphics.fill(x + 2, y + 2, x + SLOT_SIZE - 2, y + SLOT_SIZE - 2, 0xFF062B3C);
        // The inner area is split at mid-height into two shades to fake a vertical gradient.
        graphics.fill(x + 3, y + 3, x + SLOT_SIZE - 3, y + SLOT_SIZE / 2, innerTop);
        graphics.fill(x + 3, y + SLOT_SIZE / 2, x + SLOT_SIZE - 3, y + SLOT_SIZE - 3, innerBottom);
        graphics.fill(x + 4, y + 4, x + SLOT_SIZE - 4, y + 5, 0xFF8FEAFF);
        graphics.fill(x + 4, y + SLOT_SIZE - 5, x + SLOT_SIZE - 4, y + SLOT_SIZE - 4, 0xFF031822);
    }

    private void renderStudioFrame(GuiGraphics graphics, int x, int y) {
        // Nested fills form the outer frame, each inset further and drawn over the previous one.
        graphics.fill(x, y + 8, x + BASE_WIDTH, y + BASE_HEIGHT - 4, 0xFF2B0A10);
        graphics.fill(x + 2, y + 10, x + BASE_WIDTH - 2, y + BASE_HEIGHT - 6, 0xFFEF4B4B);
        graphics.fill(x + 8, y + 16, x + BASE_WIDTH - 8, y + BASE_HEIGHT - 12, 0xFF8D1724);

        graphics.fill(x + 14, y + 22, x + BASE_WIDTH - 14, y + BASE_HEIGHT - 18, 0xFF142B3E);
        graphics.fill(x + 14, y + 22, x + BASE_WIDTH - 14, y + 24, 0xFF5F9DB4);
        graphics.fill(x + 14, y + BASE_HEIGHT - 20, x + BASE_WIDTH - 14, y + BASE_HEIGHT - 18, 0xFF020C12);
        graphics.fill(x + 14, y + 22, x + 16, y + BASE_HEIGHT - 18, 0xFF5F9DB4);
        graphics.fill(x + BASE_WIDTH - 16, y + 22, x + BASE_WIDTH - 14, y + BASE_HEIGHT - 18, 0xFF020C12);

        // Two bevelled panels behind the list and the detail area. Their bounds are derived from
        // the same constants used for hit-testing.
        drawInsetPanel(graphics, x + LIST_X - 6, y + 15, x + LIST_X + LIST_WIDTH + 6, y + LIST_Y + LIST_HEIGHT + 11);
        drawInsetPanel(graphics, x + DETAIL_X - 6, y + 15, x + DETAIL_X + DETAIL_WIDTH + 6,
                y + DETAIL_Y + DETAIL_HEIGHT + 11);

        graphics.fill(x + LIST_X + 1, y + LIST_Y - 5, x + LIST_X + LIST_WIDTH - 1, y + LIST_Y + LIST_HEIGHT + 4, 0xFF06364F);
        graphics.fill(x + DETAIL_X + 1, y + DETAIL_Y - 5, x + DETAIL_X + DETAIL_WIDTH - 1,
                y + DETAIL_Y + DETAIL_HEIGHT + 4, 0xFF06364F);

        int detailLeft = x + DETAIL_X + 9;
        int detailRight = x + DETAIL_X + DETAIL_WIDTH - 9;
        int previewTop = y + DETAIL_Y + PREVIEW_TOP_OFFSET;
        int previewBottom = y + DETAIL_Y + DETAIL_HEIGHT - PREVIEW_BOTTOM_OFFSET;
        // Three stacked boxes in the detail area: the header above the preview, the preview
        // itself, and the base-stat strip below it.
        drawFlatPanel(graphics, detailLeft, y + DETAIL_Y + 7, detailRight, y + DETAIL_Y + PREVIEW_TOP_OFFSET - 7,
                0xFF092D40);
        drawFlatPanel(graphics, detailLeft, previewTop, detailRight, previewBottom, 0xFF0C425A);
        drawFlatPanel(graphics, detailLeft, previewBottom + 8, detailRight, y + DETAIL_Y + DETAIL_HEIGHT - 8,
                0xFF092D40);
    }

    private void drawInsetPanel(GuiGraphics graphics, int left, int top, int right, int bottom) {
        graphics.fill(left, top, right, bottom, 0xFF062E43);
        // Light top and left edges with dark bottom and right edges give a raised look, and each
        // edge is 2 units thick.
        graphics.fill(left, top, right, top + 2, 0xFF9AF1FF);
        graphics.fill(left, bottom - 2, right, bottom, 0xFF031822);
        graphics.fill(left, top, left + 2, bottom, 0xFF9AF1FF);
        graphics.fill(right - 2, top, right, bottom, 0xFF031822);
    }

    private void drawFlatPanel(GuiGraphics graphics, int left, int top, int right, int bottom, int fillColor) {
        // Three fills each inset by one unit: a dark outline, a light rim, then the given fill
        // colour.
        graphics.fill(left, top, right, bottom, 0xFF031822);
        graphics.fill(left + 1, top + 1, right - 1, bottom - 1, 0xFF6BDDF7);
        graphics.fill(left + 2, top + 2, right - 2, bottom - 2, fillColor);
    }

    private void renderPokemon(GuiGraphics graphics, Species species, int slotX, int slotY, float delta) {
        // Grid cells in CREATE mode always show the standard, non-shiny form, whatever form the
        // panel has selected.
        renderPokemon(graphics, species, species.getStandardForm(), false, slotX, slotY, delta);
    }

    private void renderPokemon(GuiGraphics graphics, Species species, FormData form, boolean shiny, int slotX, int slotY,
                               float delta) {
        // Clips the model to the slot's interior, so large models stay inside their cell.
        TeamStudioUiLayout.enableScaledScissor(graphics, uiScale(), slotX + 1, slotY + 1,
                slotX + SLOT_SIZE - 1, slotY + SLOT_SIZE - 2);
        graphics.pose().pushPose();
        // Translates to the horizontal centre of the slot, and raises z so the model draws above
        // the slot fills.
        graphics.pose().translate(slotX + 19.0f, slotY + 2.0f, 100.0f);
        graphics.pose().scale(3.4f, 3.4f, 1.0f);
        // The form's aspects are copied into a fresh set, so adding the shiny aspect does not
        // change the form's own collection.
        Set<String> aspects = new HashSet<>(form.getAspects());
        if (shiny) {
            aspects.add(PokemonAspectsKt.getSHINY_ASPECT().getAspect());
        }
        // The state is keyed by species plus aspects, so shiny and non-shiny versions of one
        // species animate independently.
        FloatingState state = stateFor(gridPreviewStates, species, aspects);
        Quaternionf rotation = new Quaternionf().rotationXYZ((float) Math.toRadians(13.0), (float) Math.toRadians(35.0), 0.0f);
        PokemonGuiUtilsKt.drawProfilePokemon(
                new RenderablePokemon(species, aspects, ItemStack.EMPTY),
                graphics.pose(),
                rotation,
                PoseType.PROFILE,
                state,
                delta,
                5.0f,
                true,
                false,
                1.0f,
                1.0f,
                1.0f,
                1.0f,
                0.0f,
                0.0f
        );
        graphics.pose().popPose();
        graphics.disableScissor();
    }

    private void renderSelectionPanel(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // The hovered species wins over the selected one, so moving the mouse over the grid
        // previews a species without selecting it.
        int panelIndex = hoveredIndex >= 0 && hoveredIndex < filteredSpecies.size() ? hoveredIndex : selectedIndex;
        Species selected = panelIndex >= 0 && panelIndex < filteredSpecies.size()
                ? filteredSpecies.get(panelIndex)
                : null;
        int x = left() + DETAIL_X + 12;
        int y = top() + DETAIL_Y + 13;
        // Shown when the filter leaves no species to display.
        if (selected == null) {
            drawScaledString(graphics, Component.translatable("gui.cobblemonteamstudio.add_hint"), x, y, 0xFFFFFFFF, 0.8f, true);
            return;
        }

        drawScaledString(graphics, Component.literal(dexNumber(selected)).withStyle(ChatFormatting.GRAY), x, y, 0xFFBFEFFF,
                0.75f, false);
        drawScaledString(graphics, selected.getTranslatedName().copy().withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD),
                x, y + 10, 0xFFFFFFFF, 1.0f, true);
        drawScaledString(graphics, Component.literal(selected.getResourceIdentifier().toString()), x, y + 23, 0xFF7CE7FF,
                0.65f, false);

        // selectedForm may reset the shared form index when the panel species differs from the
        // last one asked about, so merely hovering a new species moves its form choice back to the
        // first form.
        FormData form = selectedForm(selected);
        renderFormRow(graphics, selected, form, x, y + 37);
        // The button is drawn enabled whenever a species is shown. actionButtonAt separately
        // requires a valid selectedIndex before it accepts a click.
        renderActionButton(graphics, Component.literal("BUILD"), true, mouseX, mouseY);

        int previewLeft = left() + DETAIL_X + 12;
        int previewTop = top() + DETAIL_Y + PREVIEW_TOP_OFFSET;

        int previewRight = left() + DETAIL_X + DETAIL_WIDTH - 12;
        int previewBottom = top() + DETAIL_Y + DETAIL_HEIGHT - PREVIEW_BOTTOM_OFFSET;
        TeamStudioUiLayout.enableScaledScissor(graphics, uiScale(), previewLeft, previewTop, previewRight, previewBottom);
        graphics.pose().pushPose();
        // A z of 1000 keeps the large preview model above the panel fills. Text drawn by
        // drawScaledString uses a z of 150.
        graphics.pose().translate(left() + PREVIEW_X, previewTop + PREVIEW_MODEL_Y_OFFSET, 1000.0f);
        graphics.pose().scale(2.15f, 2.15f, 2.15f);
        Set<String> aspects = new HashSet<>(form.getAspects());
        FloatingState state = stateFor(detailPreviewStates, selected, aspects);
        PokemonGuiUtilsKt.drawProfilePokemon(
                new RenderablePokemon(selected, aspects, ItemStack.EMPTY),
                graphics.pose(),
                new Quaternionf().rotationXYZ((float) Math.toRadians(13.0), (float) Math.toRadians(35.0), 0.0f),
                PoseType.PROFILE,
                state,
                delta,
                20.0f,
                true,
                false,
                1.0f,
                1.0f,
                1.0f,
                1.0f,
                0.0f,
                0.0f
        );
        graphics.pose().popPose();
        graphics.disableScissor();
        // The base stats come from the displayed form, so switching forms updates the numbers.
        renderBaseStats(graphics, form, left() + DETAIL_X + 20, top() + DETAIL_Y + DETAIL_HEIGHT - 23);
    }

    private void renderPartySelectionPanel(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // Unlike the CREATE panel, this needs no upper bound check, because partyEntry returns
        // null for any slot with no matching entry.
        int panelIndex = hoveredIndex >= 0 ? hoveredIndex : selectedIndex;
        PartyPokemonPayload.Entry entry = partyEntry(panelIndex);
        int x = left() + DETAIL_X + 12;
        int y = top() + DETAIL_Y + 13;
        if (entry == null) {
            drawScaledString(graphics, Component.translatable("gui.cobblemonteamstudio.party_hint"), x, y, 0xFFFFFFFF,
                    0.8f, true);
            return;
        }

        Species species = PokemonSpecies.getByIdentifier(entry.speciesId());
        if (species == null) {
            // Falls back to the raw id when the species cannot be resolved, and skips the preview
            // and stats.
            drawScaledString(graphics, Component.literal(entry.speciesId().toString()), x, y, 0xFFFFFFFF, 0.7f, true);
            return;
        }

        FormData form = formFor(species, entry.formName());
        // Slot numbers are shown counting from one, so slot 0 reads as "Slot 1".
        drawScaledString(graphics, Component.literal("Slot " + (entry.slot() + 1) + "  Lv." + entry.level()).withStyle(ChatFormatting.GRAY),
                x, y, 0xFFBFEFFF, 0.75f, false);
        drawScaledString(graphics, species.getTranslatedName().copy().withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD),
                x, y + 10, 0xFFFFFFFF, 1.0f, true);
        drawScaledString(graphics, Component.literal(form.getName()), x, y + 23, 0xFF7CE7FF, 0.65f, false);
        renderActionButton(graphics, Component.literal("CUSTOMIZE"), true, mouseX, mouseY);

        int previewLeft = left() + DETAIL_X + 12;
        int previewTop = top() + DETAIL_Y + PREVIEW_TOP_OFFSET;
        int previewRight = left() + DETAIL_X + DETAIL_WIDTH - 12;
        int previewBottom = top() + DETAIL_Y + DETAIL_HEIGHT - PREVIEW_BOTTOM_OFFSET;
        TeamStudioUiLayout.enableScaledScissor(graphics, uiScale(), previewLeft, previewTop, previewRight, previewBottom);
        graphics.pose().pushPose();
        graphics.pose().translate(left() + PREVIEW_X, previewTop + PREVIEW_MODEL_Y_OFFSET, 1000.0f);
        graphics.pose().scale(2.15f, 2.15f, 2.15f);
        Set<String> aspects = new HashSet<>(form.getAspects());
        if (entry.shiny()) {
            aspects.add(PokemonAspectsKt.getSHINY_ASPECT().getAspect());
        }
        FloatingState state = stateFor(detailPreviewStates, species, aspects);
        PokemonGuiUtilsKt.drawProfilePokemon(
                new RenderablePokemon(species, aspects, ItemStack.EMPTY),
                graphics.pose(),
                new Quaternionf().rotationXYZ((float) Math.toRadians(13.0), (float) Math.toRadians(35.0), 0.0f),
                PoseType.PROFILE,
                state,
                delta,
                20.0f,
                true,
                false,
                1.0f,
                1.0f,
                1.0f,
                1.0f,
                0.0f,
                0.0f
        );
        graphics.pose().popPose();
        graphics.disableScissor();
        renderBaseStats(graphics, form, left() + DETAIL_X + 20, top() + DETAIL_Y + DETAIL_HEIGHT - 23);
    }

    private void renderTabs(GuiGraphics graphics, int x, int y) {
        // Both tabs appear only when CREATE is allowed. Otherwise PARTY sits alone in the first
        // tab position, matching the positions tabAt tests.
        if (canUseCreateMode()) {
            renderTab(graphics, x + LIST_X, y + TAB_Y, Mode.CREATE, "CREATE");
            renderTab(graphics, x + LIST_X + TAB_WIDTH + 5, y + TAB_Y, Mode.PARTY, "PARTY");
        } else {
            renderTab(graphics, x + LIST_X, y + TAB_Y, Mode.PARTY, "PARTY");
        }
    }

    private void renderTab(GuiGraphics graphics, int x, int y, Mode tabMode, String label) {
        boolean selected = mode == tabMode;
        graphics.fill(x, y, x + TAB_WIDTH, y + TAB_HEIGHT, selected ? 0xFFFFE36E : 0xFF6BDDF7);
        graphics.fill(x + 1, y + 1, x + TAB_WIDTH - 1, y + TAB_HEIGHT - 1, selected ? 0xFF403609 : 0xFF092D40);
        drawScaledString(graphics, Component.literal(label), x + 8, y + 4, 0xFFFFFFFF, 0.65f, true);
    }

    private void renderActionButton(GuiGraphics graphics, Component label, boolean enabled, int mouseX, int mouseY) {
        int x = actionButtonX();
        int y = actionButtonY();
        // A disabled button never shows hover colours.
        boolean hovered = enabled && inside(mouseX, mouseY, x, y, ACTION_BUTTON_WIDTH, ACTION_BUTTON_HEIGHT);
        int border = !enabled ? 0xFF3A6772 : hovered ? 0xFFFFE36E : 0xFF6BDDF7;
        int fill = !enabled ? 0xFF1A2F35 : hovered ? 0xFF403609 : 0xFF092D40;
        graphics.fill(x, y, x + ACTION_BUTTON_WIDTH, y + ACTION_BUTTON_HEIGHT, border);
        graphics.fill(x + 2, y + 2, x + ACTION_BUTTON_WIDTH - 2, y + ACTION_BUTTON_HEIGHT - 2, fill);
        drawScaledString(graphics, label, x + 8, y + 5, enabled ? 0xFFFFFFFF : 0xFF95AAB0, 0.68f, true);
    }

    private void renderScrollbar(GuiGraphics graphics) {
        int rows = totalRows();
        // With four rows or fewer, the whole list fits and no scrollbar is drawn.
        if (rows <= VISIBLE_ROWS) {
            return;
        }
        int x = left() + LIST_X + LIST_WIDTH - 3;
        int y = top() + LIST_Y + 3;
        int height = LIST_HEIGHT - 6;
        graphics.fill(x, y, x + 3, y + height, 0xFF3A96B6);
        // The handle length is proportional to the share of rows visible, with a 24-unit minimum.
        // For 40 species: 10 rows, track height 158, so the handle is max(24, 158·4/10) = 63.
        int handleHeight = Math.max(24, height * VISIBLE_ROWS / rows);
        int maxTop = maxTopRow();
        // Continuing that example, maxTop is 6, and topRow 3 puts the handle 95·3/6 = 47 units
        // down the track. The zero check avoids dividing by zero.
        int handleY = y + (maxTop == 0 ? 0 : (height - handleHeight) * topRow / maxTop);
        graphics.fill(x, handleY, x + 3, handleY + handleHeight, 0xFFFFFFFF);
    }

    private void applyFilter(String value) {
        // Matching is case-insensitive and ignores surrounding spaces. An empty query restores the
        // full list.
        String query = value.trim().toLowerCase(Locale.ROOT);
        filteredSpecies.clear();
        if (query.isEmpty()) {
            filteredSpecies.addAll(allSpecies);
            selectedIndex = filteredSpecies.isEmpty() ? -1 : 0;
            return;
        }
        for (Species species : allSpecies) {
            String id = species.getResourceIdentifier().toString().toLowerCase(Locale.ROOT);
            String name = species.getName().toLowerCase(Locale.ROOT);
            String translatedName = species.getTranslatedName().getString().toLowerCase(Locale.ROOT);
            // A species matches on its id, its name, its translated name, or the digits of its dex
            // number. So the query "25" also matches any dex number containing 25, such as 125 or
            // 250.
            if (id.contains(query)
                    || name.contains(query)
                    || translatedName.contains(query)
                    || Integer.toString(species.getNationalPokedexNumber()).contains(query)) {
                filteredSpecies.add(species);
            }
        }
        // The selection always jumps to the first match, or to -1 when nothing matches, so it
        // never points past the new list.
        selectedIndex = filteredSpecies.isEmpty() ? -1 : 0;
    }

    private boolean moveSelectionForKey(int keyCode) {
        // With nothing to select, selectedIndex is set to -1 and the key is left for other
        // handlers.
        if (filteredSpecies.isEmpty()) {
            selectedIndex = -1;
            return false;
        }

        // A -1 selection counts as 0, so the first movement key starts from the first cell.
        int next = selectedIndex < 0 ? 0 : selectedIndex;
        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            next--;
        } else if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            next++;
        } else if (keyCode == GLFW.GLFW_KEY_UP) {
            next -= COLUMNS;
        } else if (keyCode == GLFW.GLFW_KEY_DOWN) {
            next += COLUMNS;
        } else if (keyCode == GLFW.GLFW_KEY_PAGE_UP) {
            // Page keys move by one full screen of cells: 4 columns × 4 rows = 16.
            next -= COLUMNS * VISIBLE_ROWS;
        } else if (keyCode == GLFW.GLFW_KEY_PAGE_DOWN) {
            next += COLUMNS * VISIBLE_ROWS;
        } else if (keyCode == GLFW.GLFW_KEY_HOME) {
            next = 0;
        } else if (keyCode == GLFW.GLFW_KEY_END) {
            next = filteredSpecies.size() - 1;
        } else {
            return false;
        }

        int previousIndex = selectedIndex;
        // Moves clamp to the list ends instead of wrapping. For example, pressing Up from index 2
        // gives -2, which clamps to 0.
        selectedIndex = Math.max(0, Math.min(filteredSpecies.size() - 1, next));
        // Scrolls only as far as needed to bring the new selection into view.
        ensureSelectionVisible();
        // The sound only plays when the selection actually changed, so pressing against an edge
        // stays silent.
        if (selectedIndex != previousIndex) {
            playCursorMoveSound();
        }
        return true;
    }

    private boolean movePartySelectionForKey(int keyCode) {
        // Treats a -1 selection as slot 0.
        int next = Math.max(0, selectedIndex);
        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            next--;
        } else if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            next++;
        } else if (keyCode == GLFW.GLFW_KEY_UP) {
            next -= COLUMNS;
        } else if (keyCode == GLFW.GLFW_KEY_DOWN) {
            next += COLUMNS;
        } else {
            return false;
        }
        int previousIndex = selectedIndex;
        // Clamps to slots 0 through 5. From slot 2, Down gives 6, which clamps to 5.
        selectedIndex = Math.max(0, Math.min(5, next));
        if (selectedIndex != previousIndex) {
            playCursorMoveSound();
        }
        return true;
    }

    private void playCursorMoveSound() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(CobblemonSounds.GUI_CLICK, 1.0f));
    }

    private void openEditor(Species species, FormData form) {
        // A higher pitch than the cursor sound marks opening the editor.
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(CobblemonSounds.GUI_CLICK, 1.2f));
        // This screen is passed to the editor so the editor can return to it.
        minecraft.setScreen(new TeamStudioEditorScreen(this, species, form));
    }

    /**
     * Runs the action button for the current mode. It does nothing when no valid species or party
     * entry is selected.
     */
    private void openSelectedEditor() {
        if (mode == Mode.CREATE) {
            if (selectedIndex >= 0 && selectedIndex < filteredSpecies.size()) {
                Species species = filteredSpecies.get(selectedIndex);
                openEditor(species, selectedForm(species));
            }
            return;
        }
        PartyPokemonPayload.Entry entry = partyEntry(selectedIndex);
        if (entry != null) {
            openPartyEditor(entry);
        }
    }

    private void openPartyEditor(PartyPokemonPayload.Entry entry) {
        // A party entry whose species id does not resolve cannot be edited, so the call returns
        // silently.
        Species species = PokemonSpecies.getByIdentifier(entry.speciesId());
        if (species == null) {
            return;
        }
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(CobblemonSounds.GUI_CLICK, 1.2f));
        // The party entry is passed along, so the editor starts from that Pokémon, unlike the
        // CREATE path.
        minecraft.setScreen(new TeamStudioEditorScreen(this, species, formFor(species, entry.formName()), entry));
    }

    private void renderFormRow(GuiGraphics graphics, Species species, FormData form, int x, int y) {
        // A species with a single form gets a plain label, and no arrows are drawn for it.
        if (forms(species).size() <= 1) {
            drawFittedString(graphics, "Form: " + form.getName(), x, y, 166, 0xFFBFEFFF, 0.68f, false);
            return;
        }
        // The bar is 158 wide, which matches the two 16-wide arrow hit boxes tested in formArrowAt
        // at x and x + 142.
        graphics.fill(x, y - 1, x + 158, y + 10, 0xFF092D40);
        drawScaledString(graphics, Component.literal("<"), x + 4, y + 2, 0xFFFFFFFF, 0.75f, true);
        drawFittedString(graphics, "Form: " + form.getName(), x + 18, y + 2, 120, 0xFFBFEFFF, 0.65f, false);
        drawScaledString(graphics, Component.literal(">"), x + 148, y + 2, 0xFFFFFFFF, 0.75f, true);
    }

    private void renderBaseStats(GuiGraphics graphics, FormData form, int x, int y) {
        drawScaledString(graphics, Component.translatable("gui.cobblemonteamstudio.base_stats"), x, y, 0xFFBFEFFF, 0.62f, true);
        for (int i = 0; i < BASE_STAT_ORDER.length; i++) {
            // Lays the six stats out in three columns of two rows, placed 35 units apart
            // horizontally and 8 units apart vertically.
            int column = i % 3;
            int row = i / 3;
            String text = STAT_LABELS[i] + " " + baseStat(form, BASE_STAT_ORDER[i]);
            drawScaledString(graphics, Component.literal(text), x + column * 35 + 27 + 20, y + row * 8, 0xFFFFFFFF,
                    0.62f, false);
        }
    }

    private int baseStat(FormData form, Stat stat) {
        Integer value = form.getBaseStats().get(stat);
        // A stat missing from the form's map is shown as 0.
        return value == null ? 0 : value;
    }

    private int formArrowAt(int mouseX, int mouseY) {
        // Uses the same hovered-or-selected choice as renderSelectionPanel, so the arrows act on
        // the species the panel shows.
        int panelIndex = hoveredIndex >= 0 && hoveredIndex < filteredSpecies.size() ? hoveredIndex : selectedIndex;
        if (panelIndex < 0 || panelIndex >= filteredSpecies.size()
                || forms(filteredSpecies.get(panelIndex)).size() <= 1) {
            return 0;
        }
        int x = left() + DETAIL_X + 12;
        // Repeats the panel's text origin plus the 37 offset that renderFormRow is given, so the
        // hit boxes sit over the drawn arrows.
        int y = top() + DETAIL_Y + 13 + 37;
        if (inside(mouseX, mouseY, x, y - 1, 16, 12)) {
            return -1;
        }
        if (inside(mouseX, mouseY, x + 142, y - 1, 16, 12)) {
            return 1;
        }
        return 0;
    }

    private void changeForm(Species species, int direction) {
        List<FormData> forms = forms(species);
        if (forms.size() <= 1) {
            return;
        }
        // Wraps around in both directions. With three forms, floorMod(0 - 1, 3) gives 2, so
        // stepping back from the first form reaches the last.
        selectedFormIndex = Math.floorMod(formIndex(species) + direction, forms.size());
        // Records which species the index belongs to, so selectedForm keeps it rather than
        // resetting it to 0.
        selectedFormSpeciesId = species.getResourceIdentifier();
        playCursorMoveSound();
    }

    private FormData selectedForm(Species species) {
        List<FormData> forms = forms(species);
        if (selectedFormSpeciesId == null || !selectedFormSpeciesId.equals(species.getResourceIdentifier())) {
            selectedFormSpeciesId = species.getResourceIdentifier();
            selectedFormIndex = 0;
        }
        // The index is clamped to the form list, so a stored index can never go past the last
        // form.
        return forms.get(Math.max(0, Math.min(forms.size() - 1, selectedFormIndex)));
    }

    private FormData formFor(Species species, String formName) {
        // A null or blank form name means the standard form. Any other name is looked up on the
        // species.
        return formName == null || formName.isBlank() ? species.getStandardForm() : species.getFormByName(formName);
    }

    private int formIndex(Species species) {
        // Called for its side effect of resetting the index when the species changed, before the
        // index is read.
        selectedForm(species);
        return selectedFormIndex;
    }

    private List<FormData> forms(Species species) {
        List<FormData> forms = species.getForms();
        // A species with an empty form list is treated as having one form, its standard form, so
        // callers never index into an empty list.
        return forms.isEmpty() ? List.of(species.getStandardForm()) : forms;
    }

    private static boolean inside(int mouseX, int mouseY, int x, int y, int width, int height) {
        // Inclusive on the left and top, exclusive on the right and bottom.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private void ensureSelectionVisible() {
        if (selectedIndex < 0) {
            return;
        }
        int selectedRow = selectedIndex / COLUMNS;
        if (selectedRow < topRow) {
            topRow = selectedRow;
        } else if (selectedRow >= topRow + VISIBLE_ROWS) {
            // Scrolls just far enough to bring the selection onto the last visible row. Index 21
            // is row 5, so from topRow 0 the new topRow is 5 - 4 + 1 = 2.
            topRow = selectedRow - VISIBLE_ROWS + 1;
        }
        // The final clamp keeps topRow valid even after the list has shrunk.
        topRow = Math.max(0, Math.min(maxTopRow(), topRow));
    }

    private int speciesIndexAt(int mouseX, int mouseY) {
        int x = left() + LIST_X;
        int y = top() + LIST_Y;
        if (mouseX < x || mouseX >= x + LIST_WIDTH || mouseY < y || mouseY >= y + LIST_HEIGHT) {
            return -1;
        }
        int localX = mouseX - x;
        int localY = mouseY - y;
        // Cells repeat every 42 units. For example, localX 40 falls in column 0 but lies past its
        // 38-unit slot, so the gap check below returns -1.
        int column = localX / (SLOT_SIZE + SLOT_SPACING);
        int row = localY / ROW_HEIGHT;
        if (column < 0 || column >= COLUMNS || row < 0 || row >= VISIBLE_ROWS) {
            return -1;
        }
        if (localX > column * (SLOT_SIZE + SLOT_SPACING) + SLOT_SIZE) {
            return -1;
        }
        // The result can run past the end of filteredSpecies on a partly filled last row. Callers
        // check it against the list size.
        return (topRow + row) * COLUMNS + column;
    }

    private int partySlotAt(int mouseX, int mouseY) {
        int x = left() + LIST_X;
        int y = top() + LIST_Y;
        if (mouseX < x || mouseX >= x + LIST_WIDTH || mouseY < y || mouseY >= y + LIST_HEIGHT) {
            return -1;
        }
        int localX = mouseX - x;
        int localY = mouseY - y;
        int column = localX / (SLOT_SIZE + SLOT_SPACING);
        int row = localY / ROW_HEIGHT;
        // Only two rows are hit-tested, eight positions in all. Positions at or beyond PARTY_SIZE
        // are rejected below.
        if (column < 0 || column >= COLUMNS || row < 0 || row >= 2) {
            return -1;
        }
        if (localX > column * (SLOT_SIZE + SLOT_SPACING) + SLOT_SIZE) {
            return -1;
        }
        int slot = row * COLUMNS + column;
        return slot < PartyPokemonPayload.PARTY_SIZE ? slot : -1;
    }

    private boolean actionButtonAt(int mouseX, int mouseY) {
        if (mode == Mode.CREATE) {
            // Only accepts a click when the selection points at something that can be opened,
            // whatever the button looks like.
            return selectedIndex >= 0 && selectedIndex < filteredSpecies.size()
                    && inside(mouseX, mouseY, actionButtonX(), actionButtonY(), ACTION_BUTTON_WIDTH, ACTION_BUTTON_HEIGHT);
        }
        return partyEntry(selectedIndex) != null && inside(mouseX, mouseY, actionButtonX(), actionButtonY(),
                ACTION_BUTTON_WIDTH, ACTION_BUTTON_HEIGHT);
    }

    private int actionButtonX() {
        // The button sits under the list panel, not in the detail panel, even though the detail
        // panel is what draws it.
        return left() + LIST_X + SLOT_SPACING;
    }

    private int actionButtonY() {
        return top() + LIST_Y + LIST_HEIGHT + 9;
    }

    private PartyPokemonPayload.Entry partyEntry(int slot) {
        if (slot < 0) {
            return null;
        }
        // Entries are matched by their slot field, so list order does not matter. An empty slot
        // simply has no matching entry.
        for (PartyPokemonPayload.Entry entry : partyPokemon) {
            if (entry.slot() == slot) {
                return entry;
            }
        }
        return null;
    }

    private Mode tabAt(int mouseX, int mouseY) {
        int x = left() + LIST_X;
        int y = top() + TAB_Y;
        if (canUseCreateMode() && inside(mouseX, mouseY, x, y, TAB_WIDTH, TAB_HEIGHT)) {
            return Mode.CREATE;
        }
        // Tests the PARTY tab at the same position renderTabs drew it, which depends on whether
        // CREATE is allowed.
        int partyX = canUseCreateMode() ? x + TAB_WIDTH + 5 : x;
        if (inside(mouseX, mouseY, partyX, y, TAB_WIDTH, TAB_HEIGHT)) {
            return Mode.PARTY;
        }
        return null;
    }

    private void switchMode(Mode nextMode) {
        // Refuses CREATE in player-token mode, even if asked directly.
        if (nextMode == Mode.CREATE && !canUseCreateMode()) {
            return;
        }
        if (mode == nextMode) {
            // Clicking the active PARTY tab again re-requests the party, which gives a way to
            // refresh it.
            if (mode == Mode.PARTY) {
                requestPartyPokemon();
            }
            return;
        }
        mode = nextMode;
        // PARTY always starts at slot 0. CREATE starts at the first species, or at -1 when the
        // filter leaves none.
        selectedIndex = mode == Mode.CREATE ? filteredSpecies.isEmpty() ? -1 : 0 : 0;
        hoveredIndex = -1;
        if (searchBox != null) {
            searchBox.visible = canUseCreateMode() && mode == Mode.CREATE;
        }
        if (mode == Mode.PARTY) {
            requestPartyPokemon();
        }
        playCursorMoveSound();
    }

    private void requestPartyPokemon() {
        // The request is only sent while a connection exists, so the screen can be built without a
        // connection.
        if (minecraft != null && minecraft.getConnection() != null) {
            NetworkManager.sendToServer(new RequestPartyPokemonPayload());
        }
    }

    private boolean canUseCreateMode() {
        return !accessMode.playerTokenMode();
    }

    private int left() {
        return TeamStudioUiLayout.left(width, BASE_WIDTH, uiScale());
    }

    private int top() {
        return TeamStudioUiLayout.top(height, BASE_HEIGHT, uiScale());
    }

    private float uiScale() {
        return TeamStudioUiLayout.scaleFor(width, height, BASE_WIDTH, BASE_HEIGHT);
    }

    private int totalRows() {
        // Rounds up so a partial row still counts. For example, 9 species need (9 + 3) / 4 = 3
        // rows.
        return (filteredSpecies.size() + COLUMNS - 1) / COLUMNS;
    }

    private int maxTopRow() {
        // Never negative, so a list shorter than four rows pins topRow at 0.
        return Math.max(0, totalRows() - VISIBLE_ROWS);
    }

    private static String dexNumber(Species species) {
        int dexNumber = species.getNationalPokedexNumber();
        // Pads to four digits, so 25 becomes "#0025". Species without a positive number show
        // "#----".
        return dexNumber > 0 ? "#" + String.format(Locale.ROOT, "%04d", dexNumber) : "#----";
    }

    private void drawScaledString(GuiGraphics graphics, Component text, int x, int y, int color, float scale,
                                  boolean shadow) {
        graphics.pose().pushPose();
        // Text is lifted to z 150 so it draws above the slot fills and grid models.
        graphics.pose().translate(x, y, 150.0f);
        graphics.pose().scale(scale, scale, 1.0f);
        graphics.drawString(font, text, 0, 0, color, shadow);
        graphics.pose().popPose();
    }

    private void drawFittedString(GuiGraphics graphics, String text, int x, int y, int maxWidth, int color, float scale,
                                  boolean shadow) {
        drawScaledString(graphics, Component.literal(fitText(text, maxWidth, scale)), x, y, color, scale, shadow);
    }

    private String fitText(String text, int maxWidth, float scale) {
        // The width limit is given in scaled units, so it is divided by the scale to compare with
        // unscaled font widths. For example, 120 at scale 0.65 allows 184 font units.
        int unscaledWidth = Math.max(0, (int) (maxWidth / scale));
        if (font.width(text) <= unscaledWidth) {
            return text;
        }
        String suffix = "...";
        // Room for the ellipsis is reserved first, so the truncated text plus "..." still fits
        // within the limit.
        int bodyWidth = Math.max(0, unscaledWidth - font.width(suffix));
        return font.plainSubstrByWidth(text, bodyWidth) + suffix;
    }

    private static ResourceLocation cobblemon(String path) {
        return ResourceLocation.fromNamespaceAndPath("cobblemon", path);
    }

    private static FloatingState stateFor(Map<String, FloatingState> states, Species species, Set<String> aspects) {
        // Creates a state the first time a species and aspect combination is drawn, then reuses it
        // so its animation carries on across frames.
        return states.computeIfAbsent(previewKey(species, aspects), key -> new FloatingState());
    }

    private static String previewKey(Species species, Set<String> aspects) {
        // Aspects are sorted before joining, so the same set always gives the same key whatever
        // order the HashSet iterates in.
        return species.getResourceIdentifier() + "|" + String.join(",", new TreeSet<>(aspects));
    }

    /**
     * Converts wall-clock time since the last frame into game ticks at 50 ms per tick. The first
     * call returns 0, and 25 ms gives 0.5.
     */
    private float animationTicks() {
        long now = System.currentTimeMillis();
        if (lastAnimationMillis == 0L) {
            lastAnimationMillis = now;
            return 0.0f;
        }
        long elapsedMillis = Math.max(0L, now - lastAnimationMillis);
        lastAnimationMillis = now;
        // Capped at one tick, so a long stall does not make the animations jump forward.
        return Math.min(1.0f, elapsedMillis / 50.0f);
    }

    private enum Mode {
        CREATE,
        PARTY
    }
}
