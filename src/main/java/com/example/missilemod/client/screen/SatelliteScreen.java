/*
 * Client screen for a satellite block that edits a target coordinate and a communication key and
 * shows a map preview and an energy bar above the player inventory. m_7856_ builds four edit
 * boxes, and the tick and key handlers watch their focus, sending SatelliteSetTargetPacket or
 * DeviceSetCommKeyPacket through NetworkHandler.CHANNEL when editing ends. The was-focused flags
 * are state shared between m_7856_ and m_181908_ and must be seeded before the first tick compares
 * against them. m_7286_ draws every panel element from plain filled rectangles, and also caches
 * the energy bar bounds it uses for its own tooltip hit test.
 */
package com.example.missilemod.client.screen;

import com.example.missilemod.client.SatelliteMapClientCache;
import com.example.missilemod.menu.SatelliteMenu;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.network.packet.DeviceSetCommKeyPacket;
import com.example.missilemod.network.packet.SatelliteSetTargetPacket;
import com.example.missilemod.util.DeviceLinkRegistry;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.lwjgl.glfw.GLFW;

public class SatelliteScreen extends AbstractContainerScreen<SatelliteMenu> {

    // ── 原版风格配色 ──────────────────────────────────────────────────
    private static final int COLOR_PANEL_BG        = 0xFFC6C6C6;
    /**
     * Dark and light border colours, reused both for the outer panel outline and for the energy
     * bar frame.
     */
    private static final int COLOR_PANEL_BORDER_DARK   = 0xFF373737;
    private static final int COLOR_PANEL_BORDER_LIGHT  = 0xFFFFFFFF;
    private static final int COLOR_SLOT_BG         = 0xFF8B8B8B;
    private static final int COLOR_SLOT_EDGE_LIGHT = 0xFFFFFFFF;
    private static final int COLOR_SLOT_EDGE_DARK  = 0xFF373737;
    private static final int COLOR_SLOT_EDGE_DARKEST = 0xFF212121;
    private static final int COLOR_TEXT            = 0x404040;
    private static final int COLOR_ENERGY_BG       = 0xFF2B0000;
    private static final int COLOR_ENERGY_FILL     = 0xFFE00000;
    private static final int COLOR_ENERGY_FILL_DIM = 0xFF8A0000;
    /**
     * The energy bar splits into this many pixel segments; with the 76 px bar each segment is 76 /
     * 10 = 7 px wide.
     */
    private static final int ENERGY_SEGMENTS = 10;
    private static final int ENERGY_BAR_HEIGHT = 8;

    // ── 布局尺寸 ──────────────────────────────────────────────────────
    private static final int PANEL_WIDTH  = 176;
    /**
     * Tall enough to hold the coordinate column (down to y+140), the map and energy bar (down to
     * y+131) and the inventory rows from y+156 to the hotbar at y+214.
     */
    private static final int PANEL_HEIGHT = 263;

    // 地图框尺寸 (右侧,地图纹理预览);能量条宽度与之相同
    private static final int MAP_BOX_SIZE = 76;

    // ── 输入框 ────────────────────────────────────────────────
    private EditBox xBox, yBox, zBox;
    // 通信密钥字段
    private EditBox commKeyBox;

    /**
     * Focus state of each box as seen on the previous tick; comparing it with the current state is
     * how a finished edit is detected.
     */
    private boolean xWasFocused, yWasFocused, zWasFocused;
    private boolean commKeyWasFocused;

    // 能量条位置 (挂在地图框下方)
    private int energyBarX, energyBarY, energyBarWidth, energyBarHeight;

    // ── 库存槽位坐标(相对面板左上角) ──────────────
    public static final int INV_TOP_REL    = 156;
    /**
     * Three inventory rows at an 18 px pitch start at 156, 174 and 192 and end at 209, so the
     * hotbar at 214 leaves a small gap below them.
     */
    public static final int HOTBAR_TOP_REL = 214;
    public static final int INV_LEFT_REL   = 9;

