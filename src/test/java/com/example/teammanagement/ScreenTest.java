/*
 * Exercises TeamManagementScreen on the test client. Each test builds teams through TeamManager,
 * opens the screen with the gui command, drives it with key, mouse and text input, and checks what
 * a fresh render draws. Helpers find drawn texts by string and position and click 2 pixels inside
 * them. Scrolling is measured by comparing where texts drawn exactly once sit in two renders.
 * Every input is followed by a render, so shown always holds the current frame.
 */
package com.example.teammanagement;

import static com.example.teammanagement.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.teammanagement.client.ClientState;
import com.example.teammanagement.client.gui.TeamManagementScreen;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Text;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ScreenTest {
    private static final Minecraft MC = Minecraft.m_91087_();
    private Screen screen;
    private GuiGraphics shown;

    /**
     * Runs after each test because the role-menu test connects a non-op client and the scrolling
     * test holds shift; without this, later tests would act as the guest or see sideways wheel
     * input.
     */
    @AfterEach
    void reconnectOp() {
        HOST.connectClient(OP);
        Screen.shiftDown = false;
    }

    /** A fresh team of these mobs, in order (leader, edge, members). */
    private static int team(String name, String... mobs) {
        int id = freshTeam();
        double x = freshSpot();
        // Mobs are assigned in order at one spot, so with default auto-assignment the first leads
        // and the second is the edge, which the tests read back as roles.
        for (String m : mobs) TeamManager.assignToTeam(OP, mob(m, x, 0), id, name);
        return id;
    }

    /** Opens the screen with the command and scrolls to the last (newest) team's column. */
    private void open() throws Exception {
        HOST.runCommand(OP, "/teammanagement gui");
        screen = MC.getScreen();
        assertInstanceOf(TeamManagementScreen.class, screen);
        render();
        key(269);
        for (int i = 0; i < 5; i++) key(266);
    }

    /**
     * Renders with the mouse at 0,0 and keeps the frame in shown, which text, click and
     * roleShownFor all search; a stale frame would give positions of texts that have since moved.
     */
    private GuiGraphics render() { return shown = MC.render(0, 0); }

    private void key(int code) {
        screen.m_7933_(code, 0, 0);
        render();
    }

    private Text text(String s) {
        // Returns the first text with exactly this string and fails with "not drawn" if there is
        // none, so a string drawn twice resolves to whichever the frame lists first.
        return shown.getTexts().stream().filter(t -> t.text().equals(s)).findFirst().orElseThrow(() -> new AssertionError("not drawn: " + s));
    }

    private void click(String at, int button) {
        Text t = text(at);
        // Aims 2 pixels right and down from the text's origin so the point falls on the text
        // itself, then re-renders to pick up what the click changed.
        screen.m_6375_(t.x() + 2, t.y() + 2, button);
        screen.m_6348_(t.x() + 2, t.y() + 2, button);
        render();
    }

    private String roleShownFor(String member) {
        Text name = text(member);
        // A card's role line is the "Role: " text on the same row as the name, to its right and
        // less than 200 pixels away, which keeps roles on neighbouring cards out.
        return shown.getTexts().stream().filter(t -> t.y() == name.y() && t.x() > name.x() && t.x() < name.x() + 200
                && t.text().startsWith("Role: ")).findFirst().orElseThrow().text();
    }

    private void type(String s) {
        // Characters go one at a time through charTyped, and a single render afterwards shows the
        // result.
        for (char c : s.toCharArray()) screen.charTyped(c, 0);
        render();
    }

    @Test
    void theCommandOpensTheScreenWhichDrawsTeamsAndCards() throws Exception {
        // Clearing the synced state makes a new screen draw only its waiting text, which must be
        // the first text in the frame.
        ClientState.updateSync(null);
        MC.m_91152_(new TeamManagementScreen());
        assertEquals("Requesting team data...", MC.render(0, 0).getTexts().get(0).text());

        int id = team("Owls", "Hoot", "Screech");
        open();
        text("Teams");
        text("Owls (#" + id + ")");
        assertEquals("Role: LEADER", roleShownFor("Hoot"));
        assertEquals("Role: EDGE", roleShownFor("Screech"));
    }

    @Test
    void aLeftClickFlipsACardAndASecondFlipsItBack() throws Exception {
        team("Flippers", "Flip");
        open();
        click("Flip", 0);
        // The flipped side lists stats: a fresh mob here has 20 of 20 health, speed 0.25, armour
        // 0, an empty hand and its role.
        for (String s : List.of("HP: 20.0/20.0", "Speed: 0.25", "Armor: 0", "Held: ", "Role: LEADER")) text(s);
        click("Flip", 0);
        assertEquals("Role: LEADER", roleShownFor("Flip"));
        // Back on the front, no HP line may remain.
        assertTrue(shown.getTexts().stream().noneMatch(t -> t.text().startsWith("HP: ")));
    }

    @Test
    void theRoleMenuChangesRolesForAnOpOnly() throws Exception {
        int id = team("Roles", "Lead", "Edgy", "Mem1", "Mem2");
        open();
        // Button 1 on a card opens the role menu, and button 0 picks an entry.
        click("Mem1", 1);
        click("Set Leader", 0);
        assertEquals("Role: LEADER", roleShownFor("Mem1"));
        // A team keeps one leader, so promoting Mem1 turns the old leader into a MEMBER.
        assertEquals("Role: MEMBER", roleShownFor("Lead"));

        click("Mem2", 1);
        click("Set Edge", 0);
        assertEquals("Role: EDGE", roleShownFor("Mem2"));
        // Edgy and Mem2 are now both edges, so with the default edge cap of 2 a third Set Edge is
        // refused and Lead stays a member.
        click("Lead", 1);
        click("Set Edge", 0);
        assertEquals("Role: MEMBER", roleShownFor("Lead"));
        click("Mem1", 1);
        // Set Edge on the leader is refused as well, and Mem1 stays leader.
        click("Set Edge", 0);
        assertEquals("Role: LEADER", roleShownFor("Mem1"));
        Mob late = mob("Late", freshSpot(), 0);
        // A mob joining once the leader and edges are in place comes in as MEMBER.
        TeamManager.assignToTeam(OP, late, id, null);
        assertEquals(TeamRole.MEMBER, TeamManager.getRole(late.m_20148_()));

        // From here the client belongs to a non-op guest, so choices from the menu change no
        // roles.
        HOST.connectClient(HOST.addPlayer("Guest", false));
        click("Mem2", 1);
        click("Set Member", 0);
        assertEquals("Role: EDGE", roleShownFor("Mem2"));

        click("Mem2", 1);
        text("Set Leader");
        // A click away from the menu's entries closes it without choosing one.
        screen.m_6375_(470, 260, 1);
        render();
        assertTrue(shown.getTexts().stream().noneMatch(t -> t.text().equals("Set Leader")));
    }

    @Test
    void clickingATeamHeaderRenamesIt() throws Exception {
        int id = freshTeam();
        Mob member = mob("Renamed", freshSpot(), 0);
        TeamManager.assignToTeam(OP, member, id, "Old");
        open();
        // Button 0 on a team header opens a name field holding the current name, "Old".
        click("Old (#" + id + ")", 0);
        // Here 259 deletes the last character and 257 commits: "Old" becomes "Ol", then "OlGold",
        // which reaches both the server snapshot and the member's NBT.
        key(259);
        type("Gold");
        key(257);
        assertEquals("OlGold", TeamJobsTest.snapshot(id).name);
        assertEquals("OlGold", member.getPersistentData().m_128461_("tm_team_name"));
        text("OlGold (#" + id + ")");

        // Button 1 on the header, a click into the field, typing, then button 1 on the field also
        // saves the edit, as "OlGold!".
        click("OlGold (#" + id + ")", 1);
        click("OlGold", 0);
        type("!");
        click("OlGold!", 1);
        assertEquals("OlGold!", TeamJobsTest.snapshot(id).name);

        click("OlGold! (#" + id + ")", 0);
        click("OlGold!", 0);
        type("?");
        // Clicking away from the field commits too: "OlGold!?" is saved even before the next
        // render.
        screen.m_6375_(470, 260, 0);
        assertEquals("OlGold!?", TeamJobsTest.snapshot(id).name);

        render();
        click("OlGold!? (#" + id + ")", 0);
        click("OlGold!?", 0);
        // Eight deletes empty the 8-character "OlGold!?", and committing an empty field keeps the
        // old name.
        for (int i = 0; i < 8; i++) key(259);
        key(257);
        assertEquals("OlGold!?", TeamJobsTest.snapshot(id).name);

        click("OlGold!? (#" + id + ")", 0);
        click("OlGold!?", 0);
        type("zzz");
        // 256 drops the edit: the screen stays open and "zzz" is not saved.
        key(256);
        assertSame(screen, MC.getScreen());
        assertEquals("OlGold!?", TeamJobsTest.snapshot(id).name);
    }

    /** How far the unique texts drawn in both renders moved. */
    private static List<Integer> moved(GuiGraphics a, GuiGraphics b) {
        // Only texts drawn exactly once in each frame can be paired across renders; the first pair
        // other than "Teams" gives [dx, dy] as new position minus old.
        Map<String, Text> ua = unique(a), ub = unique(b);
        for (var e : ua.entrySet()) {
            Text u = ub.get(e.getKey());
            if (u != null && !e.getKey().equals("Teams")) return List.of(u.x() - e.getValue().x(), u.y() - e.getValue().y());
        }
        throw new AssertionError("nothing drawn in both");
    }

    private static Map<String, Text> unique(GuiGraphics g) {
        // Groups texts by string and keeps only strings with a single occurrence, each mapped to
        // its one Text.
        return g.getTexts().stream().collect(Collectors.groupingBy(Text::text)).entrySet().stream()
                .filter(e -> e.getValue().size() == 1).collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().get(0)));
    }

    private List<Integer> after(Runnable action) {
        // Holds the frame from before the action, so the action must not render itself; the offset
        // is measured against the render that follows.
        GuiGraphics before = shown;
        action.run();
        return moved(before, render());
    }

    @Test
    void wheelKeysAndDragScrollWithinBoundsAndEscCloses() throws Exception {
        team("Far", "F1");
        team("Side", "S1");
        // Three teams, one with twelve members, give the view content past its edges in both
        // directions.
        team("Tall", "T1", "T2", "T3", "T4", "T5", "T6", "T7", "T8", "T9", "T10", "T11", "T12");
        open();
        // Each press of 263 moves every drawn text 32 pixels right.
        assertEquals(List.of(32, 0), after(() -> screen.m_7933_(263, 0, 0)));
        assertEquals(List.of(32, 0), after(() -> screen.m_7933_(263, 0, 0)));
        Screen.shiftDown = true;
        // With shift held, a wheel step of -1 scrolls sideways, moving texts 24 pixels left, while
        // a key step is 32.
        assertEquals(List.of(-24, 0), after(() -> screen.m_6050_(100, 100, -1)));
        Screen.shiftDown = false;
        assertEquals(List.of(-32, 0), after(() -> screen.m_7933_(262, 0, 0)));
        // Without shift the same wheel step scrolls vertically, by 24.
        assertEquals(List.of(0, -24), after(() -> screen.m_6050_(100, 100, -1)));
        assertEquals(List.of(0, -32), after(() -> screen.m_7933_(264, 0, 0)));
        assertEquals(List.of(0, 32), after(() -> screen.m_7933_(265, 0, 0)));
        // A drag with button 2 from (100,100) to (110,95) moves the content by the drag's own
        // (10,-5).
        assertEquals(List.of(10, -5), after(() -> {
            screen.m_6375_(100, 100, 2);
            screen.m_7979_(110, 95, 2, 10, -5);
            screen.m_6348_(110, 95, 2);
        }));
        // Only the sign of the vertical move is checked for these two keys: 267 moves texts up and
        // 266 moves them down.
        assertTrue(after(() -> screen.m_7933_(267, 0, 0)).get(1) < 0);
        assertTrue(after(() -> screen.m_7933_(266, 0, 0)).get(1) > 0);

        // 268 brings the view to one bound, where 263, 265, 266 and a wheel step of 1 move
        // nothing; 269 brings it to the other, where 262, 264, 267 and a step of -1 move nothing.
        key(268);
        for (int k : List.of(263, 265, 266)) assertEquals(List.of(0, 0), after(() -> screen.m_7933_(k, 0, 0)));
        assertEquals(List.of(0, 0), after(() -> screen.m_6050_(100, 100, 1)));
        key(269);
        for (int k : List.of(262, 264, 267)) assertEquals(List.of(0, 0), after(() -> screen.m_7933_(k, 0, 0)));
        assertEquals(List.of(0, 0), after(() -> screen.m_6050_(100, 100, -1)));

        // With no field being edited, 256 closes the screen.
        key(256);
        assertNull(MC.getScreen());
    }
}
