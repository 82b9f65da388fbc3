// Stand-in for Minecraft's EditBox (not the real one): a one-line text field; typed characters are appended while it
// has focus, backspace (key 259) deletes the last one.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox {
    private final Font font;
    private final int x, y, width, height;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean focused;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Unlike the game's EditBox, a shorter limit leaves the current text uncut.
     */
    public void m_94199_(int maxLength) { this.maxLength = maxLength; }

    public void m_94144_(String value) { this.value = value.length() > maxLength ? value.substring(0, maxLength) : value; }

    public String m_94155_() { return value; }

    public void m_94182_(boolean bordered) { this.bordered = bordered; }

    public void m_93692_(boolean focused) { this.focused = focused; }

    public boolean m_5953_(double mx, double my) { return mx >= x && mx < x + width && my >= y && my < y + height; }

    public boolean keyPressed(int keyCode) {
        if (!focused || keyCode != 259 || value.isEmpty()) return false;
        value = value.substring(0, value.length() - 1);
        return true;
    }

    /**
     * Any character goes at the end; the game inserts at the cursor and drops characters not
     * allowed in chat.
     */
    public boolean charTyped(char c) {
        if (!focused || value.length() >= maxLength) return false;
        value += c;
        return true;
    }

    public void render(GuiGraphics gg) {
        if (bordered) gg.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        gg.m_280509_(x, y, x + width, y + height, 0xFF000000);
        gg.m_280056_(font, value, x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }
}
