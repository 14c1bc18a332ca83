/*
 * Client-side container screen for a SAM turret menu that paints its whole panel from filled
 * rectangles. It shows the ammo slot, the linked radar coordinates, a segmented energy bar and an
 * on/off button, and lets the player edit a comm key. Every element sits at a fixed offset from
 * the panel origin held in f_97735_ and f_97736_. The setup, click and draw code each repeat these
 * offsets, so a changed constant must suit all of them. Turret state is read from the menu on each
 * draw, and changes reach the server only as DeviceSetCommKeyPacket and SamSetEnabledPacket.
 */
package com.example.missilemod.client.screen;

import com.example.missilemod.menu.SamTurretMenu;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.network.packet.DeviceSetCommKeyPacket;
import com.example.missilemod.network.packet.SamSetEnabledPacket;
import com.example.missilemod.util.DeviceLinkRegistry;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.lwjgl.glfw.GLFW;

public class SamTurretScreen extends AbstractContainerScreen<SamTurretMenu> {
    private static final int COLOR_PANEL_BG = 0xFFC6C6C6;
    private static final int COLOR_PANEL_BORDER_DARK = 0xFF373737;
    private static final int COLOR_PANEL_BORDER_LIGHT = 0xFFFFFFFF;

    private static final int COLOR_SLOT_BG = 0xFF8B8B8B;
    private static final int COLOR_SLOT_EDGE_LIGHT = 0xFFFFFFFF;
    private static final int COLOR_SLOT_EDGE_DARK = 0xFF373737;
    private static final int COLOR_SLOT_EDGE_DARKEST = 0xFF212121;

    private static final int COLOR_TEXT = 0x404040;
    private static final int COLOR_TEXT_LIGHT = 0xFFFFFF;

    private static final int COLOR_ENERGY_BG = 0xFF2B0000;       // 深红底
    private static final int COLOR_ENERGY_FILL = 0xFFE00000;     // 红
    private static final int COLOR_ENERGY_FILL_DIM = 0xFF8A0000; // 暗红
    /**
     * The 54 px bar splits into 54 / 10 = 5 px steps, each painted one coordinate short of the
     * next to leave a gap.
     */
    private static final int ENERGY_SEGMENTS = 10;
    private static final int ENERGY_BAR_HEIGHT = 8;

    private static final int PANEL_WIDTH = 176;
    private static final int PANEL_HEIGHT = 246;

    private static final int AMMO_SLOT_Y_REL = 28;
    private static final int AMMO_SLOT_X_REL = 80;

    // 雷达链接框（相对面板）
    private static final int RADAR_BOX_WIDTH = 96;
    private static final int RADAR_BOX_HEIGHT = 16;
    private static final int RADAR_BOX_LEFT_OFFSET = 40;
    private static final int RADAR_BOX_TOP_REL = 60;
    private static final int ENERGY_BAR_SIZE = 54;
    private static final int ENERGY_BAR_LEFT_OFFSET = 61;
    private static final int ENERGY_BAR_TOP_REL = 90;
    private static final int COMM_KEY_BOX_WIDTH = 46;
    private static final int COMM_KEY_BOX_HEIGHT = 14;
    private static final int COMM_KEY_BOX_LEFT_OFFSET = 65;
    private static final int COMM_KEY_TOP_REL = 114;
    private static final int ENABLE_BTN_WIDTH = 60;
    private static final int ENABLE_BTN_HEIGHT = 16;
    private static final int ENABLE_BTN_LEFT_OFFSET = 58;
    private static final int ENABLE_BTN_TOP_REL = 142;

    // 玩家背包布局（相对面板）
    public static final int INV_LEFT_REL = 8;
    public static final int INV_TOP_REL = 160;
    public static final int HOTBAR_TOP_REL = 218;

    private EditBox commKeyBox;
    /**
     * Focus state of commKeyBox as of the previous m_181908_ call, used to detect the
     * focused-to-unfocused change that submits the key.
     */
    private boolean commKeyWasFocused;
    /**
     * Energy bar bounds written by m_7286_ on every draw and read back by the hover test at the
     * end of that same call.
     */
    private int energyBarX;
    private int energyBarY;
    private int energyBarWidth;
    private int energyBarHeight;

