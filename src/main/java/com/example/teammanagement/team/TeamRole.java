/*
 * Lists the three team roles, each with the lowercase tag stored in NBT.
 */
package com.example.teammanagement.team;

public enum TeamRole {
    LEADER("leader"),
    EDGE("edge"),
    MEMBER("member");

    public final String tag;

    TeamRole(String tag) { this.tag = tag; }

    /**
     * Matches tags case-insensitively and falls back to MEMBER for null or unknown text.
     */
    public static TeamRole fromString(String s) {
        if (s == null) return MEMBER;
        for (TeamRole r : values()) {
            if (r.tag.equalsIgnoreCase(s)) return r;
        }
        return MEMBER;
    }
}
