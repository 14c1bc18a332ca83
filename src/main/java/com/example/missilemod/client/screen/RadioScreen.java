/*
 * Client screen for the radio block. It draws a grey panel, a scrollable console listing the
 * menu's tracked signals, a comm key text box and a segmented energy bar. The typed key goes to
 * the server as a DeviceSetCommKeyPacket for a RADIO device at the menu's position. It is sent on
 * Enter, when the box loses focus, and from m_7861_. The console draw records its screen rectangle
 * for the wheel handler, and both share consoleScroll, each clamping it to the current list
 * length.
 */
package com.example.missilemod.client.screen;

import com.example.missilemod.blockentity.RadioBlockEntity;
import com.example.missilemod.menu.RadioMenu;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.network.packet.DeviceSetCommKeyPacket;
import com.example.missilemod.util.DeviceLinkRegistry;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

import org.lwjgl.glfw.GLFW;

/**
 * Console screen for the radio block.
 *
 * Layout (210x200):
 *
 *   ┌─────────────────────────────────┐
 *   │  title                          │  (y=6)
 *   │ ┌─────────────────────────────┐ │
 *   │ │[1] ...                      │ │  (signal list, y=20..150)
 *   │ │[2] ...                      │ │
 *   │ └─────────────────────────────┘ │
 *   │  COMM KEY [_______]  ENERGY[||] │  (bottom row, y=172)
 *   └─────────────────────────────────┘
 *
 * No slots; edits the device comm key via DeviceSetCommKeyPacket.
 *
 * Tracked signals are listed top-down in the order the menu returns them;
 * the mouse wheel scrolls the list when it is longer than the console.
 *
 * Each entry is a localized status line depending on the signal's stage:
 * DETECTED, DIRECTION, DIRECTION_RANGE or ZONE.
 */
public class RadioScreen extends AbstractContainerScreen<RadioMenu> {

    /**
     * Colours are ARGB ints handed straight to the draw calls; the energy and console colours are
     * used only by the energy bar and console drawing below.
     */
    private static final int COLOR_PANEL_BG = 0xFFC6C6C6;
    private static final int COLOR_PANEL_BORDER_DARK = 0xFF373737;
    private static final int COLOR_PANEL_BORDER_LIGHT = 0xFFFFFFFF;
    private static final int COLOR_SLOT_EDGE_LIGHT = 0xFFFFFFFF;
    private static final int COLOR_SLOT_EDGE_DARK = 0xFF373737;
    private static final int COLOR_SLOT_EDGE_DARKEST = 0xFF212121;
    private static final int COLOR_TEXT = 0x404040;
    private static final int COLOR_ENERGY_BG = 0xFF2B0000;
    private static final int COLOR_ENERGY_FILL = 0xFFE00000;
    private static final int COLOR_ENERGY_FILL_DIM = 0xFF8A0000;
    /**
     * With a 54 px bar, width / ENERGY_SEGMENTS gives a 5 px segment step, so a full bar draws 11
     * segments starting at 0, 5, …, 50.
     */
    private static final int ENERGY_SEGMENTS = 10;
    private static final int ENERGY_BAR_HEIGHT = 8;
    private static final int ENERGY_BAR_WIDTH = 54;
    private static final int COLOR_CONSOLE_BG = 0xFF0A0A0A;
    private static final int COLOR_CONSOLE_TEXT = 0xFFC0C0C0;
    private static final int COLOR_CONSOLE_TEXT_DIM = 0xFF808080;
    private static final int COLOR_CONSOLE_TEXT_ZONE = 0xFF55FF55;
    private static final int COLOR_SCROLL_INFO = 0xFF888888;

    /**
     * PANEL_WIDTH also places the energy bar: its x is left + 210 - 10 - 54 = left + 146,
     * right-aligned with a 10 px margin.
     */
    private static final int PANEL_WIDTH = 210;
    private static final int PANEL_HEIGHT = 200;

    private static final int CONSOLE_X_REL = 10;
    private static final int CONSOLE_Y_REL = 20;
    private static final int CONSOLE_WIDTH = 190;
    /**
     * With a 130 px console, (130 - 14) / 10 = 11 signal lines fit below the header; the scroll
     * handler and drawConsole both derive this count the same way.
     */
    private static final int CONSOLE_HEIGHT = 130;
    private static final int CONSOLE_LINE_HEIGHT = 10;

    // ── Comm key row ──
    private static final int COMM_KEY_WIDTH = 70;

    // ── Y-coords relative to top (bottom row: comm key + energy bar) ──
    private static final int BOTTOM_ROW_Y_REL = 172;