    /**
     * Sets the size fields that m_7286_ later passes to drawVanillaPanel as width and height.
     */
    public SamTurretScreen(SamTurretMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = PANEL_WIDTH;
        this.f_97727_ = PANEL_HEIGHT;
        this.f_97731_ = 148;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.f_97728_ = 10000;
        this.f_97730_ = 10000;
        // The origin is read after the superclass call, and a new box built from it replaces the
        // one held in commKeyBox each time this runs.
        int left = this.f_97735_;
        int top = this.f_97736_;

        int boxX = left + COMM_KEY_BOX_LEFT_OFFSET;
        int boxY = top + COMM_KEY_TOP_REL;
        commKeyBox = new EditBox(this.f_96547_, boxX, boxY, COMM_KEY_BOX_WIDTH, COMM_KEY_BOX_HEIGHT, Component.m_237115_("gui.missilemod.controller.comm_key"));
        commKeyBox.m_94182_(true);
        commKeyBox.m_94202_(0xFFFFFF);
        commKeyBox.m_94199_(32);
        commKeyBox.m_94144_(f_97732_.getCommKey());
        this.m_142416_(commKeyBox);
        // Seeds the flag with the new box's state so the next m_181908_ call does not see a false
        // loss of focus.
        commKeyWasFocused = commKeyBox.m_93696_();
    }

    /**
     * Sends the box text with surrounding whitespace trimmed, tagged with the block position and
     * the SAM_TURRET type; nothing is sent when the menu has no block entity.
     */
    private void sendCommKey() {
        if (f_97732_.blockEntity == null) return;
        NetworkHandler.CHANNEL.sendToServer(new DeviceSetCommKeyPacket(f_97732_.blockEntity.m_58899_(), DeviceLinkRegistry.DeviceType.SAM_TURRET, commKeyBox.m_94155_().trim()));
    }

