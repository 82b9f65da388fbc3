/*
 * Shows the latest synced team state as side-by-side columns of member cards in a clipped,
 * scrollable area, and turns mouse and key input into scrolling, card flips, role changes and team
 * renames. Each draw reads ClientState, recomputes the layout and content size, clamps the scroll
 * offsets and rebuilds the card and header hit rectangles that the input handlers then test
 * against. Flip state is kept per player UUID across syncs. Role changes come from a right-click
 * menu, chosen on mouse release, and renames from an edit box placed over a team header. Both are
 * sent to the server through NetworkHandler, and results only appear after a later sync.
 */
package com.example.teammanagement.client.gui;

import com.example.teammanagement.client.ClientState;
import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.network.msg.C2SChangeRole;
import com.example.teammanagement.network.msg.C2SRenameTeam;
import com.example.teammanagement.network.msg.S2CSyncTeamState;
import com.example.teammanagement.team.TeamRole;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.lwjgl.glfw.GLFW;

public class TeamManagementScreen extends Screen {
    /**
     * Per-player flip state. A missing entry means the front side, and keying by UUID lets it
     * survive new syncs that reorder or replace cards.
     */
    private final Map<UUID, Boolean> flipped = new HashMap<>();
    /**
     * Open role menu, or null. While it is set, it captures every mouse press.
     */
    private ContextMenu contextMenu = null;
    /**
     * Scroll offsets in pixels. Draw, drag, wheel and keys all keep them within 0 to content size
     * minus content viewport size.
     */
    private double scrollX = 0;
    private double scrollY = 0;
    /**
     * Content size measured by the last draw. Input handlers take their clamp bounds from it, so
     * before the first draw with data the bounds are zero and nothing scrolls.
     */
    private int contentWidth = 0;
    private int contentHeight = 0;
    private int viewportX = 0;
    private int viewportY = 0;
    private int viewportW = 0;
    private int viewportH = 0;
    private int contentViewportW = 0;
    private int contentViewportH = 0;
    private int contentTopY = 0;

    /**
     * Set by a middle press, or by a right press on empty content. Drags move the scroll while it
     * is set, and any release clears it.
     */
    private boolean panning = false;
    private int activeDragButton = -1;
    private double lastDragX=0, lastDragY=0;

    // Rename state
    private EditBox renameBox = null;
    /**
     * Team id the rename box edits, or 0 when no rename is open.
     */
    private int renamingTeamId = 0;

    public TeamManagementScreen(){ super(Component.m_237113_("Team Management")); }

    @Override
    public boolean m_7043_(){ return false; }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(gg);

        // Hit rectangles are rebuilt on every draw, so clicks always test the positions drawn
        // last. With no data they stay empty.
        rects.clear();
        headerRects.clear();

        var st = ClientState.get();
        // Before the first sync nothing is laid out, so no card or header can be clicked.
        if (st == null) {
            gg.m_280056_(this.f_96547_, "Requesting team data...", 10, 10, 0xFFFFFF, false);
            return;
        }

        // Layout: compute columns and measure content
        int pad = 8;
        int headerH = 14;
        int rowH = 20; // compact card height
        int colGap = 12;
        int contentTopPad = headerH + 8; // Teams label + spacing above the scrolling area
        // The viewport is the screen inset by pad on each side. The scrolling content starts
        // contentTopPad (22) below its top, which leaves room for the fixed Teams label.
        this.viewportX = pad; this.viewportY = pad; this.viewportW = this.f_96543_ - pad*2; this.viewportH = this.f_96544_ - pad*2;
        this.contentTopY = this.viewportY + contentTopPad;
        // Content viewport is the area that scrolls (below Teams headline)
        this.contentViewportW = this.viewportW;
        this.contentViewportH = Math.max(0, this.viewportH - contentTopPad);

        // Force a single row of teams (side-by-side). Width constrained by viewport.
        int visibleCols = Math.min(2, Math.max(1, st.teams.size()));
        int colWidth = Math.max(180, (contentViewportW - colGap*(visibleCols-1)) / visibleCols);

