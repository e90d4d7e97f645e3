/*
 * Builds or edits one Pokémon in a fixed-size panel scaled to fit the window, then sends the
 * result to the server as a payload. The constructor fills sorted nature, ability and gender lists
 * from the form and seeds four moves. When a party entry is given, its values then replace those
 * defaults. Twenty controls are addressed by index 0–19. renderControls draws them and controlAt
 * hit-tests the same rectangles, so the two must change together. Clicks, arrow keys and a
 * held-button repeat driven from render all go through adjustSelected, and confirm sends the
 * payload once, then closes the screen.
 */
package jp.fenvinia.cobblemonteamstudio.client.gui;

import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.Natures;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.aspects.PokemonAspectsKt;

import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.networking.NetworkManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import jp.fenvinia.cobblemonteamstudio.network.CreatePokemonPayload;
import jp.fenvinia.cobblemonteamstudio.network.PartyPokemonPayload;
import jp.fenvinia.cobblemonteamstudio.network.UpdatePartyPokemonPayload;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

/**
 * Editor for creating a Pokémon or editing a party slot: IVs, EVs, level, shiny,
 * gender, nature, ability and moves, all adjusted with mouse or keyboard.
 */
public class TeamStudioEditorScreen extends Screen {
    /**
     * Layout size in unscaled UI units. left(), top() and uiScale() fit this box into the real
     * window, and every coordinate below is relative to it.
     */
    private static final int WIDTH = 430;
    private static final int HEIGHT = 292;
    private static final int STAT_COUNT = 6;
    /**
     * Control indices: 0–5 are IVs, 6–11 are EVs, 12 level, 13 shiny, 14 gender, 15 nature, 16
     * ability, 17 moves, 18 confirm/apply and 19 back. moveControl clamps to this count.
     */
    private static final int CONTROL_COUNT = 20;
    private static final int STAT_CONTROL_HEIGHT = 16;
    private static final int STAT_CONTROL_SPACING = 19;
    private static final int WIDE_CONTROL_HEIGHT = 18;
    private static final int WIDE_CONTROL_SPACING = 21;
    private static final int HALF_CONTROL_WIDTH = 92;
    private static final int WIDE_CONTROL_WIDTH = 196;
    /**
     * These three arrays are parallel, index for index, with the order of ivs and evs.
     */
    private static final String[] STAT_NAMES = {"HP", "ATK", "DEF", "SPA", "SPD", "SPE"};
    private static final String[] BASE_STAT_LABELS = {"H", "A", "B", "C", "D", "S"};
    private static final Stat[] BASE_STAT_ORDER = {
            Stats.HP,
            Stats.ATTACK,
            Stats.DEFENCE,
            Stats.SPECIAL_ATTACK,
            Stats.SPECIAL_DEFENCE,
            Stats.SPEED
    };

    private final Screen parent;
    private final Species species;
    private final FormData form;
    private final PartyPokemonPayload.Entry partyEntry;
    /**
     * IVs start at the maximum of 31 and EVs at 0 for a new Pokémon. Both arrays are handed
     * directly to the payload in currentValues.
     */
    private final int[] ivs = {31, 31, 31, 31, 31, 31};
    private final int[] evs = {0, 0, 0, 0, 0, 0};
    private final List<Nature> natures = new ArrayList<>();
    private final List<String> abilityIds = new ArrayList<>();
    private final List<Gender> genders = new ArrayList<>();
    /**
     * Empty strings mark unused move slots. moveSummary counts only non-blank entries. The array
     * itself, not a copy, is passed to the move editor screen.
     */
    private final String[] selectedMoves = {"", "", "", ""};
    /**
     * Keyed by previewKey, so each species/aspect combination keeps its own animation state across
     * frames.
     */
    private final Map<String, FloatingState> previewStates = new HashMap<>();

    private int selectedControl = 0;
    private int level = 10;
    private boolean shiny = false;
    private int natureIndex = 0;
    private int abilityIndex = 0;
    private int genderIndex = 0;
    /**
     * Index of the control being auto-repeated while a mouse button is held; -1 means no repeat is
     * active.
     */
    private int heldNumericControl = -1;
    private int heldNumericDirection = 0;
    /**
     * Wall-clock millisecond time at which the next held repeat may fire.
     */
    private long nextHeldRepeatAt = 0L;
    /**
     * Set by confirm so that a double click or repeated Enter cannot send the payload twice.
     */
    private boolean submitted = false;
    /**
     * Zero means no frame has been timed yet. animationTicks then returns 0 and starts timing.
     */
    private long lastAnimationMillis = 0L;