    /**
     * Requests the opposite of the menu's current isEnabled value; the screen keeps no copy, so
     * the label changes only once the menu reports the new state.
     */
    private void toggleEnabled() {
        if (f_97732_.blockEntity == null) return;
        NetworkHandler.CHANNEL.sendToServer(new SamSetEnabledPacket(f_97732_.blockEntity.m_58899_(), !f_97732_.isEnabled()));
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // 输入框失去焦点时提交通信密匙
        if (commKeyWasFocused && !commKeyBox.m_93696_()) {
            // Submits only on the transition, so a box that stays focused or stays unfocused
            // between calls sends nothing.
            sendCommKey();
        }
        commKeyWasFocused = commKeyBox.m_93696_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter or keypad Enter in the focused box submits the key and drops focus, and the key is
        // consumed so the superclass handler never sees it.
        if (commKeyBox.m_93696_() && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            sendCommKey();
            commKeyBox.m_93692_(false);
            return true;
        }
        if (commKeyBox.m_93696_() && keyCode != GLFW.GLFW_KEY_ESCAPE) { // every key but ESC stays in the box
            // The box handler's return value is ignored, so the key counts as handled even if the
            // box does nothing with it.
            commKeyBox.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int left = this.f_97735_;
        int top = this.f_97736_;
        // The hit rectangle is rebuilt from the same offsets m_7286_ draws with; the ranges are
        // half-open, so with the panel at left 100 the button covers x 158 up to but not including
        // 218.
        int btnX = left + ENABLE_BTN_LEFT_OFFSET;
        int btnY = top + ENABLE_BTN_TOP_REL;
        // Any mouse button inside the rectangle toggles, and the click is consumed.
        if (mouseX >= btnX && mouseX < btnX + ENABLE_BTN_WIDTH && mouseY >= btnY && mouseY < btnY + ENABLE_BTN_HEIGHT) {
            toggleEnabled();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_7861_() {
        // Sends the current text before the superclass call, whether or not it changed.
        sendCommKey();
        super.m_7861_();
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;

        // 统一金属主面板
        drawVanillaPanel(g, left, top, this.f_97726_, this.f_97727_);

        // §l is the bold formatting code, applied to the translated title drawn without shadow at
        // 8, 6 inside the panel.
        g.m_280056_(this.f_96547_, "§l" + Component.m_237115_("gui.missilemod.sam_turret.title").getString(),
                left + 8, top + 6, COLOR_TEXT, false);

        // 弹药槽位
        int ammoX = left + AMMO_SLOT_X_REL;
        int ammoY = top + AMMO_SLOT_Y_REL;
        drawCentered(g, Component.m_237115_("gui.missilemod.sam_turret.ammo").getString(), ammoX + 8, ammoY - 10, COLOR_TEXT);
        drawSlot(g, ammoX, ammoY);

        // 雷达/目标链接区域
        int radarBoxX = left + RADAR_BOX_LEFT_OFFSET;
        int radarBoxY = top + RADAR_BOX_TOP_REL;
        drawCentered(g, Component.m_237115_("gui.missilemod.sam_turret.radar_link").getString(), radarBoxX + RADAR_BOX_WIDTH / 2, radarBoxY - 10, COLOR_TEXT);
        drawFieldFrame(g, radarBoxX, radarBoxY, RADAR_BOX_WIDTH, RADAR_BOX_HEIGHT);
        boolean linked = f_97732_.hasLinkedRadar();
        // When linked, shows the menu's radar position as "x, y, z", e.g. "120, 64, -35", in light
        // blue; otherwise the translated not-linked text in red.
        String radarText = linked
                ? (f_97732_.getRadarX() + ", " + f_97732_.getRadarY() + ", " + f_97732_.getRadarZ())
                : Component.m_237115_("gui.missilemod.sam_turret.not_linked").getString();
        drawCentered(g, radarText, radarBoxX + RADAR_BOX_WIDTH / 2, radarBoxY + 4, linked ? 0xFF55CCFF : 0xFFFF5555);

        // 能量条
        energyBarX = left + ENERGY_BAR_LEFT_OFFSET;
        energyBarY = top + ENERGY_BAR_TOP_REL;
        energyBarWidth = ENERGY_BAR_SIZE;
        energyBarHeight = ENERGY_BAR_HEIGHT;
        // The max is raised to at least 1 so the ratio in drawEnergyBar never divides by zero when
        // the menu reports 0.
        drawEnergyBar(g, energyBarX, energyBarY, energyBarWidth, energyBarHeight, f_97732_.getEnergyStored(), Math.max(1, f_97732_.getMaxEnergy()));

        // 通信密匙框标签（放在输入框上方）
        int commKeyBoxX = left + COMM_KEY_BOX_LEFT_OFFSET;
        int commKeyBoxY = top + COMM_KEY_TOP_REL;
        // The frame starts one pixel left of the box and is two wider, so its centre equals the
        // box centre: boxX - 1 + 48 / 2 = boxX + 23.
        drawCentered(g, Component.m_237115_("gui.missilemod.controller.comm_key").getString(), commKeyBoxX - 1 + (COMM_KEY_BOX_WIDTH + 2) / 2, commKeyBoxY - 10, COLOR_TEXT);
        // The rectangle passed here is one pixel larger on each side and drawFieldFrame adds
        // another, so the surround reaches two pixels outside the edit box.
        drawFieldFrame(g, commKeyBoxX - 1, commKeyBoxY - 1, COMM_KEY_BOX_WIDTH + 2, COMM_KEY_BOX_HEIGHT + 2);
        
        // 启用/禁用按钮
        boolean enabled = f_97732_.isEnabled();
        int btnX = left + ENABLE_BTN_LEFT_OFFSET;
        int btnY = top + ENABLE_BTN_TOP_REL;
        drawEnableButton(g, btnX, btnY, ENABLE_BTN_WIDTH, ENABLE_BTN_HEIGHT, enabled);

        // 玩家背包槽位
        drawInventorySlots(g, left, top);

        // Hover test uses the bounds stored above and shows the unclamped stored and max values.
        if (mouseX >= energyBarX && mouseX < energyBarX + energyBarWidth && mouseY >= energyBarY && mouseY < energyBarY + energyBarHeight) {
            String label = f_97732_.getEnergyStored() + " / " + f_97732_.getMaxEnergy() + " FE";
            g.m_280557_(this.f_96547_, Component.m_237113_(label), mouseX, mouseY);
        }
    }

    /**
     * Dark border around a green fill when on or dark red when off, with the label centred; the
     * label y assumes 8 px text, so on a 16 px button it sits at y + 4.
     */
    private void drawEnableButton(GuiGraphics g, int x, int y, int w, int h, boolean enabled) {
        int base = enabled ? 0xFF2E7D32 : 0xFF7A1F1F;
        g.m_280509_(x, y, x + w, y + h, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, base);
        String label = enabled ? Component.m_237115_("gui.missilemod.controller.on").getString() : Component.m_237115_("gui.missilemod.controller.off").getString();
        int tw = this.f_96547_.m_92895_(label);
        g.m_280056_(this.f_96547_, label, x + (w - tw) / 2, y + (h - 8) / 2, COLOR_TEXT_LIGHT, false);
    }

    /**
     * Three nested fills, each one pixel inside the last, leave a dark outer ring, a light inner
     * ring and the grey body.
     */
    private void drawVanillaPanel(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, COLOR_PANEL_BORDER_DARK);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, COLOR_PANEL_BORDER_LIGHT);
        g.m_280509_(x + 2, y + 2, x + w - 2, y + h - 2, COLOR_PANEL_BG);
    }

    /**
     * Integer halving shifts odd-width text left; a 45 px label starts at centerX - 22.
     */
    private void drawCentered(GuiGraphics g, String text, int centerX, int y, int color) {
        int textWidth = this.f_96547_.m_92895_(text);
        g.m_280056_(this.f_96547_, text, centerX - textWidth / 2, y, color, false);
    }

    /**
     * Paints a sunken field one pixel outside the given rectangle: grey fill, light top and left
     * edges, dark bottom and right edges, and the bottom-right corner in the darkest shade.
     */
    private void drawFieldFrame(GuiGraphics g, int x, int y, int w, int h) {
        int left = x - 1;
        int top = y - 1;
        int right = x + w;
        int bottom = y + h;
        g.m_280509_(left, top, right + 1, bottom + 1, COLOR_SLOT_BG);
        g.m_280509_(left, top, right + 1, top + 1, COLOR_PANEL_BORDER_LIGHT);
        g.m_280509_(left, top, left + 1, bottom + 1, COLOR_PANEL_BORDER_LIGHT);
        g.m_280509_(left, bottom, right + 1, bottom + 1, COLOR_PANEL_BORDER_DARK);
        g.m_280509_(right, top, right + 1, bottom + 1, COLOR_PANEL_BORDER_DARK);
        g.m_280509_(right, bottom, right + 1, bottom + 1, COLOR_SLOT_EDGE_DARKEST);
    }

    private void drawEnergyBar(GuiGraphics g, int x, int y, int width, int height, int stored, int max) {
        int left = x - 1;
        int top = y - 1;
        int right = x + width;
        int bottom = y + height;
        g.m_280509_(left, top, right + 1, bottom + 1, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(left, top, right + 1, top + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(left, top, left + 1, bottom + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(x, y, x + width, y + height, COLOR_ENERGY_BG);
        // Capped at 1 so stored above max never overdraws; 270 of 1000 gives 0.27, and 54 × 0.27 =
        // 14.58 rounds to 15.
        float ratio = Math.min(1.0f, (float) stored / max);
        int filledWidth = Math.round(width * ratio);
        // At least 1 so the loop always advances, even for a bar narrower than ten pixels.
        int segmentWidth = Math.max(1, width / ENERGY_SEGMENTS);
        for (int sx = 0; sx < filledWidth; sx += segmentWidth) {
            // Each segment ends one short of the next start and is cut at filledWidth; for 15
            // filled the segments span 0 to 4, 5 to 9 and 10 to 14, bright above height / 2 and
            // dim below it.
            int segEnd = Math.min(sx + segmentWidth - 1, filledWidth);
            g.m_280509_(x + sx, y, x + segEnd, y + height / 2, COLOR_ENERGY_FILL);
            g.m_280509_(x + sx, y + height / 2, x + segEnd, y + height, COLOR_ENERGY_FILL_DIM);
        }
    }

    private void drawInventorySlots(GuiGraphics g, int left, int top) {
        int invTop = top + INV_TOP_REL;
        g.m_280056_(this.f_96547_, Component.m_237115_("gui.missilemod.inventory").getString(), left + INV_LEFT_REL, invTop - 12, COLOR_TEXT, false);
        // Three rows of nine frames at 18 px steps; row 1, column 2 sits at left + 8 + 36, invTop
        // + 18.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int sx = left + INV_LEFT_REL + col * 18;
                int sy = invTop + row * 18;
                drawSlot(g, sx, sy);
            }
        }
        // The hotbar row uses the same column spacing at its own y offset.
        int hotbarY = top + HOTBAR_TOP_REL;
        for (int col = 0; col < 9; col++) {
            int sx = left + INV_LEFT_REL + col * 18;
            drawSlot(g, sx, hotbarY);
        }
    }

    /**
     * Frame spans x - 1 to x + 17, with dark top and left edges and light bottom and right edges,
     * around a 16 × 16 grey body at x, y.
     */
    private void drawSlot(GuiGraphics g, int x, int y) {
        int left = x - 1;
        int top = y - 1;
        int right = x + 17;
        int bottom = y + 17;
        g.m_280509_(left, top, right, top + 1, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(left, top, left + 1, bottom, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(left, bottom - 1, right, bottom, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(right - 1, top, right, bottom, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(x, y, x + 16, y + 16, COLOR_SLOT_BG);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // 统一在 m_7286_ 中绘制
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Call order sets layering: m_280273_ draws before the superclass pass and m_280072_ after
        // it, so m_280072_'s output lands above whatever the superclass draws.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }
}
