// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (not the real one): paints onto a BufferedImage
// (scissor as a clip) and keeps each string drawn inside the clip with its position, so the host can read the screen.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public record Text(String text, int x, int y) {}

    private final BufferedImage image;
    private final Graphics2D g;
    private final List<Text> texts = new ArrayList<>();

    public GuiGraphics(BufferedImage image) {
        this.image = image;
        this.g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    private static Color color(int argb) {
        // like the game, a colour given without alpha is drawn opaque
        return new Color((argb & 0xFC000000) == 0 ? argb | 0xFF000000 : argb, true);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        g.setFont(font.awt);
        g.setColor(color(color));
        g.drawString(text, x, y + g.getFontMetrics().getAscent());
        if (g.getClip() == null || g.getClip().contains(x, y)) texts.add(new Text(text, x, y));
        return x + g.getFontMetrics().stringWidth(text);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(color(argb));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * Scissors don't nest: a second call replaces the clip and m_280618_ clears it, where
     * Minecraft keeps a stack.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) { g.setClip(x1, y1, x2 - x1, y2 - y1); }

    public void m_280618_() { g.setClip(null); }

    public List<Text> getTexts() { return texts; }

    public BufferedImage getImage() { return image; }
}
