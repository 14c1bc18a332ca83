/*
 * Draws and drives a launcher control panel with three coordinate fields, a comm-key field, a fire
 * button, a segmented energy bar and inventory slot outlines, all as filled rectangles placed from
 * f_97735_ and f_97736_. Field text is sent to the server as SetTargetCoordPacket or
 * DeviceSetCommKeyPacket when a field loses focus, on Enter, and in m_7861_, while a click inside
 * the fire square sends LaunchButtonPacket. Target values read from f_97732_ are copied back into
 * unfocused coordinate fields when they differ from the lastKnown values or before the first copy.
 * The fire-button offsets (left + 100, top + 28, FIRE_SIZE) are repeated in m_7856_, m_7286_ and
 * m_6375_, so the box placement, the drawing and the click area must change together.
 */
package com.example.missilemod.client.screen;

import com.example.missilemod.blockentity.LauncherBaseBlockEntity;
import com.example.missilemod.menu.LauncherBaseMenu;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.network.packet.DeviceSetCommKeyPacket;
import com.example.missilemod.network.packet.LaunchButtonPacket;
import com.example.missilemod.network.packet.SetTargetCoordPacket;
import com.example.missilemod.util.DeviceLinkRegistry;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.lwjgl.glfw.GLFW;

public class LauncherBaseScreen extends AbstractContainerScreen<LauncherBaseMenu> {

    private static final int COLOR_PANEL_BG                = 0xFFC6C6C6;
    private static final int COLOR_PANEL_BORDER_DARK       = 0xFF373737;
    private static final int COLOR_PANEL_BORDER_LIGHT      = 0xFFFFFFFF;
    private static final int COLOR_SLOT_BG                 = 0xFF8B8B8B;
    private static final int COLOR_SLOT_EDGE_LIGHT         = 0xFFFFFFFF;
    private static final int COLOR_SLOT_EDGE_DARK          = 0xFF373737;
    private static final int COLOR_SLOT_EDGE_DARKEST       = 0xFF212121;
    private static final int COLOR_TEXT                    = 0x404040;
    private static final int COLOR_TEXT_LIGHT              = 0xFFFFFF;
    private static final int COLOR_ENERGY_BG               = 0xFF2B0000;
    private static final int COLOR_ENERGY_FILL             = 0xFFE00000;
    private static final int COLOR_ENERGY_FILL_DIM         = 0xFF8A0000;
    private static final int ENERGY_SEGMENTS              = 10;
    private static final int ENERGY_BAR_HEIGHT             = 8;

    private static final int PANEL_WIDTH  = 176;
    private static final int PANEL_HEIGHT = 226;
    private static final int FIRE_SIZE    = 54;

    /**
     * Panel-relative offsets used by drawInventorySlots: 201 - 143 = 58 leaves three 18-pixel rows
     * (54) plus a 4-pixel gap before the hotbar row.
     */
    public static final int INV_TOP_REL     = 143;
    public static final int HOTBAR_TOP_REL  = 201;
    public static final int INV_LEFT_REL    = 9;

    private EditBox xBox;
    private EditBox yBox;
    private EditBox zBox;
    private EditBox commKeyBox;
    /**
     * Set by a click in the fire square, cleared by any mouse release in m_6348_, and read by
     * drawFireButton to pick the pressed colours.
     */
    private boolean firePressed = false;
    /**
     * Focus states from the previous m_181908_ pass; a true-to-false change means a field just
     * lost focus and triggers a send.
     */
    private boolean xWasFocused, yWasFocused, zWasFocused;
    private boolean commKeyWasFocused;

    /**
     * Target values last copied into the fields; initialSyncDone forces one copy even when nothing
     * changed.
     */
    private int lastKnownX, lastKnownY, lastKnownZ;
    private boolean initialSyncDone = false;

    /**
     * Recomputed on every m_7286_ pass and read later in the same pass for the tooltip hit test.
     */
    private int energyBarX;
    private int energyBarY;
    private int energyBarWidth;
    private int energyBarHeight;

