// Stand-in for Minecraft's net.minecraft.world.scores.PlayerTeam (not the real one): a scoreboard team with a colour.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final String name;
    /**
     * Teams start WHITE here; the game's teams start RESET.
     */
    private ChatFormatting color = ChatFormatting.WHITE;

    public PlayerTeam(String name) { this.name = name; }

    public String m_5758_() { return name; }

    public void m_83351_(ChatFormatting color) { this.color = color; }

    public ChatFormatting getColor() { return color; }

    /** Invisibility is not modelled by the stand-in. */
    public void m_83362_(boolean see) {}
}
