/*
 * Shared layout arithmetic for screens drawn in a fixed-size UI space. It picks a shrink factor,
 * centres the panel in scaled coordinates, converts mouse positions and sets clip rectangles.
 */
package jp.fenvinia.cobblemonteamstudio.client.gui;

import net.minecraft.client.gui.GuiGraphics;

final class TeamStudioUiLayout {
    private static final int SAFE_MARGIN = 12;

    private TeamStudioUiLayout() {
    }

    /**
     * Keeps a 12-pixel margin on every side, never enlarges past 1 and never drops below 0.1.
     * Example: a 400×300 screen with a 430×292 base gives min(376/430, 276/292) ≈ 0.874.
     */
    static float scaleFor(int screenWidth, int screenHeight, int baseWidth, int baseHeight) {
        float widthScale = Math.max(0.1F, (float) (screenWidth - SAFE_MARGIN * 2) / baseWidth);
        float heightScale = Math.max(0.1F, (float) (screenHeight - SAFE_MARGIN * 2) / baseHeight);
        return Math.min(1.0F, Math.min(widthScale, heightScale));
    }

    static int left(int screenWidth, int baseWidth, float scale) {
        // Centres the panel in UI coordinates, the screen width divided by the scale, because
        // drawing happens under the scaled pose.
        return Math.round((screenWidth / scale - baseWidth) / 2.0F);
    }

    static int top(int screenHeight, int baseHeight, float scale) {
        return Math.round((screenHeight / scale - baseHeight) / 2.0F);
    }

    static int toUi(double coordinate, float scale) {
        return (int) Math.floor(coordinate / scale);
    }

    /**
     * Takes bounds in UI coordinates and multiplies them by the scale, with the pose scale
     * temporarily undone, so the clip matches what is drawn. The scissor remains enabled after the
     * pose is popped.
     */
    static void enableScaledScissor(GuiGraphics graphics, float scale, int left, int top, int right, int bottom) {
        graphics.pose().pushPose();
        graphics.pose().scale(1.0F / scale, 1.0F / scale, 1.0F);
        graphics.enableScissor(
            Math.round(left * scale),
            Math.round(top * scale),
            Math.round(right * scale),
            Math.round(bottom * scale)
        );
        graphics.pose().popPose();
    }
}
