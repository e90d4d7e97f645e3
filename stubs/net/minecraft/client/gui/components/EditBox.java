// Stand-in for Minecraft's EditBox: a one-line text field with a cursor; typing and Backspace change its value at
// the cursor and call its responder, Left, Right, Home and End move the cursor, and it draws its value, or its hint
// while empty.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int cursor;
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height);
        this.font = font;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        // Only visibility is checked, here and in keyPressed; the game's box also needs focus and
        // editing enabled, and refuses the section sign.
        if (!visible || character < ' ' || character == 127) {
            return false;
        }
        if (value.length() < maxLength) {
            int at = cursor;
            setValue(value.substring(0, at) + character + value.substring(at));
            cursor = at + 1;
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible) {
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE && cursor > 0) {
            int at = cursor - 1;
            setValue(value.substring(0, at) + value.substring(cursor));
            cursor = at;
        } else if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT) {
            cursor = Math.max(0, Math.min(value.length(), cursor + (keyCode == GLFW.GLFW_KEY_LEFT ? -1 : 1)));
        } else if (keyCode == GLFW.GLFW_KEY_HOME || keyCode == GLFW.GLFW_KEY_END) {
            cursor = keyCode == GLFW.GLFW_KEY_HOME ? 0 : value.length();
        } else {
            // Delete and the game's copy, paste and select-all shortcuts are not handled here.
            return keyCode == GLFW.GLFW_KEY_BACKSPACE;
        }
        return true;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        if (!visible) {
            return;
        }
        int textX = x;
        int textY = y;
        if (bordered) {
            graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, 0xFFA0A0A0);
            graphics.fill(x, y, x + width, y + height, 0xFF000000);
            textX = x + 4;
            textY = y + (height - 8) / 2;
        }
        if (value.isEmpty() && hint != null) {
            graphics.drawString(font, hint, textX, textY, textColor, true);
        } else {
            graphics.drawString(font, Component.literal(value), textX, textY, textColor, true);
        }
    }

    /**
     * Puts the cursor at the end.
     */
    public void setValue(String next) {
        // The value is kept whole even past maxLength, unlike the game's box, which cuts it to
        // maxLength.
        value = next;
        cursor = next.length();
        if (responder != null) {
            responder.accept(next);
        }
    }
}