        // Compute content size from actual teams/cards
        int maxColHeight = 0;
        // This height pass mirrors the drawing loop below: 14 for the header plus card height and
        // a 6 gap per member. Example: three members with one flipped give 14+26+26+60 = 126, so
        // contentHeight is 134.
        for (int i=0;i<st.teams.size();i++){
            var team = st.teams.get(i);
            int colH = headerH; // header
            for (var m : team.members) {
                boolean isFlipped = flipped.getOrDefault(m.uuid, false);
                int cardH = isFlipped ? 54 : rowH;
                colH += cardH + 6; // spacing
            }
            maxColHeight = Math.max(maxColHeight, colH);
        }
        // Example: 3 teams at width 186 give 3*186 + 2*12 = 582, so maxScrollX = 582 - 384 = 198.
        this.contentWidth = st.teams.size() * colWidth + Math.max(0, st.teams.size()-1)*colGap;
        this.contentHeight = maxColHeight + 8; // top/bottom padding in content

        // Clamp scroll
        int maxScrollX = Math.max(0, this.contentWidth - this.contentViewportW);
        int maxScrollY = Math.max(0, this.contentHeight - this.contentViewportH);
        if (this.scrollX < 0) this.scrollX = 0; else if (this.scrollX > maxScrollX) this.scrollX = maxScrollX;
        if (this.scrollY < 0) this.scrollY = 0; else if (this.scrollY > maxScrollY) this.scrollY = maxScrollY;

        // Fixed page header (always visible)
        gg.m_280056_(this.f_96547_, "Teams", pad, 8, 0xFFD700, false);

        // Draw team columns inside content viewport (scissored, scrolled)
        try { gg.m_280588_(this.viewportX, this.contentTopY, this.viewportX + this.contentViewportW, this.contentTopY + this.contentViewportH); } catch (Throwable ignored) {}
        // Subtracting the scroll offsets turns content coordinates into screen coordinates, so the
        // stored rectangles already match mouse positions.
        int startX = this.viewportX - (int)this.scrollX;
        int yTop = this.contentTopY - (int)this.scrollY;
        int x = startX;
        for (int i=0;i<st.teams.size();i++) {
            var team = st.teams.get(i);
            int headerY = yTop;
            // Header bar as plain rectangle (no borders)
            gg.m_280509_(x, headerY, x + colWidth-6, headerY + 4, 0xAA000000);
            gg.m_280056_(this.f_96547_, team.name + " (#" + team.id + ")", x+4, headerY+6, 0xFFFFFF, false);
            // The header hit area is 18 high, while cards start 14 below yTop. Because the press
            // handler tests headers first, the header wins where it overlaps the first card.
            headerRects.add(new HeaderRect(team.id, x, headerY, colWidth-6, 18));

            int y = yTop + headerH;
            for (var m : team.members) {
                boolean isFlipped = flipped.getOrDefault(m.uuid, false);
                int cardH = isFlipped ? 54 : rowH;
                // Cards are 10 narrower than the column, and the header bar is 6 narrower. This
                // leaves a gap before the next column in addition to colGap.
                int cardW = colWidth-10;

                // draw card background (use slightly different color for flipped cards), no borders
                int bg = isFlipped ? 0xAA003344 : 0xAA223344;
                gg.m_280509_(x, y, x+cardW, y+cardH, bg);

                // between top and center: draw name
                gg.m_280056_(this.f_96547_, m.name, x+6, y+6, 0xFFFFFF, false);
                if (!isFlipped) {
                    // small model area - draw client-side entity if present
                    LivingEntity le = findClientLiving(m.uuid);
                    if (le != null) {
                        try {
                            // Fixed rotations keep the model facing forward
                            Quaternionf yRot = Axis.f_252403_.m_252977_(180.0F);
                            Quaternionf xRot = Axis.f_252529_.m_252977_(0.0F);
                            int cx = x + 14;
                            int cy = y + rowH - 2; // near the bottom of the card
                            // Any exception from drawing the model is swallowed, so one entity
                            // cannot stop the rest of the screen from drawing.
                            InventoryScreen.m_280432_(gg, cx, cy, 12, yRot, xRot, le);
                        } catch (Throwable ignored) {
                            // rendering failed, skip model
                        }
                    }
                    // role on same row near right
                    gg.m_280056_(this.f_96547_, "Role: " + m.role, x+cardW-80, y+6, 0xFFAAAA, false);
                } else {
                    // back: show hp and status
                    gg.m_280056_(this.f_96547_, String.format("HP: %.1f/%.1f", m.hp, m.maxHp), x+6, y+22, 0xA0FFA0, false);
                    gg.m_280056_(this.f_96547_, String.format("Speed: %.2f", m.speed), x+6, y+34, 0xA0A0FF, false);
                    gg.m_280056_(this.f_96547_, "Armor: " + m.armor, x+110, y+22, 0xFFD0A0, false);
                    // A null held item prints as an empty string.
                    gg.m_280056_(this.f_96547_, "Held: " + (m.heldItem==null?"":m.heldItem), x+110, y+34, 0xFFFFFF, false);
                    gg.m_280056_(this.f_96547_, "Role: " + m.role, x+6, y+46, 0xFFCCCC, false);
                }

                // store clickable rect (in screen coordinates, after scroll translation)
                storeRect(new CardRect(team.id, m.uuid, x, y, cardW, cardH));

                // This advance must match the 6-pixel gap in the height pass, or the measured and
                // drawn heights drift apart.
                y += cardH + 6;
            }

            // Columns advance by colWidth + colGap, matching the contentWidth formula.
            x += colWidth + colGap;
        }
        // The clip is removed before the menu is drawn, so the menu is not cut off at the content
        // edges.
        try { gg.m_280618_(); } catch (Throwable ignored) {}