    private EditBox commKeyBox;
    /**
     * Holds the box's focus state from the previous m_181908_ call, so a focused-to-unfocused
     * change can be detected exactly once.
     */
    private boolean commKeyWasFocused;

    /**
     * Rewritten on every background draw; the hover check later in the same pass reads them back.
     */
    private int energyBarX, energyBarY, energyBarWidth, energyBarHeight;

    // Console bounds — captured during draw for mouse-wheel hit-testing in
    // {@link #m_6050_}. Updated on every render pass.
    private int consoleX, consoleY, consoleW, consoleH;

    // Persistent scroll offset. Only meaningful when the signal list is
    // longer than the visible console height; otherwise stays at 0.
    private int consoleScroll = 0;

    public RadioScreen(RadioMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.f_97726_ = PANEL_WIDTH;
        this.f_97727_ = PANEL_HEIGHT;
        this.f_97731_ = 10000;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.f_97728_ = 10000;
        this.f_97730_ = 10000;

        int left = this.f_97735_;
        int top = this.f_97736_;

        // The box sits at the bottom-row y with a 10 px left inset, under the label drawn 10 px
        // above it in m_7286_.
        int boxX = left + 10;
        int boxY = top + BOTTOM_ROW_Y_REL;
        commKeyBox = new EditBox(this.f_96547_, boxX, boxY, COMM_KEY_WIDTH, 14,
                Component.m_237115_("gui.missilemod.controller.comm_key"));
        commKeyBox.m_94182_(true);
        commKeyBox.m_94202_(0xFFFFFF);
        commKeyBox.m_94199_(32);
        commKeyBox.m_94144_(this.f_97732_.getCommKey());
        this.m_142416_(commKeyBox);
        // Starting from the box's current focus state keeps m_181908_ from sending a key on its
        // first call, when nothing has changed.
        this.commKeyWasFocused = commKeyBox.m_93696_();
    }

    // ════════════════════════════════════════════════════════════
    //  Comm key sync (focus-loss / Enter)
    // ════════════════════════════════════════════════════════════

