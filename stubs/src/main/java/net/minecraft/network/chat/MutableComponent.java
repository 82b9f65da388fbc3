// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (not the real one): text with appended parts;
// styles are not kept, the stand-in prints plain text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final StringBuilder text;

    MutableComponent(String text) { this.text = new StringBuilder(text); }

    public MutableComponent m_7220_(Component other) { text.append(other.getString()); return this; }

    public MutableComponent m_130940_(ChatFormatting format) { return this; }

    @Override
    public String getString() { return text.toString(); }

    @Override
    public String toString() { return getString(); }
}
