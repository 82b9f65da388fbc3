// Stand-in for Minecraft's net.minecraft.client.Minecraft (not the real one): the one client, with its level, its
// screen and a GUI of 480 x 270 that renders onto an image.
package net.minecraft.client;

import java.awt.image.BufferedImage;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;

    public final Font font = new Font();
    public ClientLevel f_91073_;
    private Screen screen;

    public static Minecraft m_91087_() { return INSTANCE; }

    /**
     * The old screen is not told it is closing, unlike Minecraft.
     */
    public void m_91152_(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public Screen getScreen() { return screen; }

    /** Renders the open screen with the mouse at (mouseX, mouseY). */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics gg = new GuiGraphics(new BufferedImage(GUI_WIDTH, GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB));
        if (screen != null) screen.m_88315_(gg, mouseX, mouseY, 0.0F);
        return gg;
    }
}