    private void sendCommKey() {
        // The key is trimmed before sending, so "  abc " is stored as "abc", and an all-space
        // entry is sent as an empty string.
        NetworkHandler.CHANNEL.sendToServer(new DeviceSetCommKeyPacket(
                this.f_97732_.getDevicePos(), DeviceLinkRegistry.DeviceType.RADIO,
                commKeyBox.m_94155_().trim()));
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Sends only on the transition from focused to unfocused, not every call while the box
        // stays unfocused.
        if (commKeyWasFocused && !commKeyBox.m_93696_()) {
            sendCommKey();
        }
        commKeyWasFocused = commKeyBox.m_93696_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter and keypad Enter both commit the key and drop focus. Because focus is cleared
        // here, the next m_181908_ sees no transition and does not send a second time.
        if (commKeyBox.m_93696_()
                && (keyCode == GLFW.GLFW_KEY_ENTER
                    || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            sendCommKey();
            commKeyBox.m_93692_(false);
            return true;
        }
        // Passing keys to the box and returning true keeps them from reaching the superclass. ESC
        // is the only key let through while the box is focused.
        if (commKeyBox.m_93696_() && keyCode != GLFW.GLFW_KEY_ESCAPE) { // every key but ESC stays in the box
            commKeyBox.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7861_() {
        // The key is sent before the superclass handler runs, whether or not it was edited.
        sendCommKey();
        super.m_7861_();
    }

    // ════════════════════════════════════════════════════════════
    //  Mouse wheel scrolling over the signal console
    // ════════════════════════════════════════════════════════════

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollDelta) {
        // Before the console has been drawn, its bounds are all 0, so this test fails and the
        // wheel event goes to the superclass.
        if (mouseX >= consoleX && mouseX < consoleX + consoleW
                && mouseY >= consoleY && mouseY < consoleY + consoleH) {
            List<RadioBlockEntity.TrackedSignal> signals = this.f_97732_.getTrackedSignals();
            int visibleLines = (CONSOLE_HEIGHT - 14) / CONSOLE_LINE_HEIGHT;
            // Example: 15 signals with 11 visible lines gives maxScroll 4. With 11 or fewer
            // signals maxScroll is 0 and scrolling does nothing.
            int maxScroll = Math.max(0, signals.size() - visibleLines);
            // scrollDelta > 0 means scroll up, < 0 means scroll down.
            // signum returns +1/-1 regardless of magnitude.
            consoleScroll = Mth.m_14045_(consoleScroll - (int) Math.signum(scrollDelta),
                    0, maxScroll);
            // The event is consumed even when the offset cannot move, so a wheel turn over the
            // console never reaches the superclass.
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scrollDelta);
    }

    // ════════════════════════════════════════════════════════════
    //  Render
    // ════════════════════════════════════════════════════════════

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;

        drawVanillaPanel(g, left, top, this.f_97726_, this.f_97727_);

        // The section-sign "l" prefix renders the localized title in bold.
        g.m_280056_(this.f_96547_,
                "\u00a7l" + Component.m_237115_("gui.missilemod.radio.title").getString(),
                left + 8, top + 6, COLOR_TEXT, false);

        drawConsole(g, left + CONSOLE_X_REL, top + CONSOLE_Y_REL, CONSOLE_WIDTH, CONSOLE_HEIGHT);

        g.m_280056_(this.f_96547_,
                Component.m_237115_("gui.missilemod.controller.comm_key").getString(),
                left + 10, top + BOTTOM_ROW_Y_REL - 10, COLOR_TEXT, false);

        energyBarX = left + PANEL_WIDTH - 10 - ENERGY_BAR_WIDTH;
        energyBarY = top + BOTTOM_ROW_Y_REL;
        energyBarWidth = ENERGY_BAR_WIDTH;
        energyBarHeight = ENERGY_BAR_HEIGHT;
        g.m_280056_(this.f_96547_,
                Component.m_237115_("gui.missilemod.controller.energy").getString(),
                energyBarX, energyBarY - 10, COLOR_TEXT, false);
        // The max is floored at 1 so the ratio inside drawEnergyBar cannot divide by zero. The
        // hover label below still prints the raw max.
        drawEnergyBar(g, energyBarX, energyBarY, energyBarWidth, energyBarHeight,
                this.f_97732_.getEnergyStored(), Math.max(1, this.f_97732_.getMaxEnergy()));

        // Hit-tests against the bar bounds stored just above in this same pass.
        if (mouseX >= energyBarX && mouseX < energyBarX + energyBarWidth
                && mouseY >= energyBarY && mouseY < energyBarY + energyBarHeight) {
            String label = this.f_97732_.getEnergyStored() + " / "
                    + this.f_97732_.getMaxEnergy() + " FE";
            g.m_280557_(this.f_96547_, Component.m_237113_(label), mouseX, mouseY);
        }
    }

    /**
     * Radio console panel. Draws a border + header bar + scrollable list of
     * tracked-signal status lines.
     */
    private void drawConsole(GuiGraphics g, int x, int y, int w, int h) {
        // Save bounds for mouse-wheel hit-testing.
        consoleX = x;
        // These bounds are in screen coordinates, already offset by the panel's left and top.
        consoleY = y;
        consoleW = w;
        consoleH = h;

        // Border.
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, COLOR_PANEL_BORDER_DARK);
        // The dark rectangle one pixel larger than the console, topped by darker top and left
        // strips, gives the console a recessed edge.
        g.m_280509_(x - 1, y - 1, x + w + 1, y, COLOR_SLOT_EDGE_DARKEST);
        g.m_280509_(x - 1, y - 1, x, y + h + 1, COLOR_SLOT_EDGE_DARKEST);

        // Background.
        g.m_280509_(x, y, x + w, y + h, COLOR_CONSOLE_BG);

        // Header.
        g.m_280509_(x, y, x + w, y + 9, 0xFF1A1A1A);
        g.m_280056_(this.f_96547_,
                Component.m_237115_("gui.missilemod.radio.console_header").getString(),
                x + 3, y + 1, 0xFFFFFFFF, false);

        // Scrollable list.
        List<RadioBlockEntity.TrackedSignal> signals = this.f_97732_.getTrackedSignals();
        int textX = x + 4;
        // Text starts 12 px down, clear of the 9 px header strip.
        int textY = y + 12;
        int visibleLines = (h - 14) / CONSOLE_LINE_HEIGHT;

        if (signals.isEmpty()) {
            g.m_280056_(this.f_96547_,
                    Component.m_237115_("gui.missilemod.radio.no_signal").getString(),
                    textX, textY, COLOR_CONSOLE_TEXT_DIM, false);
            // Resetting here means a list that empties and later refills starts again at its first
            // entry.
            consoleScroll = 0;
            return;
        }

        // Clamp scroll to valid range.
        int maxScroll = Math.max(0, signals.size() - visibleLines);
        // The list can shrink between frames, so a stale offset is pulled back into range here.
        // For example, 4 becomes 0 once only 11 signals remain.
        consoleScroll = Mth.m_14045_(consoleScroll, 0, maxScroll);

        // Render the visible slice of the list starting at the scroll offset;
        // signals in the ZONE stage are highlighted.
        int line = 0;
        for (int idx = consoleScroll; idx < signals.size() && line < visibleLines; idx++, line++) {
            RadioBlockEntity.TrackedSignal s = signals.get(idx);
            boolean zone = s.stage == RadioBlockEntity.Stage.ZONE;
            // Numbers use the absolute index, so with offset 4 the first visible line reads "[5]
            // …" and numbering stays stable while scrolling.
            String text = "[" + (idx + 1) + "] " + describeStage(s);
            g.m_280056_(this.f_96547_, text, textX, textY + line * CONSOLE_LINE_HEIGHT,
                    zone ? COLOR_CONSOLE_TEXT_ZONE : COLOR_CONSOLE_TEXT, false);
        }

        // Scroll indicator (right-aligned at top).
        if (signals.size() > visibleLines) {
            // Shows the visible range. For example, offset 4 with 15 signals gives "5-15/15",
            // right-aligned 3 px from the console edge.
            String scrollInfo = (consoleScroll + 1) + "-"
                    + Math.min(signals.size(), consoleScroll + visibleLines)
                    + "/" + signals.size();
            int infoW = this.f_96547_.m_92895_(scrollInfo);
            g.m_280056_(this.f_96547_, scrollInfo,
                    x + w - infoW - 3, y + 1, COLOR_SCROLL_INFO, false);
        }
    }

