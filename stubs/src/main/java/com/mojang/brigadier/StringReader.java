// Stand-in for Mojang brigadier's com.mojang.brigadier.StringReader (not the real one): a cursor over a command line.
package com.mojang.brigadier;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public boolean canRead() { return cursor < string.length(); }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public String getRemaining() { return string.substring(cursor); }

    public void skipToEnd() { cursor = string.length(); }

    public String readWord() {
        int start = cursor;
        while (canRead() && string.charAt(cursor) != ' ') cursor++;
        return string.substring(start, cursor);
    }

    /**
     * Only the space character is skipped, unlike brigadier's skipWhitespace, which skips any
     * Character.isWhitespace.
     */
    public void skipSpaces() {
        while (canRead() && string.charAt(cursor) == ' ') cursor++;
    }

    public boolean atWordEnd() { return !canRead() || string.charAt(cursor) == ' '; }
}
