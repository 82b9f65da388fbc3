// Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard (not the real one): teams, and which entry is in which.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamOfEntry = new HashMap<>();

    public PlayerTeam m_83489_(String name) { return teams.get(name); }

    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public PlayerTeam m_83500_(String entry) { return teamOfEntry.get(entry); }

    public void m_6519_(String entry, PlayerTeam team) {
        if (teamOfEntry.get(entry) != team) throw new IllegalStateException("Entry '" + entry + "' is not in team " + team.m_5758_());
        teamOfEntry.remove(entry);
    }

    /**
     * Only the entry-to-team map changes here; the game also adds the entry to the team's own
     * player set.
     */
    public boolean m_6546_(String entry, PlayerTeam team) {
        teamOfEntry.put(entry, team);
        return true;
    }
}