    public LauncherBaseScreen(LauncherBaseMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = PANEL_WIDTH;
        this.f_97727_ = PANEL_HEIGHT;
        // Derived from the panel height: 226 - 95 = 131.
        this.f_97731_ = f_97727_ - 95;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Move the default title and inventory labels off-screen
        this.f_97728_ = 10000;
        this.f_97730_ = 10000;

        int guiLeft = this.f_97735_;
        int guiTop  = this.f_97736_;

        // Boxes sit 30 pixels apart (34, 64, 94); m_7286_ draws their frames one pixel up and left
        // at (11, 33), (11, 63), (11, 93), so both sets of offsets must move together.
        xBox = new EditBox(f_96547_, guiLeft + 12, guiTop + 34, 46, 14, Component.m_237115_("gui.missilemod.coord.x"));
        yBox = new EditBox(f_96547_, guiLeft + 12, guiTop + 64, 46, 14, Component.m_237115_("gui.missilemod.coord.y"));
        zBox = new EditBox(f_96547_, guiLeft + 12, guiTop + 94, 46, 14, Component.m_237115_("gui.missilemod.coord.z"));

        for (EditBox box : new EditBox[]{xBox, yBox, zBox}) {
            box.m_94182_(true);
            box.m_94202_(0xFFFFFF);
            box.m_94199_(8);
        }

        xBox.m_94144_(String.valueOf(f_97732_.getTargetX()));
        yBox.m_94144_(String.valueOf(f_97732_.getTargetY()));
        zBox.m_94144_(String.valueOf(f_97732_.getTargetZ()));

        // Initial sync tracking
        lastKnownX = f_97732_.getTargetX();
        lastKnownY = f_97732_.getTargetY();
        lastKnownZ = f_97732_.getTargetZ();
        // Left false so syncFromServerIfNeeded copies the values once more on its first run even
        // if they match lastKnown.
        initialSyncDone = false;

        m_142416_(xBox);
        m_142416_(yBox);
        m_142416_(zBox);

        // Seeded from the boxes' current state so the first m_181908_ pass does not report a focus
        // loss for a box that was never focused.
        xWasFocused = xBox.m_93696_();
        yWasFocused = yBox.m_93696_();
        zWasFocused = zBox.m_93696_();

        int fireX = guiLeft + 100;
        int fireY = guiTop + 28;
        // commY = fireY + 54 + 14, i.e. top + 96; m_7286_ recomputes the same value for the label
        // and frame.
        int commY = fireY + FIRE_SIZE + 14;
        commKeyBox = new EditBox(f_96547_, fireX, commY, 54, 14,
                Component.m_237115_("gui.missilemod.controller.comm_key"));
        commKeyBox.m_94182_(true);
        commKeyBox.m_94202_(0xFFFFFF);
        commKeyBox.m_94199_(32);
        commKeyBox.m_94144_(f_97732_.getCommKey());
        m_142416_(commKeyBox);
        commKeyWasFocused = commKeyBox.m_93696_();
    }

    /**
     * Each coordinate falls back on its own: X text "abc" with Y text "64" sends the current X
     * from f_97732_ and Y = 64. All three are sent even when only one box was edited.
     */
    private void sendTarget() {
        int x = parseSafe(xBox.m_94155_(), f_97732_.getTargetX());
        int y = parseSafe(yBox.m_94155_(), f_97732_.getTargetY());
        int z = parseSafe(zBox.m_94155_(), f_97732_.getTargetZ());
        NetworkHandler.CHANNEL.sendToServer(new SetTargetCoordPacket(x, y, z));
    }

    private void sendCommKey() {
        // The packet needs the block entity's position from m_58899_, so nothing is sent without
        // one; the key text is trimmed first.
        if (f_97732_.blockEntity == null) {
            return;
        }
        NetworkHandler.CHANNEL.sendToServer(new DeviceSetCommKeyPacket(f_97732_.blockEntity.m_58899_(),
                DeviceLinkRegistry.DeviceType.LAUNCHER_BASE, commKeyBox.m_94155_().trim()));
    }

