// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen (not the real one). By default a click goes to the
// widget under the mouse and focuses it, keys and typed characters go to the focused widget, and Esc closes the screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** The host's keyboard: whether Shift is held. */
    public static boolean shiftDown;

    protected Minecraft minecraft;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<EditBox> widgets = new ArrayList<>();
    private EditBox focused;

    protected Screen(Component title) {}

    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.f_96547_ = minecraft.font;
        this.f_96543_ = width;
        this.f_96544_ = height;
    }

    public boolean m_7043_() { return true; }

    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTicks) {
        for (EditBox w : widgets) w.render(gg);
    }

    public void m_280273_(GuiGraphics gg) { gg.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    public boolean m_6375_(double mx, double my, int button) {
        for (EditBox w : widgets) {
            // Unlike the game, the click is never passed to the widget; being under the mouse is
            // enough to focus it.
            if (w.m_5953_(mx, my)) {
                m_7522_(w);
                return true;
            }
        }
        return false;
    }

    /** setFocused: the widget that keys and typed characters go to. */
    public void m_7522_(EditBox widget) {
        if (focused != null) focused.m_93692_(false);
        focused = widget;
        // A null widget throws here instead of clearing focus as the game does.
        widget.m_93692_(true);
    }

    public boolean m_6348_(double mx, double my, int button) { return false; }

    public boolean m_7979_(double mx, double my, int button, double deltaX, double deltaY) { return false; }

    public boolean m_6050_(double mx, double my, double delta) { return false; }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.keyPressed(keyCode);
    }

    public boolean charTyped(char c, int modifiers) { return focused != null && focused.charTyped(c); }

    public void m_7379_() { minecraft.m_91152_(null); }

    public static boolean m_96638_() { return shiftDown; }

    protected <T extends EditBox> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void m_169411_(EditBox widget) {
        widgets.remove(widget);
        if (focused == widget) focused = null;
    }
}
