// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (not the real one): text with appended parts and a colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final StringBuilder text;
    private ChatFormatting color;

    MutableComponent(String text) { this.text = new StringBuilder(text); }

    public MutableComponent m_7220_(Component other) { text.append(other.getString()); return this; }

    public MutableComponent m_130940_(ChatFormatting format) { this.color = format; return this; }

    public ChatFormatting getColor() { return color; }

    @Override
    public String getString() { return text.toString(); }

    @Override
    public String toString() { return getString(); }
}