    /** Localized status line for one tracked signal, depending on its stage. */
    private static String describeStage(RadioBlockEntity.TrackedSignal s) {
        // This switch expression must cover every Stage constant, so adding a stage requires a new
        // case here. Each later stage passes more fields to its translation key.
        return switch (s.stage) {
            case DETECTED -> Component.m_237110_(
                        "gui.missilemod.radio.stage.detected", s.stagePercent).getString();
            case DIRECTION -> Component.m_237110_(
                        "gui.missilemod.radio.stage.direction",
                        s.direction, s.stagePercent).getString();
            case DIRECTION_RANGE -> Component.m_237110_(
                        "gui.missilemod.radio.stage.direction_range",
                        s.direction, s.distLow, s.distHigh,
                        s.stagePercent).getString();
            // The zone centre is cast to int, which truncates toward zero: -3.7 becomes -3.
            case ZONE -> Component.m_237110_(
                        "gui.missilemod.radio.stage.zone",
                        (int) s.centerX, (int) s.centerY, (int) s.centerZ).getString();
        };
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Suppress default title text.
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Calls m_280273_, then the superclass, then m_280072_ in that order.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }

    // ════════════════════════════════════════════════════════════
    //  Helpers (widget drawing)
    // ════════════════════════════════════════════════════════════

    private void drawVanillaPanel(GuiGraphics g, int x, int y, int w, int h) {
        // Three nested rectangles, each inset by 1 px: a dark outer line, a 1 px light ring, then
        // the grey fill.
        g.m_280509_(x, y, x + w, y + h, COLOR_PANEL_BORDER_DARK);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, COLOR_PANEL_BORDER_LIGHT);
        g.m_280509_(x + 2, y + 2, x + w - 2, y + h - 2, COLOR_PANEL_BG);
    }

    private void drawEnergyBar(GuiGraphics g, int x, int y, int width, int height,
                                int stored, int max) {
        // The frame extends one pixel beyond the bar on every side. The light top and left strips
        // drawn over the dark frame give a sunken look.
        int outerL = x - 1, outerT = y - 1, outerR = x + width, outerB = y + height;
        g.m_280509_(outerL, outerT, outerR + 1, outerB + 1, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(outerL, outerT, outerR + 1, outerT + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(outerL, outerT, outerL + 1, outerB + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(x, y, x + width, y + height, COLOR_ENERGY_BG);
        // Stored energy above max is capped at a full bar. Example: 500 of 1000 gives ratio 0.5,
        // so round(54 × 0.5) = 27 px are filled.
        float ratio = Math.min(1.0f, (float) stored / max);
        int filledWidth = Math.round(width * ratio);
        int segW = Math.max(1, width / ENERGY_SEGMENTS);
        for (int sx = 0; sx < filledWidth; sx += segW) {
            // Each segment ends one pixel before the next step, leaving a 1 px gap. The last
            // segment is cut at filledWidth, so with 27 px filled the segment at 25 spans only 2
            // px.
            int segEnd = Math.min(sx + segW - 1, filledWidth);
            // The top half of each segment uses the bright fill and the bottom half the dim fill;
            // for an odd height, height / 2 gives the extra row to the bottom.
            g.m_280509_(x + sx, y, x + segEnd, y + height / 2, COLOR_ENERGY_FILL);
            g.m_280509_(x + sx, y + height / 2, x + segEnd, y + height, COLOR_ENERGY_FILL_DIM);
        }
    }
}