    /**
     * Surrounding spaces are trimmed, so " 120 " gives 120; text such as "12.5" throws
     * NumberFormatException and returns current instead.
     */
    private int parseSafe(String s, int current) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return current; }
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        checkFocusLost(xBox, xWasFocused);
        checkFocusLost(yBox, yWasFocused);
        checkFocusLost(zBox, zWasFocused);
        xWasFocused = xBox.m_93696_();
        yWasFocused = yBox.m_93696_();
        zWasFocused = zBox.m_93696_();

        if (commKeyWasFocused && !commKeyBox.m_93696_()) {
            sendCommKey();
        }
        commKeyWasFocused = commKeyBox.m_93696_();

        syncFromServerIfNeeded();
    }

    /** Update EditBoxes if menu data changed OR first time. */
    private void syncFromServerIfNeeded() {
        int currentX = f_97732_.getTargetX();
        int currentY = f_97732_.getTargetY();
        int currentZ = f_97732_.getTargetZ();

        boolean changed = (currentX != lastKnownX) ||
                          (currentY != lastKnownY) ||
                          (currentZ != lastKnownZ);

        if (changed || !initialSyncDone) {
            // Only update EditBoxes that are not currently focused
            // (to avoid overwriting user input)
            if (!xBox.m_93696_()) xBox.m_94144_(String.valueOf(currentX));
            if (!yBox.m_93696_()) yBox.m_94144_(String.valueOf(currentY));
            if (!zBox.m_93696_()) zBox.m_94144_(String.valueOf(currentZ));

            // lastKnown advances even when a focused box skipped the copy, so that box keeps its
            // text until the server value changes again.
            lastKnownX = currentX;
            lastKnownY = currentY;
            lastKnownZ = currentZ;
            initialSyncDone = true;
        }
    }

    private void checkFocusLost(EditBox box, boolean wasFocused) {
        // Only a true-to-false change sends; a box that stays focused or stays unfocused sends
        // nothing.
        if (wasFocused && !box.m_93696_()) {
            sendTarget();
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        boolean editingCoord = xBox.m_93696_() || yBox.m_93696_() || zBox.m_93696_();
        if (editingCoord && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            sendTarget();
            xBox.m_93692_(false);
            yBox.m_93692_(false);
            zBox.m_93692_(false);
            return true;
        }
        if (commKeyBox.m_93696_() && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            sendCommKey();
            commKeyBox.m_93692_(false);
            return true;
        }
        // Returning true keeps the key from super.m_7933_ after each focused box has handled it.
        if ((editingCoord || commKeyBox.m_93696_()) && keyCode != GLFW.GLFW_KEY_ESCAPE) { // every key but ESC stays in the box
            for (EditBox box : new EditBox[] {xBox, yBox, zBox, commKeyBox}) {
                if (box.m_93696_()) box.m_7933_(keyCode, scanCode, modifiers);
            }
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7861_() {
        sendTarget();
        sendCommKey();
        super.m_7861_();
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int left = f_97735_;
        int top  = f_97736_;

        drawVanillaPanel(g, left, top, f_97726_, f_97727_);

        g.m_280056_(f_96547_, "§l" + Component.m_237115_("gui.missilemod.launcher_base.title").getString(),
                left + 8, top + 6, COLOR_TEXT, false);

        g.m_280056_(f_96547_, Component.m_237115_("gui.missilemod.coordinates").getString(),
                left + 12, top + 20, COLOR_TEXT, false);

        g.m_280056_(f_96547_, Component.m_237115_("gui.missilemod.coord.x").getString(),
                left + 62, top + 37, COLOR_TEXT, false);
        g.m_280056_(f_96547_, Component.m_237115_("gui.missilemod.coord.y").getString(),
                left + 62, top + 67, COLOR_TEXT, false);
        g.m_280056_(f_96547_, Component.m_237115_("gui.missilemod.coord.z").getString(),
                left + 62, top + 97, COLOR_TEXT, false);

        drawFieldFrame(g, left + 11, top + 33, 48, 16);
        drawFieldFrame(g, left + 11, top + 63, 48, 16);
        drawFieldFrame(g, left + 11, top + 93, 48, 16);

        int fireX = left + 100;
        int fireY = top + 28;
        g.m_280056_(f_96547_, Component.m_237115_("gui.missilemod.launcher_base.launch").getString(),
                fireX, fireY - 10, COLOR_TEXT, false);
        // canFire only changes the button colours; m_6375_ sends the launch packet without this
        // check.
        boolean canFire = f_97732_.hasMissile() && f_97732_.getEnergyStored() >= LauncherBaseBlockEntity.ENERGY_PER_LAUNCH;
        drawFireButton(g, fireX, fireY, FIRE_SIZE, canFire);

        int commY = fireY + FIRE_SIZE + 14;
        g.m_280056_(f_96547_, Component.m_237115_("gui.missilemod.controller.comm_key").getString(),
                fireX, commY - 10, COLOR_TEXT, false);
        drawFieldFrame(g, fireX - 1, commY - 1, 56, 16);

        energyBarX = fireX;
        // energyBarY = commY + 24 = top + 120. Math.max keeps the divisor at least 1, while the
        // tooltip shows the raw getMaxEnergy value.
        energyBarY = commY + 24;
        energyBarWidth = 54;
        energyBarHeight = ENERGY_BAR_HEIGHT;
        drawEnergyBar(g, energyBarX, energyBarY, energyBarWidth, energyBarHeight,
                f_97732_.getEnergyStored(), Math.max(1, f_97732_.getMaxEnergy()));

        drawInventorySlots(g, left, top);

        // Half-open hit test: a 54-pixel bar covers mouseX from energyBarX to energyBarX + 53.
        if (mouseX >= energyBarX && mouseX < energyBarX + energyBarWidth
                && mouseY >= energyBarY && mouseY < energyBarY + energyBarHeight) {
            String fe = f_97732_.getEnergyStored() + " / " + f_97732_.getMaxEnergy() + " FE";
            g.m_280557_(f_96547_, Component.m_237113_(fe), mouseX, mouseY);
        }
    }

    /**
     * Three nested rectangles, each inset one pixel: dark outer edge, one-pixel light ring, grey
     * fill.
     */
    private void drawVanillaPanel(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, COLOR_PANEL_BORDER_DARK);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, COLOR_PANEL_BORDER_LIGHT);
        g.m_280509_(x + 2, y + 2, x + w - 2, y + h - 2, COLOR_PANEL_BG);
    }

    /**
     * Grows the rectangle by one pixel on each side, with a light top and left, a dark bottom and
     * right, and the darkest corner pixel drawn last. For (11, 33, 48, 16) it spans 10 to 60
     * across and 32 to 50 down.
     */
    private void drawFieldFrame(GuiGraphics g, int x, int y, int w, int h) {
        int x0 = x - 1, y0 = y - 1, x1 = x + w, y1 = y + h;
        g.m_280509_(x0, y0, x1 + 1, y1 + 1, COLOR_SLOT_BG);
        g.m_280509_(x0, y0, x1 + 1, y0 + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(x0, y0, x0 + 1, y1 + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(x0, y1, x1 + 1, y1 + 1, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(x1, y0, x1 + 1, y1 + 1, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(x1, y1, x1 + 1, y1 + 1, COLOR_SLOT_EDGE_DARKEST);
    }

    private void drawFireButton(GuiGraphics g, int x, int y, int size, boolean enabled) {
        // The pressed state overrides enabled, so a held click shows the pressed colours even when
        // launching is not possible.
        int base      = firePressed ? 0xFF7A0000 : (enabled ? 0xFFB80000 : 0xFF5A2A2A);
        int highlight = firePressed ? 0xFF990000 : (enabled ? 0xFFFF2020 : 0xFF6A3A3A);
        int x0 = x - 1, y0 = y - 1, x1 = x + size, y1 = y + size;
        g.m_280509_(x0, y0, x1 + 1, y1 + 1, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(x0, y0, x1 + 1, y0 + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(x0, y0, x0 + 1, y1 + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(x1, y1, x1 + 1, y1 + 1, COLOR_SLOT_EDGE_DARKEST);
        g.m_280509_(x, y, x + size, y + size, base);
        g.m_280509_(x + 1, y + 1, x + size - 1, y + 4, highlight);
        // Label is centred at x + 27 and y + 23 for a size of 54.
        g.m_280137_(f_96547_, Component.m_237115_("gui.missilemod.launcher_base.fire").getString(),
                x + size / 2, y + size / 2 - 4, COLOR_TEXT_LIGHT);
    }

    private void drawEnergyBar(GuiGraphics g, int x, int y, int width, int height, int stored, int max) {
        int x0 = x - 1, y0 = y - 1, x1 = x + width, y1 = y + height;
        g.m_280509_(x0, y0, x1 + 1, y1 + 1, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(x0, y0, x1 + 1, y0 + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(x0, y0, x0 + 1, y1 + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(x, y, x + width, y + height, COLOR_ENERGY_BG);
        // The ratio is capped at 1, so stored above max fills the bar and no more. Example: width
        // 54 gives segSize 5; half energy gives filled = round(27) = 27, so segments start at 0,
        // 5, …, 25, and the last ends at min(29, 27) = 27. Each segEnd stops one short of the next
        // start, leaving a gap between segments.
        float ratio = Math.min(1.0f, (float) stored / max);
        int filled = Math.round(width * ratio);
        int segSize = Math.max(1, width / ENERGY_SEGMENTS);
        for (int sx = 0; sx < filled; sx += segSize) {
            int segEnd = Math.min(sx + segSize - 1, filled);
            g.m_280509_(x + sx, y, x + segEnd, y + height / 2, COLOR_ENERGY_FILL);
            g.m_280509_(x + sx, y + height / 2, x + segEnd, y + height, COLOR_ENERGY_FILL_DIM);
        }
    }

    /**
     * Outlines a 3×9 grid and a 9-slot hotbar at an 18-pixel pitch, with the label 12 pixels above
     * the grid.
     */
    private void drawInventorySlots(GuiGraphics g, int left, int top) {
        int labelY = top + INV_TOP_REL - 12;
        g.m_280056_(f_96547_, Component.m_237115_("gui.missilemod.inventory").getString(),
                left + INV_LEFT_REL, labelY, COLOR_TEXT, false);
        int invY = top + INV_TOP_REL;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int sx = left + INV_LEFT_REL + col * 18;
                int sy = invY + row * 18;
                drawSlot(g, sx, sy);
            }
        }
        int hotbarY = top + HOTBAR_TOP_REL;
        for (int col = 0; col < 9; col++) {
            int sx = left + INV_LEFT_REL + col * 18;
            drawSlot(g, sx, hotbarY);
        }
    }

    /**
     * Edges are reversed from drawFieldFrame (dark top and left, light bottom and right), around a
     * 16×16 fill.
     */
    private void drawSlot(GuiGraphics g, int x, int y) {
        int x0 = x - 1, y0 = y - 1, x1 = x + 17, y1 = y + 17;
        g.m_280509_(x0, y0, x1, y0 + 1, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(x0, y0, x0 + 1, y1, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(x0, y1 - 1, x1, y1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(x1 - 1, y0, x1, y1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(x, y, x + 16, y + 16, COLOR_SLOT_BG);
    }

    /**
     * Left empty; all text is drawn in m_7286_, and the default labels are moved off-screen in
     * m_7856_.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int left = f_97735_;
        int top  = f_97736_;
        int fireX = left + 100;
        int fireY = top + 28;
        if (mouseX >= fireX && mouseX < fireX + FIRE_SIZE
                && mouseY >= fireY && mouseY < fireY + FIRE_SIZE) {
            firePressed = true;
            NetworkHandler.CHANNEL.sendToServer(new LaunchButtonPacket());
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        firePressed = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        m_280072_(g, mouseX, mouseY);
    }
}