    public TeamStudioEditorScreen(Screen parent, Species species, FormData form) {
        this(parent, species, form, null);
    }

    public TeamStudioEditorScreen(Screen parent, Species species, FormData form, PartyPokemonPayload.Entry partyEntry) {
        super(Component.translatable("gui.cobblemonteamstudio.editor_title"));
        this.parent = parent;
        this.species = species;
        this.form = form;
        this.partyEntry = partyEntry;
        natures.addAll(Natures.all());
        // Natures are sorted by the string form of their id, and Hardy is looked up afterward so
        // the default index points into the sorted list. indexOfNature already returns 0 when
        // Hardy is absent.
        natures.sort(Comparator.comparing(nature -> nature.getName().toString()));
        natureIndex = Math.max(0, indexOfNature(ResourceLocation.fromNamespaceAndPath("cobblemon", "hardy")));

        try {
            // Abilities are deduplicated by template name. If the pool throws or yields nothing,
            // the first registered ability is used so the list is never empty unless no abilities
            // exist at all.
            for (PotentialAbility ability : form.getAbilities()) {
                String name = ability.getTemplate().getName();
                if (!abilityIds.contains(name)) {
                    abilityIds.add(name);
                }
            }
        } catch (Exception ignored) {
            // Fallback below handles malformed or unavailable ability pools.
        }
        if (abilityIds.isEmpty()) {
            Abilities.all().stream().findFirst().ifPresent(ability -> abilityIds.add(ability.getName()));
        }
        abilityIds.sort(String::compareTo);

        genders.addAll(form.getPossibleGenders());
        // Genders are sorted by enum name, so FEMALE comes before GENDERLESS, which comes before
        // MALE. For a species that can be male or female, the default index 0 therefore selects
        // Female.
        genders.sort(Comparator.comparing(Enum::name));

        // Default moves are filled first, and the party entry then overwrites all four slots. An
        // entry with two moves therefore leaves slots three and four blank rather than keeping
        // defaults.
        initializeDefaultMoves();
        if (partyEntry != null) {
            initializeFromPartyEntry(partyEntry);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        float animationTicks = animationTicks();
        // The background is filled before the scale is pushed, so it covers the whole window in
        // real pixels. Everything after that is drawn in UI units.
        graphics.fill(0, 0, width, height, 0xFF05080C);
        float scale = uiScale();
        int uiMouseX = TeamStudioUiLayout.toUi(mouseX, scale);
        int uiMouseY = TeamStudioUiLayout.toUi(mouseY, scale);
        graphics.pose().pushPose();
        graphics.pose().scale(scale, scale, 1.0F);
        int x = left();
        int y = top();
        renderFrame(graphics, x, y);

        drawScaledString(graphics, Component.literal(partyEntry == null ? "TEAM BUILDER" : "PARTY EDITOR")
                .withStyle(ChatFormatting.BOLD), x + 22, y + 18, 0xFFFFFFFF, 0.90F, true);
        drawScaledString(graphics, species.getTranslatedName().copy()
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD), x + 250, y + 21, 0xFFFFFFFF, 1.0F, true);
        drawScaledString(graphics, Component.literal(form.getName()), x + 250, y + 34, 0xFFBFEFFF, 0.70F, false);

        // Held-button repeats advance here, once per frame, before the controls are drawn, so the
        // new value appears in the same frame.
        repeatHeldNumericAdjustment();
        renderPokemonPreview(graphics, x + 335, y + 118, animationTicks);
        renderBaseStats(graphics, x + 250, y + 174);
        renderControls(graphics, uiMouseX, uiMouseY);

        super.render(graphics, uiMouseX, uiMouseY, delta);
        graphics.pose().popPose();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        float scale = uiScale();
        // Raw mouse coordinates are divided by the same scale used in render so that controlAt can
        // test them against UI-unit rectangles.
        double uiMouseX = mouseX / scale;
        double uiMouseY = mouseY / scale;
        int control = controlAt((int) uiMouseX, (int) uiMouseY);
        if (control >= 0) {
            selectedControl = control;
            playCursorSound();
            // Controls 17–19 act like buttons. The others change value: a left click adds 1 step
            // and a right click subtracts 1, and either one starts a held repeat. Other mouse
            // buttons only select the control. The click is consumed either way.
            if (control == 17) {
                openMoveEditor();
            } else if (control == 18) {
                confirm();
            } else if (control == 19) {
                minecraft.setScreen(parent);
            } else if (button == 0) {
                adjustSelected(1);
                startHeldNumericAdjustment(control, 1);
            } else if (button == 1) {
                adjustSelected(-1);
                startHeldNumericAdjustment(control, -1);
            }
            return true;
        }
        return super.mouseClicked(uiMouseX, uiMouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any button release stops the held repeat, whichever control started it.
        heldNumericControl = -1;
        heldNumericDirection = 0;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape returns to the parent screen instead of closing to the game.
        if (keyCode == InputConstants.KEY_ESCAPE) {
            minecraft.setScreen(parent);
            return true;
        }
        if (keyCode == InputConstants.KEY_UP) {
            moveControl(-1);
            return true;
        }
        if (keyCode == InputConstants.KEY_DOWN) {
            moveControl(1);
            return true;
        }
        if (keyCode == InputConstants.KEY_LEFT) {
            adjustSelected(-1);
            return true;
        }
        if (keyCode == InputConstants.KEY_RIGHT) {
            adjustSelected(1);
            return true;
        }
        // Enter, numpad Enter and Space activate buttons 17–19. On any other control they act like
        // a right-arrow press.
        if (keyCode == InputConstants.KEY_RETURN
                || keyCode == InputConstants.KEY_NUMPADENTER
                || keyCode == InputConstants.KEY_SPACE) {
            if (selectedControl == 17) {
                openMoveEditor();
            } else if (selectedControl == 18) {
                confirm();
            } else if (selectedControl == 19) {
                minecraft.setScreen(parent);
            } else {
                adjustSelected(1);
            }
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // render() already paints the full-screen background.
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the editor is open.
        return false;
    }

    /**
     * Draws the same rectangles that controlAt hit-tests, using the same origins, spacing and
     * control indices.
     */
    private void renderControls(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = left() + 22;
        int y = top() + 45;
        drawScaledString(graphics, Component.literal("IV"), x, y - 12, 0xFFBFEFFF, 0.80F, true);
        for (int i = 0; i < STAT_COUNT; i++) {
            renderControl(graphics, i, x, y + i * STAT_CONTROL_SPACING,
                    STAT_NAMES[i], ivs[i] + " / 31");
        }

        int evX = left() + 126;
        drawScaledString(graphics, Component.literal("EV"), evX, y - 12, 0xFFBFEFFF, 0.80F, true);
        for (int i = 0; i < STAT_COUNT; i++) {
            renderControl(graphics, STAT_COUNT + i, evX, y + i * STAT_CONTROL_SPACING,
                    STAT_NAMES[i], evs[i] + " / 252");
        }

        int lowerY = top() + 164;
        renderWideControl(graphics, 12, x, lowerY, "Level", Integer.toString(level));
        renderCompactControl(graphics, 13, x, lowerY + WIDE_CONTROL_SPACING, "Shiny", shiny ? "ON" : "OFF");
        renderCompactControl(graphics, 14, x + HALF_CONTROL_WIDTH + 12, lowerY + WIDE_CONTROL_SPACING,
                "Gender", genderName());
        renderCompactControl(graphics, 15, x, lowerY + WIDE_CONTROL_SPACING * 2, "Nature", natureName());
        renderCompactControl(graphics, 16, x + HALF_CONTROL_WIDTH + 12,
                lowerY + WIDE_CONTROL_SPACING * 2, "Ability", abilityName());
        renderWideControl(graphics, 17, x, lowerY + WIDE_CONTROL_SPACING * 3, "Moves", moveSummary());

        int rightX = left() + 250;
        renderButton(graphics, 18, rightX, top() + HEIGHT - 51, 74, partyEntry == null ? "CONFIRM" : "APPLY");
        renderButton(graphics, 19, rightX + 84, top() + HEIGHT - 51, 62, "BACK");
    }

    /**
     * A selected control swaps to a different three-layer colour set: outer edge, 1-pixel border
     * and inner fill.
     */
    private void renderControl(GuiGraphics graphics, int control, int x, int y, String label, String value) {
        boolean selected = selectedControl == control;
        graphics.fill(x, y, x + HALF_CONTROL_WIDTH, y + STAT_CONTROL_HEIGHT, selected ? 0xFF6D5F18 : 0xFF092D40);
        graphics.fill(x + 1, y + 1, x + HALF_CONTROL_WIDTH - 1, y + STAT_CONTROL_HEIGHT - 1,
                selected ? 0xFFFFE36E : 0xFF6BDDF7);
        graphics.fill(x + 2, y + 2, x + HALF_CONTROL_WIDTH - 2, y + STAT_CONTROL_HEIGHT - 2,
                selected ? 0xFF403609 : 0xFF06364F);

        drawScaledString(graphics, Component.literal(label), x + 5, y + 4, 0xFFFFFFFF, 0.65F, false);
        drawScaledString(graphics, Component.literal(value), x + 36, y + 4, 0xFFBFEFFF, 0.65F, false);
    }

    private void renderWideControl(GuiGraphics graphics, int control, int x, int y, String label, String value) {
        boolean selected = selectedControl == control;
        graphics.fill(x, y, x + WIDE_CONTROL_WIDTH, y + WIDE_CONTROL_HEIGHT, selected ? 0xFF6D5F18 : 0xFF092D40);
        graphics.fill(x + 1, y + 1, x + WIDE_CONTROL_WIDTH - 1, y + WIDE_CONTROL_HEIGHT - 1,
                selected ? 0xFFFFE36E : 0xFF6BDDF7);
        graphics.fill(x + 2, y + 2, x + WIDE_CONTROL_WIDTH - 2, y + WIDE_CONTROL_HEIGHT - 2,
                selected ? 0xFF403609 : 0xFF06364F);
        drawScaledString(graphics, Component.literal(label), x + 6, y + 5, 0xFFFFFFFF, 0.68F, false);
        // Values are shortened to fit 128 UI units at 0.68 scale, so long move summaries cannot
        // overrun the 196-wide box.
        drawScaledString(graphics, Component.literal(fitText(value, 128, 0.68F)), x + 64, y + 5,
                0xFFBFEFFF, 0.68F, false);
    }

    private void renderCompactControl(GuiGraphics graphics, int control, int x, int y, String label, String value) {
        boolean selected = selectedControl == control;
        graphics.fill(x, y, x + HALF_CONTROL_WIDTH, y + WIDE_CONTROL_HEIGHT, selected ? 0xFF6D5F18 : 0xFF092D40);
        graphics.fill(x + 1, y + 1, x + HALF_CONTROL_WIDTH - 1, y + WIDE_CONTROL_HEIGHT - 1,
                selected ? 0xFFFFE36E : 0xFF6BDDF7);
        graphics.fill(x + 2, y + 2, x + HALF_CONTROL_WIDTH - 2, y + WIDE_CONTROL_HEIGHT - 2,
                selected ? 0xFF403609 : 0xFF06364F);
        drawScaledString(graphics, Component.literal(label), x + 5, y + 5, 0xFFFFFFFF, 0.62F, false);
        // The compact value column allows only 49 UI units, so nature and ability names are cut
        // with an ellipsis.
        drawScaledString(graphics, Component.literal(fitText(value, 49, 0.62F)), x + 40, y + 5,
                0xFFBFEFFF, 0.62F, false);
    }

    private void renderButton(GuiGraphics graphics, int control, int x, int y, int w, String label) {
        boolean selected = selectedControl == control;
        graphics.fill(x, y, x + w, y + WIDE_CONTROL_HEIGHT, selected ? 0xFFFFE36E : 0xFF6BDDF7);
        graphics.fill(x + 2, y + 2, x + w - 2, y + WIDE_CONTROL_HEIGHT - 2,
                selected ? 0xFF403609 : 0xFF092D40);
        drawScaledString(graphics, Component.literal(label), x + 8, y + 6, 0xFFFFFFFF, 0.72F, true);
    }

    /**
     * Nested fills, each inset further, draw the outer frame. The two panels then split it into a
     * control column on the left and a preview and info column on the right.
     */
    private void renderFrame(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y + 8, x + WIDTH, y + HEIGHT - 4, 0xFF2B0A10);
        graphics.fill(x + 2, y + 10, x + WIDTH - 2, y + HEIGHT - 6, 0xFFEF4B4B);
        graphics.fill(x + 8, y + 16, x + WIDTH - 8, y + HEIGHT - 12, 0xFF8D1724);
        graphics.fill(x + 14, y + 22, x + WIDTH - 14, y + HEIGHT - 18, 0xFF142B3E);
        drawPanel(graphics, x + 18, y + 38, x + 220, y + HEIGHT - 28);
        drawPanel(graphics, x + 230, y + 38, x + WIDTH - 18, y + HEIGHT - 28);
    }

    private void drawPanel(GuiGraphics graphics, int left, int top, int right, int bottom) {
        graphics.fill(left, top, right, bottom, 0xFF031822);
        graphics.fill(left + 2, top + 2, right - 2, bottom - 2, 0xFF6BDDF7);
        graphics.fill(left + 4, top + 4, right - 4, bottom - 4, 0xFF06364F);
    }

    private void renderPokemonPreview(GuiGraphics graphics, int x, int y, float delta) {
        // The scissor clips the model to a 152×86 box centred on (x, y) so a large model cannot
        // spill over the panels.
        TeamStudioUiLayout.enableScaledScissor(graphics, uiScale(), x - 76, y - 42, x + 76, y + 44);
        graphics.pose().pushPose();
        // The z offset of 1000 keeps the 3D model in front of the panel fills.
        graphics.pose().translate(x, y - 42, 1000.0F);
        graphics.pose().scale(1.85F, 1.85F, 1.85F);
        // The aspect set is rebuilt each frame from the form's aspects, plus the shiny aspect when
        // shiny is on. Toggling shiny therefore changes both the model and its preview key.
        HashSet<String> aspects = new HashSet<>(form.getAspects());
        if (shiny) {
            aspects.add(PokemonAspectsKt.getSHINY_ASPECT().getAspect());
        }
        FloatingState state = stateFor(previewStates, species, aspects);
        PokemonGuiUtilsKt.drawProfilePokemon(
                new RenderablePokemon(species, aspects, ItemStack.EMPTY),
                graphics.pose(),
                new Quaternionf().rotationXYZ((float) Math.toRadians(13.0D), (float) Math.toRadians(35.0D), 0.0F),
                PoseType.PROFILE,
                state,
                delta,
                20.0F,
                true,
                false,
                1.0F,
                1.0F,
                1.0F,
                1.0F,
                0.0F,
                0.0F
        );
        graphics.pose().popPose();
        graphics.disableScissor();
    }

    private void renderBaseStats(GuiGraphics graphics, int x, int y) {
        drawScaledString(graphics, Component.translatable("gui.cobblemonteamstudio.base_stats"),
                x, y, 0xFFBFEFFF, 0.68F, true);
        for (int i = 0; i < BASE_STAT_ORDER.length; i++) {
            // Six stats are laid out three per row. Index 3 (special attack), for example, lands
            // at column 0 of row 1, giving x + 58 and y + 10.
            int column = i % 3;
            int row = i / 3;
            String text = BASE_STAT_LABELS[i] + " " + baseStat(BASE_STAT_ORDER[i]);
            drawScaledString(graphics, Component.literal(text), x + 58 + column * 35, y + row * 10,
                    0xFFFFFFFF, 0.68F, false);
        }
    }

    private int baseStat(Stat stat) {
        Integer value = form.getBaseStats().get(stat);
        // A stat missing from the form's base-stat map is shown as 0.
        return value == null ? 0 : value;
    }

    private void moveControl(int amount) {
        int previous = selectedControl;
        // The selection is clamped at both ends rather than wrapping. The cursor sound plays only
        // when the selection actually moves.
        selectedControl = Math.max(0, Math.min(CONTROL_COUNT - 1, selectedControl + amount));
        if (previous != selectedControl) {
            playCursorSound();
        }
    }

    /**
     * IVs step by 1 within 0–31. EVs step by 4 within 0 and the per-stat limit. Level steps by 1
     * within 1–100. Shiny toggles regardless of direction. Gender, nature and ability cycle with
     * wrap. Controls 17–19 change nothing here, but the cursor sound still plays.
     */
    private void adjustSelected(int amount) {
        if (selectedControl < STAT_COUNT) {
            ivs[selectedControl] = adjustedNumber(ivs[selectedControl], amount, 0, 31, 1);
        } else if (selectedControl < 12) {
            int stat = selectedControl - STAT_COUNT;
            evs[stat] = adjustedNumber(evs[stat], amount, 0, evLimitFor(stat), 4);
        } else if (selectedControl == 12) {
            level = adjustedNumber(level, amount, 1, 100, 1);
        } else if (selectedControl == 13) {
            shiny = !shiny;
        } else if (selectedControl == 14 && !genders.isEmpty()) {
            genderIndex = wrap(genderIndex + amount, genders.size());
        } else if (selectedControl == 15 && !natures.isEmpty()) {
            natureIndex = wrap(natureIndex + amount, natures.size());
        } else if (selectedControl == 16 && !abilityIds.isEmpty()) {
            abilityIndex = wrap(abilityIndex + amount, abilityIds.size());
        }
        playCursorSound();
    }

    private void confirm() {
        if (submitted) {
            return;
        }
        submitted = true;
        playSelectSound();
        // A new Pokémon is sent as a create payload. A party edit wraps the same values with the
        // entry's slot number.
        CreatePokemonPayload values = currentValues();
        if (partyEntry == null) {
            NetworkManager.sendToServer(values);
        } else {
            NetworkManager.sendToServer(new UpdatePartyPokemonPayload(partyEntry.slot(), values));
        }
        TeamStudioSounds.playPokedexClose();

        // Closes to the game rather than the parent, so the editor never shows a stale party after
        // submitting.
        minecraft.setScreen(null);
    }

    private void initializeFromPartyEntry(PartyPokemonPayload.Entry entry) {
        level = entry.level();
        shiny = entry.shiny();
        copyStats(entry.ivs(), ivs);
        copyStats(entry.evs(), evs);
        // Unknown nature or gender ids fall back to index 0.
        natureIndex = Math.max(0, indexOfNature(entry.natureId()));
        genderIndex = Math.max(0, indexOfGender(entry.genderName()));
        // An ability the form's pool does not list is added and the list re-sorted, so the entry's
        // ability can still be selected. A blank id is not added, so indexOf returns -1 and
        // Math.max selects index 0.
        if (!entry.abilityId().isBlank() && !abilityIds.contains(entry.abilityId())) {
            abilityIds.add(entry.abilityId());
            abilityIds.sort(String::compareTo);
        }
        abilityIndex = Math.max(0, abilityIds.indexOf(entry.abilityId()));
        for (int i = 0; i < selectedMoves.length; i++) {
            selectedMoves[i] = i < entry.moveIds().size() ? entry.moveIds().get(i) : "";
        }
    }

    private void copyStats(int[] source, int[] target) {
        for (int i = 0; i < target.length; i++) {
            // Slots beyond the source length are set to 0, so a short or empty array cannot leave
            // old values behind.
            target[i] = i < source.length ? source[i] : 0;
        }
    }

    private CreatePokemonPayload currentValues() {
        return new CreatePokemonPayload(
                species.getResourceIdentifier(),
                form.getName(),
                level,
                shiny,
                genders.isEmpty() ? Gender.GENDERLESS.name() : genders.get(genderIndex).name(),
                ivs,
                evs,
                natures.isEmpty() ? ResourceLocation.fromNamespaceAndPath("cobblemon", "hardy")
                        : natures.get(natureIndex).getName(),
                abilityIds.isEmpty() ? "" : abilityIds.get(abilityIndex),
                List.of(selectedMoves)
        );
    }

    private void initializeDefaultMoves() {
        try {
            // A throwaway level-10 Pokémon is created only to read its starting move set, and at
            // most four moves are copied.
            Pokemon template = species.create(10);
            template.initialize();
            template.setForm(form);
            int index = 0;
            for (Move move : template.getMoveSet()) {
                if (index >= selectedMoves.length) {
                    break;
                }
                selectedMoves[index++] = move.getTemplate().getName();
            }
        } catch (Exception ignored) {
            // Blank slots are filled from the legal move pool below.
        }
        // Any slot still blank is filled from the sorted legal pool at the same index. For
        // example, if the template gave two moves, slots 2 and 3 take legal moves 2 and 3.
        List<MoveTemplate> fallbackMoves = legalMoves();
        for (int i = 0; i < selectedMoves.length && i < fallbackMoves.size(); i++) {
            if (selectedMoves[i].isBlank()) {
                selectedMoves[i] = fallbackMoves.get(i).getName();
            }
        }
    }

    /**
     * The first rectangle containing the point wins, checked in control order. The function
     * returns -1 when the point lies outside every control.
     */
    private int controlAt(int mouseX, int mouseY) {
        int x = left() + 22;
        int y = top() + 45;
        for (int i = 0; i < STAT_COUNT; i++) {
            if (inside(mouseX, mouseY, x, y + i * STAT_CONTROL_SPACING, HALF_CONTROL_WIDTH, STAT_CONTROL_HEIGHT)) {
                return i;
            }
        }
        int evX = left() + 126;
        for (int i = 0; i < STAT_COUNT; i++) {
            if (inside(mouseX, mouseY, evX, y + i * STAT_CONTROL_SPACING, HALF_CONTROL_WIDTH, STAT_CONTROL_HEIGHT)) {
                return STAT_COUNT + i;
            }
        }
        int lowerY = top() + 164;
        if (inside(mouseX, mouseY, x, lowerY, WIDE_CONTROL_WIDTH, WIDE_CONTROL_HEIGHT)) {
            return 12;
        }
        if (inside(mouseX, mouseY, x, lowerY + WIDE_CONTROL_SPACING, HALF_CONTROL_WIDTH, WIDE_CONTROL_HEIGHT)) {
            return 13;
        }
        if (inside(mouseX, mouseY, x + HALF_CONTROL_WIDTH + 12, lowerY + WIDE_CONTROL_SPACING,
                HALF_CONTROL_WIDTH, WIDE_CONTROL_HEIGHT)) {
            return 14;
        }
        if (inside(mouseX, mouseY, x, lowerY + WIDE_CONTROL_SPACING * 2, HALF_CONTROL_WIDTH, WIDE_CONTROL_HEIGHT)) {
            return 15;
        }
        if (inside(mouseX, mouseY, x + HALF_CONTROL_WIDTH + 12, lowerY + WIDE_CONTROL_SPACING * 2, HALF_CONTROL_WIDTH, WIDE_CONTROL_HEIGHT)) {
            return 16;
        }
        if (inside(mouseX, mouseY, x, lowerY + WIDE_CONTROL_SPACING * 3, WIDE_CONTROL_WIDTH, WIDE_CONTROL_HEIGHT)) {
            return 17;
        }
        int rightX = left() + 250;
        if (inside(mouseX, mouseY, rightX, top() + HEIGHT - 51, 74, WIDE_CONTROL_HEIGHT)) {
            return 18;
        }
        if (inside(mouseX, mouseY, rightX + 84, top() + HEIGHT - 51, 62, WIDE_CONTROL_HEIGHT)) {
            return 19;
        }
        return -1;
    }

    private String natureName() {
        // The nature name is resolved through the translation of its display key. The plain string
        // "hardy" is shown only when the nature list is empty.
        return natures.isEmpty() ? "hardy" : Component.translatable(natures.get(natureIndex).getDisplayName()).getString();
    }

    private String abilityName() {
        if (abilityIds.isEmpty()) {
            return "-";
        }
        // The ability label is built by prefixing the id with the ability translation namespace.
        return Component.translatable("cobblemon.ability." + abilityIds.get(abilityIndex)).getString();
    }

    private String genderName() {
        if (genders.isEmpty()) {
            return "-";
        }
        return switch (genders.get(genderIndex)) {
            case MALE -> "Male";
            case FEMALE -> "Female";
            case GENDERLESS -> "Genderless";
        };
    }

    /**
     * Reports a count rather than move names, so the summary keeps a constant width.
     */
    private String moveSummary() {
        int count = 0;
        for (String move : selectedMoves) {
            if (!move.isBlank()) {
                count++;
            }
        }
        return count + " moves selected";
    }

    private int indexOfNature(ResourceLocation id) {
        for (int i = 0; i < natures.size(); i++) {
            if (natures.get(i).getName().equals(id)) {
                return i;
            }
        }
        // Returns 0 rather than -1 when there is no match, so callers always get a usable index.
        return 0;
    }

    private int indexOfGender(String name) {
        if (name == null || name.isBlank()) {
            return 0;
        }
        for (int i = 0; i < genders.size(); i++) {
            if (genders.get(i).name().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Caps one stat so the total of all EVs stays at or under 510, with at most 252 in any one
     * stat. If the other five total 400, the limit here is min(252, 110) = 110. A step from 108
     * then clamps to 110 instead of 112.
     */
    private int evLimitFor(int stat) {
        int otherTotal = 0;
        for (int i = 0; i < evs.length; i++) {
            if (i != stat) {
                otherTotal += evs[i];
            }
        }
        return Math.min(252, 510 - otherTotal);
    }

    private int adjustedNumber(int current, int amount, int min, int max, int step) {
        // Holding Shift jumps straight to the maximum for a positive step and to the minimum
        // otherwise, ignoring the step size.
        if (Screen.hasShiftDown()) {
            return amount > 0 ? max : min;
        }
        return clamp(current + amount * step, min, max);
    }

    private void startHeldNumericAdjustment(int control, int direction) {
        // Only IVs, EVs and level (0–12) repeat when held. A Shift click has already jumped to a
        // bound, so it does not start a repeat.
        boolean numericControl = control >= 0 && control <= 12;
        if (!numericControl || Screen.hasShiftDown()) {
            heldNumericControl = -1;
            heldNumericDirection = 0;
            return;
        }
        heldNumericControl = control;
        heldNumericDirection = direction;
        // The first repeat waits 350 ms. Later repeats fire every 65 ms, as set in
        // repeatHeldNumericAdjustment.
        nextHeldRepeatAt = System.currentTimeMillis() + 350L;
    }

    private void repeatHeldNumericAdjustment() {
        if (heldNumericControl < 0 || heldNumericDirection == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now < nextHeldRepeatAt) {
            return;
        }
        // The held control is re-selected before adjusting, so moving the keyboard cursor during a
        // hold does not redirect the repeat.
        selectedControl = heldNumericControl;
        adjustSelected(heldNumericDirection);
        // The next time is counted from now, not from the scheduled time, so a slow frame yields
        // one step rather than a burst of catch-up steps.
        nextHeldRepeatAt = now + 65L;
    }

    private void openMoveEditor() {
        playSelectSound();
        // The editor passes itself as parent, so returning from the move screen brings back this
        // instance with its current values.
        minecraft.setScreen(new TeamStudioMoveEditorScreen(this, species, selectedMoves, legalMoves()));
    }

    private List<MoveTemplate> legalMoves() {
        List<MoveTemplate> legalMoves = new ArrayList<>();
        try {
            // The form's legal moves are used when available. If they throw or are empty, every
            // registered move is offered instead. The list is sorted by display name, which also
            // fixes the order of default fallback moves.
            legalMoves.addAll(form.getMoves().getAllLegalMoves());
        } catch (Exception ignored) {
            // Falls back to every known move below.
        }
        if (legalMoves.isEmpty()) {
            legalMoves.addAll(Moves.all());
        }
        legalMoves.sort(Comparator.comparing(move -> move.getDisplayName().getString()));
        return legalMoves;
    }

    private static boolean inside(int mouseX, int mouseY, int x, int y, int width, int height) {
        // Bounds are half-open. A 92-wide control at x covers x through x + 91, so adjacent
        // controls never both match.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private static int wrap(int value, int size) {
        // floorMod keeps negative values in range, so stepping back from index 0 of 3 gives 2.
        return Math.floorMod(value, size);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Widths are measured in unscaled font pixels times the draw scale. Characters are dropped
     * from the end until the text plus "..." fits, and "..." alone is returned when nothing fits.
     */
    private String fitText(String text, int maxWidth, float scale) {
        if (font.width(text) * scale <= maxWidth) {
            return text;
        }
        String ellipsis = "...";
        int end = text.length();
        while (end > 0 && font.width(text.substring(0, end) + ellipsis) * scale > maxWidth) {
            end--;
        }
        return end <= 0 ? ellipsis : text.substring(0, end) + ellipsis;
    }

    /**
     * left(), top() and uiScale() are recomputed from the current window size on each call, so a
     * resize takes effect on the next frame or click.
     */
    private int left() {
        return TeamStudioUiLayout.left(width, WIDTH, uiScale());
    }

    private int top() {
        return TeamStudioUiLayout.top(height, HEIGHT, uiScale());
    }

    private float uiScale() {
        return TeamStudioUiLayout.scaleFor(width, height, WIDTH, HEIGHT);
    }

    private void playCursorSound() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(CobblemonSounds.GUI_CLICK, 1.0F));
    }

    /**
     * Uses the same click sound as the cursor sound, at a higher pitch of 1.2, to mark an action
     * rather than a move.
     */
    private void playSelectSound() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(CobblemonSounds.GUI_CLICK, 1.2F));
    }

    private void drawScaledString(GuiGraphics graphics, Component text, int x, int y,
                                  int color, float scale, boolean shadow) {
        graphics.pose().pushPose();
        // The z offset of 150 lifts text above the control fills. Scaling after the translate
        // keeps x and y in UI units while only the glyphs shrink.
        graphics.pose().translate(x, y, 150.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        graphics.drawString(font, text, 0, 0, color, shadow);
        graphics.pose().popPose();
    }

    private static FloatingState stateFor(Map<String, FloatingState> states, Species species, Set<String> aspects) {
        return states.computeIfAbsent(previewKey(species, aspects), key -> new FloatingState());
    }

    private static String previewKey(Species species, Set<String> aspects) {
        // The aspects are sorted through a TreeSet, so the same set always yields the same key
        // whatever its iteration order. For example, shiny and non-shiny previews of one species
        // keep separate states.
        return species.getResourceIdentifier() + "|" + String.join(",", new TreeSet<>(aspects));
    }

    private float animationTicks() {
        long now = System.currentTimeMillis();
        if (lastAnimationMillis == 0L) {
            lastAnimationMillis = now;
            return 0.0F;
        }
        long elapsedMillis = Math.max(0L, now - lastAnimationMillis);
        lastAnimationMillis = now;
        // Converts elapsed time to game ticks at 50 ms each and caps the result at one tick. A 25
        // ms frame gives 0.5, and a long stall gives 1.0, which keeps the model from jumping.
        return Math.min(1.0F, elapsedMillis / 50.0F);
    }
}