    /**
     * Stores the panel size in f_97726_ and f_97727_; m_7286_ reads them back to draw the outline,
     * so they must match PANEL_WIDTH and PANEL_HEIGHT.
     */
    public SatelliteScreen(SatelliteMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_  = PANEL_WIDTH;
        this.f_97727_ = PANEL_HEIGHT;
        this.f_97731_ = 144;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // 设置标签位置移到屏幕外,防止遮挡 UI
        this.f_97728_ = 10000;
        this.f_97730_ = 10000;

        // All widgets are placed relative to these two panel origin values, so they must be read
        // after super.m_7856_() has run.
        int x = f_97735_;
        int y = f_97736_;

        // ── 坐标输入框 ──────────────────
        // X 输入框 y=34,Y 输入框 y=64,Z 输入框 y=94 (每两框间距30px)
        xBox = new EditBox(f_96547_, x + 12, y + 34, 46, 14, Component.m_237115_("gui.missilemod.coord.x"));
        yBox = new EditBox(f_96547_, x + 12, y + 64, 46, 14, Component.m_237115_("gui.missilemod.coord.y"));
        zBox = new EditBox(f_96547_, x + 12, y + 94, 46, 14, Component.m_237115_("gui.missilemod.coord.z"));

        // The three coordinate boxes share styling; the 8 character limit keeps input such as
        // -9999999 inside int range, so parseSafe rarely has to fall back.
        for (EditBox box : new EditBox[]{xBox, yBox, zBox}) {
            box.m_94182_(true);
            box.m_94202_(0xFFFFFF);
            box.m_94199_(8);
        }

        // Boxes open prefilled with the target held by f_97732_, so leaving a box unedited resends
        // the same value.
        xBox.m_94144_(String.valueOf(f_97732_.getTargetX()));
        yBox.m_94144_(String.valueOf(f_97732_.getTargetY()));
        zBox.m_94144_(String.valueOf(f_97732_.getTargetZ()));
        m_142416_(xBox);
        m_142416_(yBox);
        m_142416_(zBox);

        // Seeds the previous-focus flags so the first tick does not report a focus loss that never
        // happened.
        xWasFocused = xBox.m_93696_();
        yWasFocused = yBox.m_93696_();
        zWasFocused = zBox.m_93696_();

        // ── 通信密钥字段:放在 Z 下方 ──
        // 标签 y=114,输入框 y=124
        commKeyBox = new EditBox(f_96547_, x + 12, y + 124, 46, 14,
                Component.m_237115_("gui.missilemod.controller.comm_key"));
        commKeyBox.m_94182_(true);
        commKeyBox.m_94202_(0xFFFFFF);
        // The key box accepts up to 32 characters, four times the coordinate limit.
        commKeyBox.m_94199_(32);
        commKeyBox.m_94144_(f_97732_.getCommKey());
        m_142416_(commKeyBox);
        commKeyWasFocused = commKeyBox.m_93696_();
    }

    /**
     * Each coordinate is parsed on its own, and the three are always sent together in one packet
     * with the satellite position.
     */
    private void sendTarget() {
        int newX = parseSafe(xBox.m_94155_(), f_97732_.getTargetX());
        int newY = parseSafe(yBox.m_94155_(), f_97732_.getTargetY());
        int newZ = parseSafe(zBox.m_94155_(), f_97732_.getTargetZ());
        NetworkHandler.CHANNEL.sendToServer(new SatelliteSetTargetPacket(f_97732_.getSatellitePos(), newX, newY, newZ));
    }

    /**
     * The key is trimmed before sending, so "  abc " is stored as "abc" and a blank box sends an
     * empty string.
     */
    private void sendCommKey() {
        // 复用 DeviceSetCommKeyPacket,设备类型为 SATELLITE
        NetworkHandler.CHANNEL.sendToServer(
                new DeviceSetCommKeyPacket(
                        f_97732_.getSatellitePos(),
                        DeviceLinkRegistry.DeviceType.SATELLITE,
                        commKeyBox.m_94155_().trim()));
    }

