// Stand-in for Minecraft's ChatFormatting: the text styles the mod uses, with the game's colours.
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA),
    AQUA(0x55FFFF),
    BOLD(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
