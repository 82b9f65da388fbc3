// Stand-in for Minecraft's net.minecraft.client.gui.Font (not the real one): a java.awt font about as tall as the game's.
package net.minecraft.client.gui;

public class Font {
    public final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
}
