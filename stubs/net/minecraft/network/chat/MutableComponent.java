// Stand-in for Minecraft's MutableComponent: a literal or translated text with its styles; getString() resolves
// translations through the en_us lang files on the classpath, as the game's language does.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        styles.addAll(List.of(formats));
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.styles.addAll(styles);
        return copy;
    }

    /**
     * The colour of the last colour style, which wins over the colour the text is drawn with; null when unstyled.
     */
    public Integer getColor() {
        Integer color = null;
        for (ChatFormatting style : styles) {
            color = style.getColor() == null ? color : style.getColor();
        }
        return color;
    }

    @Override
    public String getString() {
        if (key == null) {
            return text;
        }
        String pattern = Language.getOrDefault(key);
        Object[] values = new Object[args.length];
        for (int index = 0; index < args.length; index++) {
            // Component arguments become plain text here, so their styles are lost; the game keeps
            // them as styled parts.
            values[index] = args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]);
        }
        try {
            return String.format(Locale.ROOT, pattern, values);
        } catch (IllegalFormatException exception) {
            // The game shows a broken translation as it stands.
            return pattern;
        }
    }
}
