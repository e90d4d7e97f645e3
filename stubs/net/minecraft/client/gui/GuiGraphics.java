// Stand-in for Minecraft's GuiGraphics: paints rectangles and text onto a java.awt image through the pose, clipped by
// the scissor; textures are not shipped, so blit paints nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private static final java.awt.Font TEXT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);

    private final Graphics2D graphics;
    private final PoseStack pose = new PoseStack();
    private final Deque<Shape> scissors = new ArrayDeque<>();

    public GuiGraphics(BufferedImage image) {
        this.graphics = image.createGraphics();
        this.graphics.setFont(TEXT_FONT);
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setTransform(pose.last());
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        graphics.setTransform(new AffineTransform());
    }

    /**
     * A colour style on the text wins over the colour given, as in the game; returns the x after the text.
     */
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        Integer styled = text instanceof MutableComponent mutable ? mutable.getColor() : null;
        // A colour with no alpha byte paints nothing here, while the game's font makes such a
        // colour opaque, so pass 0xFF in the top byte.
        int drawColor = styled == null ? color : 0xFF000000 | styled;
        String value = text.getString();
        if (shadow) {
            paintText(value, x + 1, y + 1, (drawColor & 0xFCFCFC) >> 2 | drawColor & 0xFF000000);
        }
        paintText(value, x, y, drawColor);
        return x + font.width(value) + (shadow ? 1 : 0);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth,
                     int textureHeight) {
    }

    /**
     * The rectangle goes through the current pose and is intersected with the scissor already in force.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle area = pose.last().createTransformedShape(new Rectangle(x1, y1, x2 - x1, y2 - y1)).getBounds();
        if (!scissors.isEmpty()) {
            area = area.intersection(scissors.peek().getBounds());
        }
        scissors.push(area);
        graphics.setClip(area);
    }

    public void disableScissor() {
        scissors.pop();
        graphics.setClip(scissors.peek());
    }

    private void paintText(String text, int x, int y, int color) {
        graphics.setTransform(pose.last());
        graphics.setColor(new Color(color, true));
        // One glyph per fixed cell, so what is painted matches Font.width.
        for (int index = 0; index < text.length(); index++) {
            graphics.drawString(String.valueOf(text.charAt(index)), x + index * Font.CHARACTER_WIDTH, y + 7);
        }
        graphics.setTransform(new AffineTransform());
    }
}