        // Draw context menu (not scrolled)
        if (contextMenu != null) contextMenu.render(gg, this.f_96547_);

        // Super is called last, so the widgets it draws, such as the rename box added in
        // beginRename, appear over the cards.
        super.m_88315_(gg, mouseX, mouseY, partialTicks);
    }

    private final List<CardRect> rects = new ArrayList<>();
    private final List<HeaderRect> headerRects = new ArrayList<>();

    private void storeRect(CardRect r) { rects.add(r); }

    /**
     * Linear scan with inclusive edges. The first match in draw order wins, and null is returned
     * when nothing is hit.
     */
    private CardRect findRectAt(double mx, double my) {
        for (var r : rects) if (mx>=r.x && mx<=r.x+r.w && my>=r.y && my<=r.y+r.h) return r;
        return null;
    }

    private HeaderRect findHeaderAt(double mx, double my) {
        for (var r : headerRects) if (mx>=r.x && mx<=r.x+r.w && my>=r.y && my<=r.y+r.h) return r;
        return null;
    }

    /**
     * Bounds of the scrolling area below the Teams label, inclusive on all sides.
     */
    private boolean isInsideContent(double mx, double my){
        return mx>=viewportX && mx<=viewportX+contentViewportW && my>=contentTopY && my<=contentTopY+contentViewportH;
    }

    /**
     * Screen-space position of one drawn card, tagged with its team and player so a click can flip
     * the card or open its role menu.
     */
    private static class CardRect {
        final int teamId; final UUID uuid; final int x,y,w,h;
        CardRect(int teamId, UUID uuid, int x, int y, int w, int h){ this.teamId=teamId; this.uuid=uuid; this.x=x; this.y=y; this.w=w; this.h=h; }
    }

    private static class HeaderRect {
        final int teamId; final int x,y,w,h;
        HeaderRect(int teamId, int x, int y, int w, int h){ this.teamId=teamId; this.x=x; this.y=y; this.w=w; this.h=h; }
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // If an EditBox is active, focus/defocus handling takes precedence
        if (this.renameBox != null) {
            // While renaming, every press is handled here first and consumed. A click outside the
            // box therefore only commits the name and does not also flip a card or start panning.
            boolean over = this.renameBox.m_5953_(mx, my);
            if (over) {
                if (button == 1) {
                    // right-click submits rename (in addition to Enter)
                    submitRename();
                    return true;
                }
                // A left or middle press on the box goes to super, which handles it for the box.
                return super.m_6375_(mx, my, button);
            } else {
                // click outside the box submits rename
                submitRename();
                return true;
            }
        }

        // While the menu is open, every press is consumed. A right press outside closes the menu,
        // and any other press waits for the release handler, which either picks a role or closes
        // the menu.
        if (contextMenu != null) {
            if (!contextMenu.contains(mx, my)) {
                if (button == 1) {
                    // right-click elsewhere closes menu
                    contextMenu = null; return true;
                }
            }
            // left-click inside menu will be handled by mouseReleased; ignore here
            return true;
        }

        // Both lookups use the rectangles from the last draw.
        CardRect hit = findRectAt(mx, my);
        HeaderRect hhit = findHeaderAt(mx, my);
        // Left- or right-click on header starts rename
        if ((button == 0 || button == 1) && hhit != null) {
            beginRename(hhit);
            return true;
        }
        // Middle button starts panning; right-click on empty content also pans
        if (button == 2 || (button == 1 && hit == null && hhit == null && isInsideContent(mx, my))) {
            panning = true;
            activeDragButton = button;
            lastDragX = mx; lastDragY = my;
            return true;
        }
        if (hit != null) {
            if (button == 0) {
                // left click flips the card
                flipped.put(hit.uuid, !flipped.getOrDefault(hit.uuid, false));
                return true;
            } else if (button == 1) {
                // open context menu
                contextMenu = new ContextMenu(hit.teamId, hit.uuid, (int)mx, (int)my);
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // ESC closes screen or cancels rename
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Escape while renaming discards the edit without sending it. Only a second Escape
            // goes on to m_7379_.
            if (renameBox != null) { cancelRename(); return true; }
            this.m_7379_(); return true;
        }
        // Other keys pressed while renaming fall through to the scroll keys below and then to
        // super.
        if (renameBox != null) {
            // Enter / keypad Enter submit the rename
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                submitRename();
                return true;
            }
        }
        // keyboard navigation: arrows to pan, PageUp/PageDown to scroll vertically, Home/End for ends
        int stepH = 32;
        // These bounds come from the last draw's measurements.
        int maxScrollX = Math.max(0, contentWidth - contentViewportW);
        int maxScrollY = Math.max(0, contentHeight - contentViewportH);
        switch (keyCode) {
            case GLFW.GLFW_KEY_LEFT -> { scrollX = Math.max(0, scrollX - stepH); return true; } // left
            case GLFW.GLFW_KEY_RIGHT -> { scrollX = Math.min(maxScrollX, scrollX + stepH); return true; } // right
            case GLFW.GLFW_KEY_UP -> { scrollY = Math.max(0, scrollY - stepH); return true; } // up
            case GLFW.GLFW_KEY_DOWN -> { scrollY = Math.min(maxScrollY, scrollY + stepH); return true; } // down
            case GLFW.GLFW_KEY_PAGE_UP -> { scrollY = Math.max(0, scrollY - contentViewportH); return true; } // page up
            case GLFW.GLFW_KEY_PAGE_DOWN -> { scrollY = Math.min(maxScrollY, scrollY + contentViewportH); return true; } // page down
            case GLFW.GLFW_KEY_HOME -> { scrollX = 0; scrollY = 0; return true; } // home
            case GLFW.GLFW_KEY_END -> { scrollX = maxScrollX; scrollY = maxScrollY; return true; } // end
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // End panning
        if (panning) {
            // A release of any button ends panning, not only the button that started it. That
            // release is consumed before the menu is checked.
            panning = false;
            activeDragButton = -1;
            return true;
        }
        if (contextMenu != null && button == 0) {
            // handle menu click area
            if (contextMenu.contains(mx, my)) {
                // Menu rows are 16 pixels tall from the menu top, matching the labels at y+8, y+24
                // and y+40. Example: a release at y+20 gives row 1, Edge, while y+50 gives row 3
                // (the menu is 60 high), which picks nothing.
                int line = (int)((my - contextMenu.y) / 16.0);
                TeamRole role = switch (line) {
                    case 0 -> TeamRole.LEADER;
                    case 1 -> TeamRole.EDGE;
                    case 2 -> TeamRole.MEMBER;
                    default -> null;
                };
                if (role != null) {
                    // Only the request is sent. The card shows the new role once a later sync
                    // updates ClientState.
                    NetworkHandler.sendToServer(new C2SChangeRole(contextMenu.uuid, contextMenu.teamId, role.tag));
                }
            }
            // A left release closes the menu whether or not a role was picked, including a release
            // outside the menu.
            contextMenu = null; return true;
        }
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double deltaX, double deltaY) {
        if (panning) {
            // Drag content while panning
            scrollX -= (mx - lastDragX);
            scrollY -= (my - lastDragY);
            lastDragX = mx; lastDragY = my;
            // Uses the same clamp as the draw, so the offset never leaves its range between
            // frames.
            int maxScrollX = Math.max(0, contentWidth - contentViewportW);
            int maxScrollY = Math.max(0, contentHeight - contentViewportH);
            if (scrollX < 0) scrollX = 0; else if (scrollX > maxScrollX) scrollX = maxScrollX;
            if (scrollY < 0) scrollY = 0; else if (scrollY > maxScrollY) scrollY = maxScrollY;
            return true;
        }
        return super.m_7979_(mx, my, button, deltaX, deltaY);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Each wheel step moves 24 pixels per unit of delta. A positive delta lowers the offset,
        // moving toward the top or the left.
        double step = 24.0;
        boolean hasXOverflow = contentWidth > contentViewportW;
        boolean hasYOverflow = contentHeight > contentViewportH;

        // Without Shift the wheel scrolls vertically and falls back to horizontal only when
        // nothing overflows vertically. Shift reverses that preference.
        if (!Screen.m_96638_()) {
            // Vertical scroll normally
            if (hasYOverflow) {
                scrollY -= delta * step;
                int maxScrollY = Math.max(0, contentHeight - contentViewportH);
                scrollY = Math.min(Math.max(scrollY, 0), maxScrollY);
                return true;
            } else if (hasXOverflow) {
                // No vertical content to scroll; use horizontal as a fallback
                scrollX -= delta * step;
                int maxScrollX = Math.max(0, contentWidth - contentViewportW);
                scrollX = Math.min(Math.max(scrollX, 0), maxScrollX);
                return true;
            }
        } else {
            // Holding Shift: prefer horizontal scrolling when available
            if (hasXOverflow) {
                scrollX -= delta * step;
                int maxScrollX = Math.max(0, contentWidth - contentViewportW);
                scrollX = Math.min(Math.max(scrollX, 0), maxScrollX);
                return true;
            } else if (hasYOverflow) {
                // No horizontal content; fallback to vertical
                scrollY -= delta * step;
                int maxScrollY = Math.max(0, contentHeight - contentViewportH);
                scrollY = Math.min(Math.max(scrollY, 0), maxScrollY);
                return true;
            }
        }
        // The wheel is consumed even when nothing overflows, so super never receives it.
        return true;
    }

    private LivingEntity findClientLiving(UUID uuid) {
        // With no level there are no entities to draw, and the card shows no model.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return null;
        for (Entity e : level.m_104735_()) {
            // The first entity with this UUID that is living wins. A matching entity that is not
            // living is skipped and the scan goes on.
            if (uuid.equals(e.m_20148_()) && e instanceof LivingEntity le) return le;
        }
        return null;
    }

    private static class ContextMenu {
        /**
         * Fixed 120x60 box holding three 16-pixel rows. contains() and the row math in the release
         * handler both depend on these sizes.
         */
        final int teamId; final UUID uuid; final int x,y,w=120,h=60;
        ContextMenu(int teamId, UUID uuid, int x, int y){ this.teamId=teamId; this.uuid=uuid; this.x=x; this.y=y; }
        void render(GuiGraphics gg, Font f) {
            gg.m_280509_(x,y,x+w,y+h,0xCC000000);
            gg.m_280056_(f, "Set Leader", x+6, y+8, 0xFFFFFF, false);
            gg.m_280056_(f, "Set Edge", x+6, y+24, 0xFFFFFF, false);
            gg.m_280056_(f, "Set Member", x+6, y+40, 0xFFFFFF, false);
        }
        boolean contains(double mx, double my){ return mx>=x && mx<=x+w && my>=y && my<=y+h; }
    }

    // ===== Rename helpers =====
    private void beginRename(HeaderRect h) {
        // The current name comes from the latest sync. If the team is no longer listed, the box
        // starts empty.
        var st = ClientState.get();
        if (st == null) return;
        String currentName = null;
        for (var t : st.teams) if (t.id == h.teamId) { currentName = t.name; break; }
        if (currentName == null) currentName = "";

        this.renamingTeamId = h.teamId;
        // The box sits over the header and is at least 80 wide, even when the header is narrower.
        this.renameBox = new EditBox(this.f_96547_, h.x + 4, h.y + 2, Math.max(80, h.w - 8), 14, Component.m_237113_("Rename Team"));
        this.renameBox.m_94199_(32);
        this.renameBox.m_94144_(currentName);
        this.renameBox.m_94182_(true);
        // Register with the screen and focus it so the box receives input events
        this.m_142416_(this.renameBox);
        this.m_7522_(this.renameBox);
    }

    /**
     * Removes the widget from the screen and clears both rename fields. Does nothing when no
     * rename is open.
     */
    private void cancelRename() {
        if (this.renameBox != null) {
            this.m_169411_(this.renameBox);
            this.renameBox = null;
            this.renamingTeamId = 0;
        }
    }

    /**
     * Null text counts as empty. Trimmed text is sent only when it is not empty, and the box
     * closes either way, so an empty entry acts like a cancel.
     */
    private void submitRename() {
        if (this.renameBox == null) return;
        String newName = this.renameBox.m_94155_() == null ? "" : this.renameBox.m_94155_().trim();
        if (!newName.isEmpty()) {
            NetworkHandler.sendToServer(new C2SRenameTeam(this.renamingTeamId, newName));
        }
        cancelRename();
    }
}