    /**
     * Falls back to the current value on any non-numeric input: "" or "12a" keeps the old
     * coordinate, while " 12 " gives 12; numbers beyond int range also throw and fall back.
     */
    private int parseSafe(String s, int current) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return current; }
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // 每 tick 检查坐标字段焦点丢失,丢失时发送坐标包
        checkFocusLost(xBox, xWasFocused);
        checkFocusLost(yBox, yWasFocused);
        checkFocusLost(zBox, zWasFocused);
        xWasFocused = xBox.m_93696_();
        yWasFocused = yBox.m_93696_();
        zWasFocused = zBox.m_93696_();
        // 通信密钥单独发送,焦点丢失时同步
        if (commKeyWasFocused && !commKeyBox.m_93696_()) {
            sendCommKey();
        }
        commKeyWasFocused = commKeyBox.m_93696_();
    }

    private void checkFocusLost(EditBox box, boolean wasFocused) {
        if (wasFocused && !box.m_93696_()) {
            sendTarget();
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Coordinate Enter handling is tested before the key box, and both branches consume the
        // event by returning true.
        boolean coordEditing = xBox.m_93696_() || yBox.m_93696_() || zBox.m_93696_();
        if (coordEditing && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            // 回车发送坐标包并失焦
            sendTarget();
            // Focus is cleared on all three boxes, not only the active one, so no coordinate box
            // keeps the caret after Enter.
            xBox.m_93692_(false);
            yBox.m_93692_(false);
            zBox.m_93692_(false);
            return true;
        }
        if (commKeyBox.m_93696_() && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            // 通信密钥编辑:回车发送密钥并失焦
            sendCommKey();
            commKeyBox.m_93692_(false);
            return true;
        }
        // Returning true here stops super from acting on typed keys while a box is focused; ESC
        // alone falls through to super.
        if ((coordEditing || commKeyBox.m_93696_()) && keyCode != GLFW.GLFW_KEY_ESCAPE) { // every key but ESC stays in the box
            for (EditBox box : new EditBox[] {xBox, yBox, zBox, commKeyBox}) {
                if (box.m_93696_()) box.m_7933_(keyCode, scanCode, modifiers);
            }
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7861_() {
        // Both values are sent unconditionally before super runs, even if neither was edited.
        sendTarget();
        sendCommKey();
        super.m_7861_();
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;

        // Painted first so every later rectangle and label lands on top of the grey panel.
        drawVanillaPanel(g, x, y, f_97726_, f_97727_);

        // 标题
        g.m_280056_(f_96547_, "§l" + Component.m_237115_("gui.missilemod.satellite.title").getString(),
                x + 8, y + 6, COLOR_TEXT, false);

        // ── 左侧面板：坐标输入 ──────────────────────────────
        // "目标坐标" 标题
        g.m_280056_(f_96547_, Component.m_237115_("gui.missilemod.coordinates").getString(),
                x + 12, y + 20, COLOR_TEXT, false);

        // 标签位于各输入框右侧 x+62,纵向与输入框对齐
        g.m_280056_(f_96547_, Component.m_237115_("gui.missilemod.coord.x").getString(),
                x + 62, y + 37, COLOR_TEXT, false);
        // Each label is 3 px below its box top (34/64/94 to 37/67/97) to line up with the box
        // text.
        g.m_280056_(f_96547_, Component.m_237115_("gui.missilemod.coord.y").getString(),
                x + 62, y + 67, COLOR_TEXT, false);
        g.m_280056_(f_96547_, Component.m_237115_("gui.missilemod.coord.z").getString(),
                x + 62, y + 97, COLOR_TEXT, false);

        // 三个输入框的像素边框 (输入框位于 x+12, y+34/64/94)
        drawFieldFrame(g, x + 11, y + 33, 48, 16);
        drawFieldFrame(g, x + 11, y + 63, 48, 16);
        drawFieldFrame(g, x + 11, y + 93, 48, 16);

        // 通信密钥标签 + 输入框(y=124)
        g.m_280056_(f_96547_, Component.m_237115_("gui.missilemod.controller.comm_key").getString(),
                x + 12, y + 114, COLOR_TEXT, false);
        drawFieldFrame(g, x + 11, y + 123, 48, 16);

        // ── 右侧面板：地图预览 + 能量条 ──────────────
        int rightX = x + 90;
        int rightY = y + 30;

        drawMapBox(g, rightX, rightY, MAP_BOX_SIZE);
        // 能量条位于地图框下方 16px
        energyBarX = rightX;
        // The bar top sits at y + 30 + 76 + 16 = y + 122.
        energyBarY = rightY + MAP_BOX_SIZE + 16;
        energyBarWidth = MAP_BOX_SIZE;
        energyBarHeight = ENERGY_BAR_HEIGHT;
        // Math.max(1, ...) keeps a zero maximum from dividing by zero; stored energy against 1 is
        // then clamped to a full bar.
        drawEnergyBar(g, energyBarX, energyBarY, energyBarWidth, energyBarHeight,
                f_97732_.getEnergyStored(), Math.max(1, f_97732_.getMaxEnergy()));

        // ── 主物品栏 3×9 + hotbar 1×9 ──────────────────
        drawInventorySlots(g, x, y);

        // 能量条悬停 tooltip
        if (mouseX >= energyBarX && mouseX < energyBarX + energyBarWidth
                && mouseY >= energyBarY && mouseY < energyBarY + energyBarHeight) {
            // The tooltip shows the raw stored and max values, not the clamped ratio used for
            // drawing.
            String energyStr = f_97732_.getEnergyStored() + " / " + f_97732_.getMaxEnergy() + " FE";
            g.m_280557_(f_96547_, Component.m_237113_(energyStr), mouseX, mouseY);
        }
    }

    // ── 地图框 (右侧卫星预览,有纹理则显示地图纹理) ─────────────
    // 蓝色边框,内部深色占位(无纹理时),有纹理时叠加纹理到底色之上
    private void drawMapBox(GuiGraphics g, int x, int y, int size) {
        // The outer border is drawn 2 px beyond the box on every side, then the placeholder fills
        // the inner square over it.
        final int borderOuterBlue = 0xFF0000FF;
        final int placeholderBlack = 0xFF101018;
        // 外边框 (蓝)
        g.m_280509_(x - 2, y - 2, x + size + 2, y + size + 2, borderOuterBlue);
        // 占位底色 (无纹理时可见,有纹理时被纹理覆盖)
        g.m_280509_(x, y, x + size, y + size, placeholderBlack);
        // Looked up on every frame by satellite position; a null result shows the centred label
        // instead of a texture.
        ResourceLocation texture = SatelliteMapClientCache.getTexture(f_97732_.getSatellitePos());
        if (texture != null) {
            // 纹理铺满 size×size
            g.m_280163_(texture, x, y, 0F, 0F, size, size, size, size);
        } else {
            // 白色文字,单行放在地图框正中
            g.m_280137_(f_96547_,
                    Component.m_237115_("gui.missilemod.satellite.map").getString(),
                    x + size / 2,
                    y + size / 2 - 4,
                    0xFFFFFF);
        }
    }

    // ── 原版风格面板 (浅灰底 + 黑白双线边框) ─────────────────────
    // 外黑 → 内白 → 中灰填充
    private void drawVanillaPanel(GuiGraphics g, int x, int y, int w, int h) {
        // Each layer is inset one pixel from the previous, leaving one pixel of black and one of
        // white around the grey fill.
        g.m_280509_(x, y, x + w, y + h, COLOR_PANEL_BORDER_DARK);      // 外边框 黑
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, COLOR_PANEL_BORDER_LIGHT); // 内边框 白
        g.m_280509_(x + 2, y + 2, x + w - 2, y + h - 2, COLOR_PANEL_BG);  // 填充 中灰
    }

    // ── 输入框像素边框 (亮色左上边 + 暗色右下边) ───────────────────────
    private void drawFieldFrame(GuiGraphics g, int x, int y, int w, int h) {
        // 底色铺满整个框
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, COLOR_SLOT_BG);
        // 顶边/左边 亮线
        g.m_280509_(x - 1, y - 1, x + w + 1, y,     COLOR_SLOT_EDGE_LIGHT);
        // Light edges are drawn before dark ones, so where they meet at the top-right and
        // bottom-left corners the dark line wins.
        g.m_280509_(x - 1, y - 1, x,     y + h + 1, COLOR_SLOT_EDGE_LIGHT);
        // 底边/右边 暗线
        g.m_280509_(x - 1, y + h,     x + w + 1, y + h + 1, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(x + w,     y - 1, x + w + 1, y + h + 1, COLOR_SLOT_EDGE_DARK);
        // Overwrites the single bottom-right corner pixel with the darkest colour.
        g.m_280509_(x + w, y + h, x + w + 1, y + h + 1, COLOR_SLOT_EDGE_DARKEST);
    }

    // ── 能量条 (原版风格像素进度条) ──────────────────────────────
    private void drawEnergyBar(GuiGraphics g, int x, int y, int width, int height, int stored, int max) {
        // 外框
        g.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, COLOR_PANEL_BORDER_DARK);
        // Only the top and left edges are lightened; the right and bottom stay in the dark colour
        // from the first fill.
        g.m_280509_(x - 1, y - 1, x + width + 1, y,     COLOR_PANEL_BORDER_LIGHT);
        g.m_280509_(x - 1, y - 1, x,     y + height + 1, COLOR_PANEL_BORDER_LIGHT);

        // 能量条槽
        g.m_280509_(x, y, x + width, y + height, COLOR_ENERGY_BG);

        // 进度填充
        float ratio = Math.min(1.0f, (float)stored / max);
        // Example: 50 of 100 FE on a 76 px bar gives ratio 0.5 and filledWidth 38. A negative
        // stored value gives a negative width, so the loop below draws nothing.
        int filledWidth = Math.round(width * ratio);

        // 像素风格分段填充
        int segmentWidth = Math.max(1, width / ENERGY_SEGMENTS);
        // Each segment is drawn one pixel short of segmentWidth, leaving a one pixel gap; with
        // width 7 and fill 38, segments start at 0, 7, ... 35, and the last is clipped to 38 for 3
        // px.
        for (int sx = 0; sx < filledWidth; sx += segmentWidth) {
            int segEnd = Math.min(sx + segmentWidth - 1, filledWidth);
            // The top half uses the bright colour and the bottom half the dim one; with the 8 px
            // bar each half is 4 px.
            g.m_280509_(x + sx, y, x + segEnd, y + height / 2, COLOR_ENERGY_FILL);
            g.m_280509_(x + sx, y + height / 2, x + segEnd, y + height, COLOR_ENERGY_FILL_DIM);
        }
    }

    // ── 库存槽位像素边框 (原版风格) ──────────────────────────────
    private void drawInventorySlots(GuiGraphics g, int screenX, int screenY) {
        g.m_280056_(f_96547_, Component.m_237115_("gui.missilemod.inventory").getString(),
                screenX + INV_LEFT_REL, screenY + INV_TOP_REL - 12, COLOR_TEXT, false);

        // Each slot covers 18 px including its edges, exactly the 18 px pitch, so neighbouring
        // slot edges touch without overlap.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int sx = screenX + INV_LEFT_REL + col * 18;
                int sy = screenY + INV_TOP_REL + row * 18;
                drawSlot(g, sx, sy);
            }
        }
        for (int col = 0; col < 9; col++) {
            int sx = screenX + INV_LEFT_REL + col * 18;
            drawSlot(g, sx, screenY + HOTBAR_TOP_REL);
        }
    }

    private void drawSlot(GuiGraphics g, int x, int y) {
        // 原版物品槽风格:左上暗边、右下亮边、内填充中灰
        g.m_280509_(x - 1, y - 1, x + 17, y, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(x - 1, y - 1, x, y + 17, COLOR_SLOT_EDGE_DARK);
        // Light bottom and right edges are drawn after the dark ones, so the two shared corners
        // come out light.
        g.m_280509_(x - 1, y + 16, x + 17, y + 17, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(x + 16, y - 1, x + 17, y + 17, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(x, y, x + 16, y + 16, COLOR_SLOT_BG);
    }

    /**
     * Left empty because labels are drawn in m_7286_ and the default label positions were moved
     * off the panel.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // 标签已在背景绘制中处理,此处不绘制
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Order matters: m_280273_ is drawn before super renders the screen and m_280072_ after
        // it, so the last one lands on top and receives the mouse position.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }
}
