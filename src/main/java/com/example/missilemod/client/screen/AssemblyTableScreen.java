/*
 * Draws and drives the client side of the assembly table: a two-tab panel where the player picks
 * either a craftable block or a missile built from a tier, a warhead and a propulsion. It shows
 * each choice's material cost against what the inventory holds, and asks the server to assemble.
 * Button handlers change the local selection fields and send a select packet. The tick override
 * then copies the menu's selections and craftability back into those fields. The background pass
 * draws the chrome, the tab strip and the active tab, while the scroll and click overrides move
 * the cost viewports and switch tabs, which flips which buttons are shown.
 */
package com.example.missilemod.client.screen;

import com.example.missilemod.blockentity.AssemblyTableBlockEntity;
import com.example.missilemod.entity.MissileEntity;
import com.example.missilemod.menu.AssemblyTableMenu;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.network.packet.AssemblyBlockSelectPacket;
import com.example.missilemod.network.packet.AssemblyCraftBlockPacket;
import com.example.missilemod.network.packet.AssemblyCraftPacket;
import com.example.missilemod.network.packet.AssemblySelectPacket;
import com.example.missilemod.util.CraftableBlockType;
import com.example.missilemod.util.MissileTier;
import com.example.missilemod.util.PropulsionType;
import com.example.missilemod.util.WarheadType;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AssemblyTableScreen extends AbstractContainerScreen<AssemblyTableMenu> {

    // === Palette ===
    private static final int COLOR_PANEL_BG = 0xFFC6C6C6;
    /**
     * Only some colours here carry an explicit alpha byte; the text colours are passed straight to
     * the font draw calls, while the opaque ones feed the rectangle fills.
     */
    private static final int COLOR_PANEL_BORDER_DARK = 0xFF373737;
    private static final int COLOR_PANEL_BORDER_LIGHT = 0xFFFFFFFF;
    private static final int COLOR_SLOT_BG = 0xFF8B8B8B;
    private static final int COLOR_SLOT_EDGE_LIGHT = 0xFFFFFFFF;
    private static final int COLOR_SLOT_EDGE_DARK = 0xFF373737;
    private static final int COLOR_SLOT_EDGE_DARKEST = 0xFF212121;
    private static final int COLOR_SLOT_SELECTED = 0xFFFFFFA0;
    private static final int COLOR_TEXT = 0x404040;
    private static final int COLOR_TEXT_LIGHT = 0xFFFFFF;
    private static final int COLOR_OK = 0x40C040;
    private static final int COLOR_MISSING = 0xE03030;

    // === Geometry ===
    private static final int TAB_HEIGHT = 22;
    /**
     * Panel size in pixels; the constructor copies these into the superclass's width and height
     * fields, from which the panel's top-left origin is derived.
     */
    private static final int PANEL_WIDTH = 240;
    private static final int PANEL_HEIGHT = 246;
    /**
     * Added to the panel's top in init, pushing the whole panel down so the tab strip and title
     * drawn above the origin stay on screen.
     */
    private static final int WINDOW_Y_OFFSET = 14;

    /**
     * Every *_REL constant is an offset from the panel origin (x, y), so the whole layout moves
     * together when the origin shifts.
     */
    public static final int INV_TOP_REL = 160;
    public static final int HOTBAR_TOP_REL = 218;
    public static final int INV_LEFT_REL = 8;

    // Field borders (content areas)
    private static final int CONTENT_TOP_REL = 8;
    /**
     * The shared content frame spans 8..230 horizontally and is drawn 118 - 8 - 2 = 108 pixels
     * tall in the background pass.
     */
    private static final int CONTENT_BOTTOM_REL = 118;
    private static final int CONTENT_LEFT_REL = 8;
    private static final int CONTENT_RIGHT_REL = 230;
    /**
     * X of the vertical divider that splits the blocks tab into the icon grid on the left and the
     * preview and cost column on the right.
     */
    private static final int CONTENT_MID_REL = 119;

    // Blocks tab layout
    private static final int ICON_SLOT_SIZE = 18;
    /**
     * Block index i sits at column i % 5 and row i / 5; for example, index 7 lands at column 2,
     * row 1, i.e. at (x + 18 + 36, y + 18 + 18).
     */
    private static final int GRID_COLUMNS = 5;
    private static final int GRID_ROWS = 5;
    private static final int GRID_X_REL = 18;
    private static final int GRID_Y_REL = 18;
    private static final int VIZ_X_REL = 123;
    private static final int VIZ_W = 105;
    private static final int VIZ_TOP_REL = 10;
    private static final int VIZ_BOTTOM_REL = 58;
    /**
     * The blocks-tab cost viewport is 96 - 62 = 34 pixels tall; taller material lists scroll
     * inside it.
     */
    private static final int COST_VIEWPORT_TOP_REL = 62;
    private static final int COST_VIEWPORT_BOTTOM_REL = 96;
    private static final int ASSEMBLE_BLOCK_Y_REL = 98;

    // Missile tab layout
    private static final int MISSILE_COL_W = 74;
    /**
     * The three missile columns start at 8, 82 and 156 and are each 74 wide, so the last one ends
     * at 230, matching the content frame's right edge.
     */
    private static final int MISSILE_COL0_X_REL = 8;
    private static final int MISSILE_COL1_X_REL = MISSILE_COL0_X_REL + MISSILE_COL_W;
    private static final int MISSILE_COL2_X_REL = MISSILE_COL1_X_REL + MISSILE_COL_W;
    private static final int MISSILE_LABEL_Y_REL = 10;
    private static final int MISSILE_VIZ_Y_REL = 22;
    private static final int MISSILE_NAME_Y_REL = 46;
    private static final int MISSILE_ARROW_Y_REL = 60;
    private static final int MISSILE_COST_VIEWPORT_TOP_REL = 74;
    /**
     * The missile cost viewport is 114 - 74 = 40 pixels tall.
     */
    private static final int MISSILE_COST_VIEWPORT_BOTTOM_REL = 114;
    private static final int MISSILE_ASSEMBLE_Y_REL = 126;

    private enum MainTab { BLOCKS, MISSILE }

    private MainTab currentTab = MainTab.BLOCKS;

    /**
     * Indices into MissileTier, WarheadType, PropulsionType and CraftableBlockType; cycle() wraps
     * them and the tick override overwrites them from the menu.
     */
    private int tier = 0;
    private int warhead = 0;
    private int propulsion = 0;
    private int blockType = 0;

    /**
     * Pixel offsets of the two cost lists; the wheel handler only floors them at 0, and each
     * render pass clamps them to the current maximum.
     */
    private int blocksCostScroll = 0;
    private int missileCostScroll = 0;

    private MissileEntity previewMissile;
    /**
     * Selection the preview missile was last configured for; -1 never matches a real index, so the
     * first preview render always configures the entity.
     */
    private int previewTier = -1;
    private int previewWarhead = -1;
    private int previewPropulsion = -1;

    private Button tierPrev, tierNext;
    private Button warheadPrev, warheadNext;
    private Button propulsionPrev, propulsionNext;
    private Button assembleMissileButton;
    private Button assembleBlockButton;
    /**
     * Sized by CraftableBlockType.count() but filled in init by iterating values(), so both must
     * agree in length.
     */
    private final Button[] blockListButtons = new Button[CraftableBlockType.count()];

    public AssemblyTableScreen(AssemblyTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Sets the panel width and height used for the origin and for all layout below.
        this.f_97726_ = PANEL_WIDTH;
        this.f_97727_ = PANEL_HEIGHT;
        this.f_97731_ = 148;
    }

    /**
     * Runs the superclass setup first, which computes the origin, then shifts it down and builds
     * every button at absolute positions from that shifted origin.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Must come after super, which sets the top, and before x and y are read below; otherwise
        // the buttons would be placed 14 pixels above the drawn panel.
        this.f_97736_ += WINDOW_Y_OFFSET;
        // Push the default title and inventory labels off-screen; they are drawn in the background pass.
        this.f_97728_ = 10000;
        this.f_97730_ = 10000;

        // Snapshot of the origin after the shift; all widget positions below are built from it.
        int x = this.f_97735_;
        int y = this.f_97736_;

        CraftableBlockType[] all = CraftableBlockType.values();
        for (int i = 0; i < all.length; i++) {
            // Copied into a final local so each button's lambda captures its own index rather than
            // the changing loop variable.
            final int index = i;
            int col = i % GRID_COLUMNS;
            int row = i / GRID_COLUMNS;
            // An invisible hit target covering one 18-pixel grid cell with an empty label; the
            // icon, highlight and tooltip for the cell are painted in renderBlocksTab instead.
            Button b = new Button(
                    x + GRID_X_REL + col * ICON_SLOT_SIZE,
                    y + GRID_Y_REL + row * ICON_SLOT_SIZE,
                    ICON_SLOT_SIZE, ICON_SLOT_SIZE,
                    Component.m_237119_(),
                    btn -> selectBlock(index),
                    supplier -> Component.m_237119_()
            ) {
                @Override
                public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) { /* drawn manually */ }
            };
            blockListButtons[i] = b;
            m_142416_(b);
        }

        // The craft-block packet carries no data, so the server must act on the block selection it
        // already received through the select packets.
        assembleBlockButton = m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.missilemod.assembly_table.assemble"),
                        button -> NetworkHandler.CHANNEL.sendToServer(new AssemblyCraftBlockPacket()))
                .m_252987_(x + VIZ_X_REL, y + ASSEMBLE_BLOCK_Y_REL, VIZ_W, ICON_SLOT_SIZE)
                .m_253136_());

        // Each column gets a "<" button 2 pixels from its left edge and a ">" button ending 2
        // pixels before its right edge; for column 0 at x + 8 these land at x + 10 and x + 8 + 74
        // - 14 - 2 = x + 66.
        int c0 = x + MISSILE_COL0_X_REL;
        int c1 = x + MISSILE_COL1_X_REL;
        int c2 = x + MISSILE_COL2_X_REL;
        int arrowY = y + MISSILE_ARROW_Y_REL;
        int margin = 2;
        int arrowBtnW = 14;
        tierPrev = m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> cycle(-1, 0))
                .m_252987_(c0 + margin, arrowY, arrowBtnW, 14).m_253136_());
        tierNext = m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> cycle(1, 0))
                .m_252987_(c0 + MISSILE_COL_W - arrowBtnW - margin, arrowY, arrowBtnW, 14).m_253136_());
        warheadPrev = m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> cycle(-1, 1))
                .m_252987_(c1 + margin, arrowY, arrowBtnW, 14).m_253136_());
        warheadNext = m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> cycle(1, 1))
                .m_252987_(c1 + MISSILE_COL_W - arrowBtnW - margin, arrowY, arrowBtnW, 14).m_253136_());
        propulsionPrev = m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> cycle(-1, 2))
                .m_252987_(c2 + margin, arrowY, arrowBtnW, 14).m_253136_());
        propulsionNext = m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> cycle(1, 2))
                .m_252987_(c2 + MISSILE_COL_W - arrowBtnW - margin, arrowY, arrowBtnW, 14).m_253136_());

        // The missile assemble button spans all three columns, 74 * 3 = 222 pixels wide, below the
        // cost viewport.
        assembleMissileButton = m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.missilemod.assembly_table.assemble"),
                        button -> NetworkHandler.CHANNEL.sendToServer(new AssemblyCraftPacket()))
                .m_252987_(x + MISSILE_COL0_X_REL, y + MISSILE_ASSEMBLE_Y_REL,
                        MISSILE_COL_W * 3, ICON_SLOT_SIZE)
                .m_253136_());

        // Buttons start out shown, so this applies the initial BLOCKS tab and hides the missile
        // controls.
        updateWidgetVisibility();
    }

    private void selectTab(MainTab tab) {
        this.currentTab = tab;
        updateWidgetVisibility();
    }

    /**
     * Resets the cost scroll because the newly chosen block may have a shorter material list, then
     * tells the server about the choice.
     */
    private void selectBlock(int index) {
        this.blockType = index;
        this.blocksCostScroll = 0;
        NetworkHandler.CHANNEL.sendToServer(new AssemblyBlockSelectPacket(blockType));
    }

    /**
     * Toggles each button's flag so only the current tab's controls are active on screen: the
     * arrows and missile assemble button for MISSILE, and the grid and block assemble button for
     * BLOCKS.
     */
    private void updateWidgetVisibility() {
        boolean isMissile = currentTab == MainTab.MISSILE;
        tierPrev.f_93624_ = isMissile;
        tierNext.f_93624_ = isMissile;
        warheadPrev.f_93624_ = isMissile;
        warheadNext.f_93624_ = isMissile;
        propulsionPrev.f_93624_ = isMissile;
        propulsionNext.f_93624_ = isMissile;
        assembleMissileButton.f_93624_ = isMissile;
        for (Button b : blockListButtons) b.f_93624_ = !isMissile;
        assembleBlockButton.f_93624_ = !isMissile;
    }

    /**
     * Selector 0 cycles the tier, 1 the warhead and 2 the propulsion; floorMod wraps in both
     * directions, so tier 0 with dir -1 becomes 3.
     */
    private void cycle(int dir, int selector) {
        switch (selector) {
            case 0 -> {
                tier = Math.floorMod(tier + dir, 4);
                // The fourth warhead is only available at the highest tier
                if (tier != 3 && warhead == 3) warhead = 0;
            }
            case 1 -> {
                // At tier 3 the warhead cycles over four values, 0..3; at every other tier it
                // cycles over 0..2.
                int maxIdx = tier == 3 ? 4 : 3;
                warhead = Math.floorMod(warhead + dir, maxIdx);
            }
            case 2 -> propulsion = Math.floorMod(propulsion + dir, 3);
            // An unknown selector returns before the scroll reset and the packet, so nothing is
            // sent.
            default -> { return; }
        }
        missileCostScroll = 0;
        // Sends all three indices together, even though only one changed.
        NetworkHandler.CHANNEL.sendToServer(new AssemblySelectPacket(tier, warhead, propulsion));
    }

    /**
     * Copies the menu's selections and craft flags into this screen, so the menu's values replace
     * any locally cycled ones and decide whether each assemble button is enabled.
     */
    @Override
    protected void m_181908_() {
        super.m_181908_();
        tier = this.f_97732_.getSelectedTier();
        warhead = this.f_97732_.getSelectedWarhead();
        propulsion = this.f_97732_.getSelectedPropulsion();
        blockType = this.f_97732_.getSelectedBlockType();
        assembleMissileButton.f_93623_ = this.f_97732_.canCraft();
        assembleBlockButton.f_93623_ = this.f_97732_.canCraftBlock();
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;

        // The panel is drawn TAB_HEIGHT taller and starting TAB_HEIGHT higher, so the tab strip
        // sits inside the panel's border.
        drawVanillaPanel(g, x, y - TAB_HEIGHT, this.f_97726_, this.f_97727_ + TAB_HEIGHT);

        // Tab strip (skeuomorphic: active tab is raised and opens into the content)
        MainTab[] tabs = MainTab.values();
        String[] tabLabels = {
                Component.m_237115_("gui.missilemod.assembly_table.tab.blocks").getString(),
                Component.m_237115_("gui.missilemod.assembly_table.tab.missile").getString()
        };
        // Each tab is 240 / 2 = 120 wide; the last tab below is stretched to the panel's right
        // edge to absorb any remainder from the division.
        int segW = this.f_97726_ / tabs.length;
        int segTop = y - TAB_HEIGHT + 1;
        int segBot = y - 1;
        for (int i = 0; i < tabs.length; i++) {
            boolean active = tabs[i] == currentTab;
            int sx0 = x + i * segW;
            int sx1 = (i == tabs.length - 1) ? x + this.f_97726_ - 1 : sx0 + segW - 1;
            // The active tab is filled two pixels past segBot with the panel colour and gets no
            // dark bottom line, so it blends into the content below; inactive tabs stop one pixel
            // lower and get a dark line at segBot.
            int bot = active ? segBot + 2 : segBot + 1;
            int fill = active ? COLOR_PANEL_BG : COLOR_SLOT_BG;
            g.m_280509_(sx0, segTop, sx1 + 1, bot, fill);
            if (!active) {
                g.m_280509_(sx0, segBot, sx1 + 1, segBot + 1, COLOR_PANEL_BORDER_DARK);
            }
            // The section-sign "l" prefix is Minecraft's bold formatting code, applied to the
            // active tab's label only.
            String label = active ? "§l" + tabLabels[i] : tabLabels[i];
            int fg = active ? COLOR_TEXT : COLOR_TEXT_LIGHT;
            int textY = (segTop + segBot) / 2 - 3;
            int textW = this.f_96547_.m_92895_(label);
            // Centres the label within its segment using the measured text width.
            g.m_280056_(this.f_96547_, label, sx0 + segW / 2 - textW / 2, textY, fg, false);
        }

        // Draws a one-pixel dark separator between neighbouring tabs, at x + 119 for the two tabs
        // here.
        for (int i = 0; i < tabs.length - 1; i++) {
            int sepX = x + (i + 1) * segW - 1;
            g.m_280509_(sepX, segTop, sepX + 1, segBot + 1, COLOR_PANEL_BORDER_DARK);
        }

        // Title bold, above the tab bar
        {
            String raw = Component.m_237115_("gui.missilemod.assembly_table.title").getString();
            // The title sits 12 pixels above the tab strip, at y - 34.
            g.m_280056_(this.f_96547_, "§l" + raw, x + 8, y - TAB_HEIGHT - 12, COLOR_TEXT, false);
        }

        drawFieldFrame(g, x + CONTENT_LEFT_REL, y + CONTENT_TOP_REL,
                CONTENT_RIGHT_REL - CONTENT_LEFT_REL,
                CONTENT_BOTTOM_REL - CONTENT_TOP_REL - 2);

        switch (currentTab) {
            case BLOCKS -> renderBlocksTab(g, x, y, mouseX, mouseY);
            case MISSILE -> renderMissileTab(g, x, y);
        }

        // The inventory slot frames are drawn on both tabs.
        drawInventorySlots(g, x, y);
    }

    /**
     * Draws the 5x5 grid of block icons with a highlight on the selected one, a large preview and
     * name of the selection, and its scrollable material list; the hovered cell's name is shown as
     * a tooltip last.
     */
    private void renderBlocksTab(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        CraftableBlockType[] all = CraftableBlockType.values();

        // Vertical divider
        int divX = x + CONTENT_MID_REL;
        g.m_280509_(divX, y + CONTENT_TOP_REL + 1, divX + 1, y + CONTENT_BOTTOM_REL - 1, COLOR_PANEL_BORDER_DARK);

        // Recessed slot grid (5x5)
        for (int row = 0; row < GRID_ROWS; row++) {
            // All 25 cells are framed even when fewer block types exist, so empty cells remain
            // visible.
            for (int col = 0; col < GRID_COLUMNS; col++) {
                int sx = x + GRID_X_REL + col * ICON_SLOT_SIZE;
                int sy = y + GRID_Y_REL + row * ICON_SLOT_SIZE;
                drawSlot(g, sx, sy);
            }
        }

        String hoveredName = null;
        for (int i = 0; i < all.length; i++) {
            int col = i % GRID_COLUMNS;
            int row = i / GRID_COLUMNS;
            int sx = x + GRID_X_REL + col * ICON_SLOT_SIZE;
            int sy = y + GRID_Y_REL + row * ICON_SLOT_SIZE;
            // The highlight is a one-pixel ring drawn from sx - 2 to sx + 18, just outside the
            // slot bevel that drawSlot paints from sx - 1 to sx + 17.
            boolean selected = i == blockType;
            if (selected) {
                int left = sx - 1, top = sy - 1, right = sx + 17, bottom = sy + 17;
                g.m_280509_(left - 1, top - 1, right + 1, top, COLOR_SLOT_SELECTED);
                g.m_280509_(left - 1, bottom, right + 1, bottom + 1, COLOR_SLOT_SELECTED);
                g.m_280509_(left - 1, top - 1, left, bottom + 1, COLOR_SLOT_SELECTED);
                g.m_280509_(right, top - 1, right + 1, bottom + 1, COLOR_SLOT_SELECTED);
            }
            g.m_280480_(all[i].createResult(), sx + 1, sy + 1);
            // Cells do not overlap, so at most one icon can match the mouse position.
            if (mouseX >= sx && mouseX < sx + ICON_SLOT_SIZE && mouseY >= sy && mouseY < sy + ICON_SLOT_SIZE) {
                hoveredName = all[i].getDisplayName();
            }
        }

        // Selected block preview + materials column
        CraftableBlockType type = CraftableBlockType.byIndex(blockType);
        int vizX = x + VIZ_X_REL;
        int vizY = y + VIZ_TOP_REL;
        int vizH = VIZ_BOTTOM_REL - VIZ_TOP_REL;
        g.m_280509_(vizX, vizY, vizX + VIZ_W, vizY + vizH, 0xFF2A2A2A);
        // At scale 1.5 a 16-pixel icon becomes 24 pixels wide, so subtracting 12 centres it in the
        // preview box.
        renderBigItem(g, type.createResult(), vizX + VIZ_W / 2 - 12, vizY + 4, 1.5f);
        g.m_280137_(this.f_96547_, type.getDisplayName(),
                vizX + VIZ_W / 2, vizY + vizH - 10, 0xFFFFFF);

        Map<Item, Integer> req = type.getRequirement();
        Map<Item, Integer> avail = countAvailableInputs();
        int viewportTop = y + COST_VIEWPORT_TOP_REL;
        int viewportBottom = y + COST_VIEWPORT_BOTTOM_REL;
        // 105 / 50 gives two materials per row; the max keeps at least one column if the widths
        // change.
        int perRow = Math.max(1, VIZ_W / 50);
        // For example, three materials give two rows, 40 pixels of content, against a 34-pixel
        // viewport, so maxScroll is 6.
        int rows = (int) Math.ceil(req.size() / (double) perRow);
        int contentHeight = rows * 20;
        int maxScroll = Math.max(0, contentHeight - (viewportBottom - viewportTop));
        // Clamps here because the wheel handler has no upper bound; this also absorbs a list that
        // shrank after a selection change.
        blocksCostScroll = Math.min(blocksCostScroll, maxScroll);

        // Clips drawing to the viewport rectangle so rows scrolled outside it are hidden; the
        // paired call after the grid ends the clip.
        g.m_280588_(vizX, viewportTop, vizX + VIZ_W, viewportBottom);
        drawMaterialGrid(g, req, avail,
                vizX, viewportTop - blocksCostScroll, perRow, 50, 20);
        g.m_280618_();

        // Drawn after everything else in this tab so the tooltip lies on top of the icons.
        if (hoveredName != null) {
            g.m_280557_(this.f_96547_, Component.m_237113_(hoveredName), mouseX, mouseY);
        }
    }

    /**
     * Lays out three columns (tier with a 3D missile preview, warhead name, propulsion name) above
     * a scrollable cost list computed from the current three indices.
     */
    private void renderMissileTab(GuiGraphics g, int x, int y) {
        WarheadType w = WarheadType.byIndex(warhead);
        PropulsionType p = PropulsionType.byIndex(propulsion);
        MissileTier t = MissileTier.byIndex(tier);

        int col0 = x + MISSILE_COL0_X_REL;
        int col1 = x + MISSILE_COL1_X_REL;
        int col2 = x + MISSILE_COL2_X_REL;
        int col0Center = col0 + MISSILE_COL_W / 2;
        int col1Center = col1 + MISSILE_COL_W / 2;
        int col2Center = col2 + MISSILE_COL_W / 2;

        // The tier is shown one-based, so index 0 displays as tier 1.
        g.m_280137_(this.f_96547_,
                Component.m_237110_("gui.missilemod.assembly_table.tier", t.getIndex() + 1).getString(),
                col0Center, y + MISSILE_LABEL_Y_REL, 0x2D7A2D);
        renderMissilePreview(g, col0Center, y + MISSILE_VIZ_Y_REL + 24);

        g.m_280137_(this.f_96547_,
                Component.m_237115_("gui.missilemod.assembly_table.warhead").getString(),
                col1Center, y + MISSILE_LABEL_Y_REL, 0xA0781E);
        // Uses the enum constant's name, not a translated label, split over two lines when it
        // contains a separator.
        drawWrappedName(g, w.name(), col1Center, y + MISSILE_NAME_Y_REL, 0xA0781E);

        g.m_280137_(this.f_96547_,
                Component.m_237115_("gui.missilemod.assembly_table.propulsion").getString(),
                col2Center, y + MISSILE_LABEL_Y_REL, 0x1E5FA0);
        drawWrappedName(g, p.name(), col2Center, y + MISSILE_NAME_Y_REL, 0x1E5FA0);

        int divTop = y + CONTENT_TOP_REL + 1;
        // The dividers stop 10 pixels above the cost viewport, where the cost heading is drawn.
        int divBot = y + MISSILE_COST_VIEWPORT_TOP_REL - 10;
        g.m_280509_(col1, divTop, col1 + 1, divBot, COLOR_PANEL_BORDER_DARK);
        g.m_280509_(col2, divTop, col2 + 1, divBot, COLOR_PANEL_BORDER_DARK);

        g.m_280056_(this.f_96547_,
                Component.m_237115_("gui.missilemod.assembly_table.craft_costs").getString(),
                x + CONTENT_LEFT_REL + 2,
                y + MISSILE_COST_VIEWPORT_TOP_REL - 10, 0xFFFFFF, false);
        Map<Item, Integer> req = AssemblyTableBlockEntity.getRequirementFor(t, w, p);
        Map<Item, Integer> avail = countAvailableInputs();
        int vpLeft = x + CONTENT_LEFT_REL + 2;
        int vpRight = x + CONTENT_RIGHT_REL - 2;
        int vpW = vpRight - vpLeft;
        int vpTop = y + MISSILE_COST_VIEWPORT_TOP_REL;
        int vpBot = y + MISSILE_COST_VIEWPORT_BOTTOM_REL;
        // The viewport runs from x + 10 to x + 228, so vpW = 218 and 218 / 90 gives two materials
        // per row.
        int perRow = Math.max(1, vpW / 90);
        int rows = (int) Math.ceil(req.size() / (double) perRow);
        // Rows are 16 pixels tall here; for example, six materials make three rows, 48 pixels,
        // against a 40-pixel viewport, giving maxScroll 8.
        int contentHeight = rows * 16;
        int maxScroll = Math.max(0, contentHeight - (vpBot - vpTop));
        missileCostScroll = Math.min(missileCostScroll, maxScroll);

        g.m_280588_(vpLeft, vpTop, vpLeft + vpW, vpBot);
        drawMaterialGrid(g, req, avail, vpLeft, vpTop - missileCostScroll, perRow, 90, 16);
        g.m_280618_();
    }

    /**
     * Scrolls whichever cost viewport belongs to the active tab when the mouse is over it;
     * anything else goes to the superclass.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        // Only the sign of delta is used, so every notch moves 12 pixels whatever its magnitude.
        int sign = delta > 0 ? 1 : (delta < 0 ? -1 : 0);
        // A zero delta is consumed without reaching the superclass.
        if (sign == 0) return true;

        if (currentTab == MainTab.MISSILE) {
            int vpLeft = x + CONTENT_LEFT_REL + 2;
            int vpRight = x + CONTENT_RIGHT_REL - 2;
            int vpTop = y + MISSILE_COST_VIEWPORT_TOP_REL;
            int vpBot = y + MISSILE_COST_VIEWPORT_BOTTOM_REL;
            if (mouseX >= vpLeft && mouseX < vpRight && mouseY >= vpTop && mouseY < vpBot) {
                // A positive delta lowers the offset and moves the list back toward its top; the
                // upper bound is applied on the next render.
                missileCostScroll = Math.max(0, missileCostScroll - sign * 12);
                return true;
            }
        } else {
            int vizX = x + VIZ_X_REL;
            int vpTop = y + COST_VIEWPORT_TOP_REL;
            int vpBot = y + COST_VIEWPORT_BOTTOM_REL;
            if (mouseX >= vizX && mouseX < vizX + VIZ_W && mouseY >= vpTop && mouseY < vpBot) {
                blocksCostScroll = Math.max(0, blocksCostScroll - sign * 12);
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    private void drawWrappedName(GuiGraphics g, String name, int centerX, int y, int color) {
        int split = name.indexOf(' ');
        if (split < 0) split = name.indexOf('_');
        if (split < 0) {
            g.m_280137_(this.f_96547_, name, centerX, y, color);
            return;
        }
        String first = name.substring(0, split);
        String second = name.substring(split + 1);
        g.m_280137_(this.f_96547_, first + "-", centerX, y - 5, color);
        g.m_280137_(this.f_96547_, second, centerX, y + 5, color);
    }

    /**
     * Lays the entries out row-major in map order: each entry advances itemSpacing to the right,
     * and after cols entries the x resets and y advances by rowHeight.
     */
    private void drawMaterialGrid(GuiGraphics g, Map<Item, Integer> req, Map<Item, Integer> avail,
                                  int originX, int originY, int cols, int itemSpacing, int rowHeight) {
        List<Map.Entry<Item, Integer>> entries = new ArrayList<>(req.entrySet());
        int idx = 0;
        int offsetX = originX;
        int offsetY = originY;
        for (Map.Entry<Item, Integer> e : entries) {
            // An item the player does not carry counts as 0 and is drawn in the missing colour.
            int have = avail.getOrDefault(e.getKey(), 0);
            int need = e.getValue();
            drawItemWithCount(g, new ItemStack(e.getKey()), have, need, offsetX, offsetY);
            idx++;
            offsetX += itemSpacing;
            if (idx % cols == 0) {
                idx = 0;
                offsetX = originX;
                offsetY += rowHeight;
            }
        }
    }

    /**
     * Draws the item icon and a have/need label just right of it; the label is green when have is
     * at least need, otherwise red.
     */
    private void drawItemWithCount(GuiGraphics g, ItemStack stack, int have, int need, int x, int y) {
        g.m_280480_(stack, x, y);
        boolean ok = have >= need;
        int color = ok ? COLOR_OK : COLOR_MISSING;
        String s = have + "/" + need;
        g.m_280168_().m_85836_();
        // The label is translated 18 pixels right of the icon and raised to depth 200, so it draws
        // over item renders at lower depths.
        g.m_280168_().m_252880_(x + 18, y + 4, 200.0F);
        g.m_280056_(this.f_96547_, s, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    /**
     * Needs a client level to build the entity, so without one nothing is drawn; the entity is
     * created once and reconfigured only when the tier, warhead or propulsion differs from the
     * cached values.
     */
    private void renderMissilePreview(GuiGraphics g, int centerX, int centerY) {
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) return;
        if (previewMissile == null) {
            previewMissile = new MissileEntity(this.f_96541_.f_91073_, 0, 0, 0);
        }
        if (previewTier != tier || previewWarhead != warhead || previewPropulsion != propulsion) {
            // Passes the entity's own current position as the block target, so the configuration
            // runs without choosing a separate destination.
            previewMissile.configureAndLaunch(
                    MissileTier.byIndex(tier),
                    WarheadType.byIndex(warhead),
                    PropulsionType.byIndex(propulsion),
                    BlockPos.m_274446_(previewMissile.m_20182_()));
            previewTier = tier;
            previewWarhead = warhead;
            previewPropulsion = propulsion;
        }
        renderEntityPreview(g, centerX, centerY, 10f, 200f, 35f, previewMissile);
    }

    /**
     * Draws the entity through the renderer's entity dispatcher inside a pushed pose: moved to (x,
     * y) at depth 150, scaled with a negated z, then tilted by pitch and yaw. Shadows are switched
     * off only for this draw and restored before the pose is popped.
     */
    private void renderEntityPreview(GuiGraphics g, int x, int y, float scale, float pitchDeg, float yawDeg, Entity entity) {
        var pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 150.0F);
        pose.m_85841_(scale, scale, -scale);
        pose.m_252781_(Axis.f_252529_.m_252977_(pitchDeg));
        pose.m_252781_(Axis.f_252436_.m_252977_(yawDeg));
        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        dispatcher.m_114468_(false);
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        dispatcher.m_114384_(entity, 0, 0, 0, 0f, 1f, pose, buffers, 0xF000F0);
        buffers.m_109911_();
        dispatcher.m_114468_(true);
        pose.m_85849_();
    }

    /**
     * Scales only x and y, so the stack renders larger from its top-left corner at (x, y).
     */
    private void renderBigItem(GuiGraphics g, ItemStack stack, int x, int y, float scale) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0.0F);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280480_(stack, 0, 0);
        g.m_280168_().m_85849_();
    }

    /**
     * Sums stack sizes per item across the player's inventory list, skipping empty stacks; two
     * stacks of 40 and 24 of one item give 64. The map keeps the order in which items are first
     * met.
     */
    private Map<Item, Integer> countAvailableInputs() {
        Map<Item, Integer> map = new LinkedHashMap<>();
        for (ItemStack s : this.f_96541_.f_91074_.m_150109_().f_35974_) {
            if (!s.m_41619_()) {
                map.merge(s.m_41720_(), s.m_41613_(), Integer::sum);
            }
        }
        return map;
    }

    // === Vanilla-style chrome ===

    private void drawVanillaPanel(GuiGraphics g, int x, int y, int w, int h) {
        // Three nested fills: a one-pixel dark border, a one-pixel white inner border, then the
        // grey body.
        g.m_280509_(x, y, x + w, y + h, COLOR_PANEL_BORDER_DARK);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, COLOR_PANEL_BORDER_LIGHT);
        g.m_280509_(x + 2, y + 2, x + w - 2, y + h - 2, COLOR_PANEL_BG);
    }

    // Vanilla-style inset plaque: slot-colored fill, sunken frame (dark top/left, light bottom/right).
    // Used as a grouping surface for parts of the UI that aren't item slots (text, viewports, switchers).
    private void drawFieldFrame(GuiGraphics g, int x, int y, int w, int h) {
        // The frame lies one pixel outside the given content rectangle on every side, with its
        // fill covering x - 1 through x + w inclusive.
        int x0 = x - 1;
        int y0 = y - 1;
        int x1 = x + w;
        int y1 = y + h;
        g.m_280509_(x0, y0, x1 + 1, y1 + 1, COLOR_SLOT_BG);
        g.m_280509_(x0, y0, x1 + 1, y0 + 1, COLOR_PANEL_BORDER_DARK);
        g.m_280509_(x0, y0, x0 + 1, y1 + 1, COLOR_PANEL_BORDER_DARK);
        g.m_280509_(x0, y1, x1 + 1, y1 + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(x1, y0, x1 + 1, y1 + 1, COLOR_SLOT_EDGE_LIGHT);
    }

    /**
     * The three-row main inventory starts at INV_TOP_REL, and the hotbar starts at 218, which is
     * 160 + 3 * 18 = 214 plus a 4-pixel gap.
     */
    private void drawInventorySlots(GuiGraphics g, int x, int y) {
        int invY = y + INV_TOP_REL;
        g.m_280056_(this.f_96547_, Component.m_237115_("gui.missilemod.inventory").getString(),
                x + INV_LEFT_REL, invY - 12, COLOR_TEXT, false);

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int sx = x + INV_LEFT_REL + col * ICON_SLOT_SIZE;
                int sy = invY + row * ICON_SLOT_SIZE;
                drawSlot(g, sx, sy);
            }
        }

        int hotbarY = y + HOTBAR_TOP_REL;
        for (int col = 0; col < 9; col++) {
            int sx = x + INV_LEFT_REL + col * ICON_SLOT_SIZE;
            drawSlot(g, sx, hotbarY);
        }
    }

    /**
     * Draws a sunken 18-pixel cell: dark top and left edges, white bottom and right edges, and a
     * 16x16 grey fill at (sx, sy).
     */
    private void drawSlot(GuiGraphics g, int sx, int sy) {
        int left = sx - 1;
        int top = sy - 1;
        int right = sx + 17;
        int bottom = sy + 17;
        g.m_280509_(left, top, right, top + 1, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(left, top, left + 1, bottom, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(left, bottom - 1, right, bottom, COLOR_PANEL_BORDER_LIGHT);
        g.m_280509_(right - 1, top, right, bottom, COLOR_PANEL_BORDER_LIGHT);
        g.m_280509_(sx, sy, sx + 16, sy + 16, COLOR_SLOT_BG);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // no default labels; title and inventory label are drawn in the background pass
    }

    /**
     * Wraps the superclass render with one call before and one after, so whatever those calls draw
     * sits beneath and above the panel and its widgets.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }

    /**
     * Tests the tab strip first, y - 22 up to y in 120-pixel segments; a click at (x + 130, y - 5)
     * selects index 1, MISSILE, and is consumed without reaching the buttons or slots.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        MainTab[] tabs = MainTab.values();
        int segW = this.f_97726_ / tabs.length;
        for (int i = 0; i < tabs.length; i++) {
            int sx0 = x + i * segW;
            if (mouseX >= sx0 && mouseX < sx0 + segW && mouseY >= y - TAB_HEIGHT && mouseY < y) {
                selectTab(tabs[i]);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
