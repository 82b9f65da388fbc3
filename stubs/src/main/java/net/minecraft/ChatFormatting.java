// Stand-in for Minecraft's net.minecraft.ChatFormatting (not the real one): the text colours.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Ordinals differ from Minecraft's, which starts with BLACK.
     */
    DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE
}
