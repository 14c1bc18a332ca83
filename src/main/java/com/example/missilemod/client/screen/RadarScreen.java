/*
 * Renders a radar container screen and sends edits of the radar's communication key to the server.
 * m_7286_ draws each region as an offset from the panel origin and reads tracked missile and SAM
 * data from f_97732_. Within each call, drawRadarScreen refills the blip caches that the hover
 * checks later in m_7286_ read to pick tooltips, so the radar must be drawn before those checks.
 * The key box persists across calls: m_7856_ creates it and records a baseline value. sendCommKey
 * sends only when the trimmed text differs from that baseline, and it is triggered by a focus loss
 * seen in m_181908_, by Enter in m_7933_, or by m_7861_.
 */
package com.example.missilemod.client.screen;

import com.example.missilemod.menu.RadarMenu;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.network.packet.DeviceSetCommKeyPacket;
import com.example.missilemod.util.DeviceLinkRegistry;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.lwjgl.glfw.GLFW;

/**
 * 探测仪 GUI：
 *  - 上半区：左侧径向雷达屏 + 右侧导弹列表（带背景）
 *  - 中部：控制器通信密钥输入框 + 能量条
 *  - 下半区：热键栏 9 格槽位背景
 */
public class RadarScreen extends AbstractContainerScreen<RadarMenu> {

    // ─── 颜色常量 ───────────────────────────────────────────────────
    private static final int COLOR_PANEL_BG = 0xFFC6C6C6;
    private static final int COLOR_PANEL_BORDER_DARK = 0xFF373737;
    private static final int COLOR_PANEL_BORDER_LIGHT = 0xFFFFFFFF;
    private static final int COLOR_SLOT_BG = 0xFF8B8B8B;
    private static final int COLOR_SLOT_EDGE_LIGHT = 0xFFFFFFFF;
    private static final int COLOR_SLOT_EDGE_DARK = 0xFF373737;
    private static final int COLOR_SLOT_EDGE_DARKEST = 0xFF212121;
    private static final int COLOR_TEXT = 0x404040;
    private static final int COLOR_TEXT_LIGHT = 0xFFFFFF;
    private static final int COLOR_ENERGY_BG = 0xFF2B0000;
    private static final int COLOR_ENERGY_FILL = 0xFFE00000;
    private static final int COLOR_ENERGY_FILL_DIM = 0xFF8A0000;
    /**
     * The bar width is split into equal steps: 54 / 10 gives 5-pixel steps, each drawn 4 pixels
     * wide with a 1-pixel gap.
     */
    private static final int ENERGY_SEGMENTS = 10;
    private static final int ENERGY_BAR_HEIGHT = 8;
    private static final int COLOR_RADAR_BG = 0xFF0A2A0A;
    private static final int COLOR_RADAR_GRID = 0xFF1E4A1E;
    private static final int COLOR_RADAR_EDGE = 0xFF2E6A2E;
    private static final int COLOR_BLIP = 0xFF00FF00;
    private static final int COLOR_BLIP_HOVER = 0xFFFFFFFF;
    private static final int COLOR_BLIP_SAM = 0xFF3399FF;   // SAM 拦截弹：鲜蓝色
    // 径向雷达屏：正方形
    private static final int RADAR_SIZE = 150;
    /**
     * The radar square sits at (12, 18) inside the panel. The list then starts at 12 + 150 + 12 =
     * 174 and, at LIST_WIDTH 78, ends at 252, inside the 264-wide panel.
     */
    private static final int RADAR_MARGIN_LEFT = 12;
    private static final int RADAR_MARGIN_TOP = 18;
    // 导弹 blip 方块半径
    private static final int BLIP_HALF_SIZE = 3;
    // SAM blip 方块半径（蓝色小点）
    private static final int SAM_BLIP_HALF_SIZE = 1;
    // 悬停检测外延像素：让你不用精确对齐方块中心
    private static final int BLIP_HOVER_PADDING = 3;
    // 右侧导弹列表区
    private static final int LIST_MARGIN_LEFT = 12;
    private static final int LIST_WIDTH = 78;
    private static final int LIST_LINE_HEIGHT = 11;
    // 面板尺寸
    private static final int PANEL_WIDTH = 264;
    // 控制器密钥编辑框（标签在上方）
    private static final int COMM_KEY_BOX_LEFT_OFFSET = 12;
    private static final int COMM_KEY_BOX_WIDTH = 46;
    private static final int COMM_KEY_BOX_HEIGHT = 14;
    /**
     * The energy bar is placed relative to this same row, 3 pixels below it.
     */
    private static final int COMM_KEY_TOP_REL = 182;
    // 能量条宽度（与雷达屏右边缘对齐）
    private static final int ENERGY_BAR_SIZE = 54;
    /**
     * drawInventorySlots uses these two values to lay out nine 18-pixel slot frames, with columns
     * starting at 9, 27, …, 153.
     */
    public static final int HOTBAR_TOP_REL = 222;
    public static final int INV_LEFT_REL = 9;
    private static final int PANEL_HEIGHT = 248;

    // 控制器通信密钥
    private EditBox commKeyBox;
    /**
     * Holds the focus state seen at the previous tick, so that m_181908_ can detect the change
     * from focused to unfocused.
     */
    private boolean commKeyWasFocused;
    /**
     * Last value taken as already sent. It is null until m_7856_ reads it and is updated on every
     * send, so sendCommKey only sends changes.
     */
    private String initialCommKey = null;

    // 当前帧 8 个 blip 的屏幕坐标缓存（线程本地单线程渲染，不需要同步）
    private final int[] blipScreenX = new int[RadarMenu.MAX_TRACKED];
    private final int[] blipScreenY = new int[RadarMenu.MAX_TRACKED];
    private final int[] blipTier = new int[RadarMenu.MAX_TRACKED];
    private final int[] blipSlot = new int[RadarMenu.MAX_TRACKED];
    /**
     * The four blip arrays are parallel: index k holds one drawn missile blip's screen centre, its
     * tier and the menu slot it came from. blipCount tells how many leading entries
     * drawRadarScreen filled this frame.
     */
    private int blipCount = 0;
    // SAM blip 坐标缓存（与导弹 blip 分开，独立渲染）
    private final int[] samBlipScreenX = new int[RadarMenu.MAX_TRACKED_SAM];
    private final int[] samBlipScreenY = new int[RadarMenu.MAX_TRACKED_SAM];
    private final int[] samBlipSlot = new int[RadarMenu.MAX_TRACKED_SAM];
    /**
     * The SAM caches follow the same scheme without a tier and are valid up to samBlipCount.
     */
    private int   samBlipCount = 0;
    // 当前帧能量条屏幕区（用于悬停检测）
    private int energyBarX, energyBarY, energyBarWidth, energyBarHeight;

    /** 构造：menu、玩家背包、标题 */
    public RadarScreen(RadarMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The 264 by 248 size written here is what m_7286_ later passes to drawVanillaPanel as the
        // panel's width and height.
        this.f_97726_ = PANEL_WIDTH;
        this.f_97727_ = PANEL_HEIGHT;
        this.f_97731_ = 10000;
    }

    @Override
    protected void m_7856_() {
        // The box position uses the same origin (f_97735_, f_97736_) as m_7286_, so it lines up
        // with the frame drawn around it there.
        super.m_7856_();
        // 隐藏默认标题和背包的 "Inventory" 标签条
        this.f_97728_ = 10000;
        this.f_97730_ = 10000;

        // ── 控制器通信密钥输入框 ─────────────────────────
        int kbX = this.f_97735_ + COMM_KEY_BOX_LEFT_OFFSET;
        int kbY = this.f_97736_ + COMM_KEY_TOP_REL;
        commKeyBox = new EditBox(this.f_96547_, kbX, kbY,
                COMM_KEY_BOX_WIDTH, COMM_KEY_BOX_HEIGHT,
                Component.m_237115_("gui.missilemod.controller.comm_key"));
        commKeyBox.m_94182_(true);
        commKeyBox.m_94202_(0xFFFFFF);
        commKeyBox.m_94199_(32);
        // The box starts with the key read from f_97732_, and the same string becomes the baseline
        // that sendCommKey compares against.
        initialCommKey = f_97732_.getRadarCommKey();
        commKeyBox.m_94144_(initialCommKey);
        this.m_142416_(commKeyBox);
        // Seeding the flag with the current focus keeps the first tick from seeing a false focus
        // loss.
        commKeyWasFocused = commKeyBox.m_93696_();
    }

    /** 把编辑框内容发送到服务端 */
    private void sendCommKey() {
        // Returns early while no baseline exists, that is, before m_7856_ has run.
        if (initialCommKey == null) return;   // 尚未初始化
        // The value is trimmed before the comparison, so an edit that only adds or removes
        // surrounding spaces, such as "abc " against "abc", sends nothing.
        String val = commKeyBox.m_94155_().trim();
        if (val.equals(initialCommKey)) return;
        // The baseline is updated before sending, so later calls from tick, Enter or close with
        // the same text stop at the equality check and one edit produces one packet.
        initialCommKey = val;
        // The packet carries the radar position from f_97732_, the RADAR device type and the
        // trimmed key.
        NetworkHandler.CHANNEL.sendToServer(
                new DeviceSetCommKeyPacket(f_97732_.getRadarPos(),
                        DeviceLinkRegistry.DeviceType.RADAR, val));
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // 每 tick 检查焦点状态变化（EditBox 没有失焦回调，必须轮询）
        if (commKeyWasFocused && !commKeyBox.m_93696_()) {
            // A send happens only on the change from focused to unfocused, so typing while the box
            // keeps focus produces no packets.
            sendCommKey();
        }
        commKeyWasFocused = commKeyBox.m_93696_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter or keypad Enter while typing commits the key and then calls m_93692_(false) on the
        // box. If the tick later sees the focus gone, sendCommKey finds the value unchanged and
        // sends nothing more.
        if (commKeyBox.m_93696_() && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            sendCommKey();
            commKeyBox.m_93692_(false);
            return true;
        }
        if (commKeyBox.m_93696_() && keyCode != GLFW.GLFW_KEY_ESCAPE) { // every key but ESC stays in the box
            // Any key other than Escape goes to the box and is reported as handled, so it never
            // reaches super.m_7933_ while the box is focused.
            commKeyBox.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7861_() {
        // 关闭界面时若仍有未确认的修改，发送一次（防止焦点未失但直接关闭）
        sendCommKey();
        // sendCommKey runs before super.m_7861_ to cover a close while the box still has focus. If
        // nothing changed, it returns without sending.
        super.m_7861_();
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mouseX, int mouseY) {
        // x and y are the panel's top-left corner, and every region below is placed at a fixed
        // offset from it.
        int x = this.f_97735_, y = this.f_97736_;

        // 主面板背景
        drawVanillaPanel(g, x, y, this.f_97726_, this.f_97727_);

        // 标题栏
        g.m_280056_(this.f_96547_, "§l" + Component.m_237115_("gui.missilemod.radar.title").getString(),
                x + 8, y + 6, COLOR_TEXT, false);

        // 内容区：左侧径向雷达方屏 + 右侧导弹列表
        int radarX = x + RADAR_MARGIN_LEFT;
        int radarY = y + RADAR_MARGIN_TOP;
        drawRadarScreen(g, radarX, radarY, RADAR_SIZE);
        // The list is placed 12 pixels right of the radar and given the radar's height, so both
        // columns share their top and bottom edges.
        drawMissileList(g, radarX + RADAR_SIZE + LIST_MARGIN_LEFT, radarY, RADAR_SIZE);

        // 控制器密钥标签与输入框外框
        int kbX = x + COMM_KEY_BOX_LEFT_OFFSET;
        int kbY = y + COMM_KEY_TOP_REL;
        g.m_280056_(this.f_96547_,
                Component.m_237115_("gui.missilemod.controller.comm_key").getString(),
                kbX - 1, kbY - 10, COLOR_TEXT, false);
        // The frame is requested one pixel outside the box on each side, and drawFieldFrame widens
        // it by one more pixel.
        drawFieldFrame(g, kbX - 1, kbY - 1, COMM_KEY_BOX_WIDTH + 2, COMM_KEY_BOX_HEIGHT + 2);

        // 能量条（与雷达屏右边缘对齐，和密钥输入框同一行）
        energyBarX      = radarX + RADAR_SIZE - ENERGY_BAR_SIZE;
        // The bar's rectangle is kept in fields so the tooltip test below uses exactly the area
        // drawn. Its left edge is radarX + 150 - 54, so its right edge meets the radar's right
        // edge.
        energyBarY      = (kbY - 1) + 4;   // 字段框顶部下方 4px
        energyBarWidth  = ENERGY_BAR_SIZE;
        energyBarHeight = ENERGY_BAR_HEIGHT;
        // The maximum is raised to at least 1 here so drawEnergyBar never divides by zero; the
        // tooltip still shows the raw maximum.
        drawEnergyBar(g, energyBarX, energyBarY, energyBarWidth, energyBarHeight,
                f_97732_.getEnergyStored(), Math.max(1, f_97732_.getMaxEnergy()));

        // 底部：热键栏 9 格槽位背景
        drawInventorySlots(g, x, y);

        // ── blip 悬停检测：只绘制悬停 blip 的 tooltip ──
        for (int i = 0; i < blipCount; i++) {
            int bx = blipScreenX[i], by = blipScreenY[i];
            // The hover area extends the blip half size plus padding each way, inclusive below and
            // exclusive above. For a blip at bx = 100, the mouse hits when 94 <= mouseX < 106.
            if (mouseX >= bx - BLIP_HALF_SIZE - BLIP_HOVER_PADDING
                    && mouseX <  bx + BLIP_HALF_SIZE + BLIP_HOVER_PADDING
                    && mouseY >= by - BLIP_HALF_SIZE - BLIP_HOVER_PADDING
                    && mouseY <  by + BLIP_HALF_SIZE + BLIP_HOVER_PADDING) {
                // Offsets are read again from f_97732_ through the stored slot, because the cache
                // index differs from the slot index whenever an earlier slot was empty.
                int offX = f_97732_.getTrackedOffsetX(blipSlot[i]);
                int offZ = f_97732_.getTrackedOffsetZ(blipSlot[i]);
                int tier = blipTier[i];
                // Zero and positive offsets get a plus sign: 5 shows as +5, 0 as +0, and -5 keeps
                // its own minus.
                List<Component> lines = List.of(
                        Component.m_237110_("gui.missilemod.radar.missile_tier", tier),
                        Component.m_237110_("gui.missilemod.radar.offset_x",
                                ((offX >= 0 ? "+" : "") + offX)),
                        Component.m_237110_("gui.missilemod.radar.offset_z",
                                ((offZ >= 0 ? "+" : "") + offZ)));
                g.m_280666_(this.f_96547_, lines, mouseX, mouseY);
                break;  // 只显示第一个命中的 blip 的 tooltip
            }
        }

        // ── SAM blip tooltip ─────────────────────────────────
        for (int i = 0; i < samBlipCount; i++) {
            int bx = samBlipScreenX[i], by = samBlipScreenY[i];
            // The SAM hover area is smaller: half size 1 plus padding 3 gives 4 pixels each way,
            // so a SAM at bx = 100 is hit for 96 <= mouseX < 104. This loop runs even when a
            // missile tooltip was already drawn.
            if (mouseX >= bx - SAM_BLIP_HALF_SIZE - BLIP_HOVER_PADDING
                    && mouseX <  bx + SAM_BLIP_HALF_SIZE + BLIP_HOVER_PADDING
                    && mouseY >= by - SAM_BLIP_HALF_SIZE - BLIP_HOVER_PADDING
                    && mouseY <  by + SAM_BLIP_HALF_SIZE + BLIP_HOVER_PADDING) {
                int offX = f_97732_.getSamOffsetX(samBlipSlot[i]);
                int offZ = f_97732_.getSamOffsetZ(samBlipSlot[i]);
                List<Component> lines = List.of(
                        Component.m_237115_("gui.missilemod.radar.sam_interceptor"),
                        Component.m_237110_("gui.missilemod.radar.offset_x",
                                ((offX >= 0 ? "+" : "") + offX)),
                        Component.m_237110_("gui.missilemod.radar.offset_z",
                                ((offZ >= 0 ? "+" : "") + offZ)));
                g.m_280666_(this.f_96547_, lines, mouseX, mouseY);
                break;
            }
        }

        // ── 能量条 tooltip（悬停显示精确数值）────────────────
        if (mouseX >= energyBarX && mouseX < energyBarX + energyBarWidth
                && mouseY >= energyBarY && mouseY < energyBarY + energyBarHeight) {
            // Example text: stored 500 and max 1000 give "500 / 1000 FE".
            String tip = f_97732_.getEnergyStored() + " / " + f_97732_.getMaxEnergy() + " FE";
            g.m_280557_(this.f_96547_, Component.m_237113_(tip), mouseX, mouseY);
        }
    }

    /**
     * 绘制原版风格的 GUI 面板（边框 + 填充）
     * @param g    GuiGraphics
     * @param x    左上角 X
     * @param y    左上角 Y
     * @param w    宽度
     * @param h    高度
     */
    private void drawVanillaPanel(GuiGraphics g, int x, int y, int w, int h) {
        // 外边框（深色）
        g.m_280509_(x, y, x + w, y + h, COLOR_PANEL_BORDER_DARK);
        // 内边框（亮色）
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, COLOR_PANEL_BORDER_LIGHT);
        // 内面板（灰色）
        g.m_280509_(x + 2, y + 2, x + w - 2, y + h - 2, COLOR_PANEL_BG);
    }

    /**
     * 绘制输入框外框
     */
    private void drawFieldFrame(GuiGraphics g, int x, int y, int w, int h) {
        // The rectangle grows by one pixel on the top and left, and the +1 on the right and bottom
        // makes those edges inclusive. For the key box, the fill runs from kbX - 2 up to kbX + 48.
        int left = x - 1;
        int top = y - 1;
        int right = x + w;
        int bottom = y + h;

        // 底色填充
        g.m_280509_(left, top, right + 1, bottom + 1, COLOR_SLOT_BG);
        // 顶/左为亮边，底/右为暗边
        g.m_280509_(left, top, right + 1, top + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(left, top, left + 1, bottom + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(left, bottom, right + 1, bottom + 1, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(right, top, right + 1, bottom + 1, COLOR_SLOT_EDGE_DARK);
        // The single darkest corner pixel is drawn last, so it overwrites the spot where the dark
        // bottom and right lines meet.
        g.m_280509_(right, bottom, right + 1, bottom + 1, COLOR_SLOT_EDGE_DARKEST);
    }

    /**
     * 绘制能量条（暗红底色，红色分段表示已充能，从左到右填充）
     */
    private void drawEnergyBar(GuiGraphics g, int x, int y, int width, int height, int stored, int max) {
        int left = x - 1;
        int top = y - 1;
        int right = x + width;
        int bottom = y + height;

        // The frame is first filled dark, then its top and left lines are repainted light, and the
        // inner background covers the rest, leaving dark only on the bottom and right.
        g.m_280509_(left, top, right + 1, bottom + 1, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(left, top, right + 1, top + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(left, top, left + 1, bottom + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(x, y, x + width, y + height, COLOR_ENERGY_BG);

        // The ratio is capped at 1, so a stored value above max never overfills. A stored value of
        // zero or below gives a filledWidth of zero or less, and the loop then draws nothing.
        float ratio = Math.min(1.0f, (float) stored / max);
        // Example: width 54, stored 500 and max 1000 give a ratio of 0.5 and a filledWidth of
        // round(27.0) = 27.
        int filledWidth = Math.round(width * ratio);
        // Integer division gives 54 / 10 = 5. The floor of 1 keeps the loop advancing when width
        // is under 10.
        int segmentWidth = Math.max(1, width / ENERGY_SEGMENTS);

        for (int sx = 0; sx < filledWidth; sx += segmentWidth) {
            // Each step fills from sx to sx + segmentWidth - 1, leaving one empty column before
            // the next. The last step is cut at filledWidth: with 27 filled, steps start at 0, 5,
            // 10, 15, 20 and 25, and the last covers 25 to 27.
            int segEnd = Math.min(sx + segmentWidth - 1, filledWidth);
            // The top half uses the bright fill and the bottom half the dim fill; with a height of
            // 8, each half is 4 rows.
            g.m_280509_(x + sx, y, x + segEnd, y + height / 2, COLOR_ENERGY_FILL);
            g.m_280509_(x + sx, y + height / 2, x + segEnd, y + height, COLOR_ENERGY_FILL_DIM);
        }
    }

    /**
     * 绘制径向雷达屏（深色背景 + 网格 + 中心十字 + 实体亮点）
     */
    private void drawRadarScreen(GuiGraphics g, int x, int y, int size) {
        // The top and left border lines use the dark color and the bottom and right lines the
        // light one, the reverse of drawFieldFrame.
        int left = x - 1;
        int top = y - 1;
        int right = x + size;
        int bottom = y + size;

        // 外圈高光/阴影
        g.m_280509_(left, top, right + 1, top + 1, COLOR_PANEL_BORDER_DARK);
        g.m_280509_(left, top, left + 1, bottom + 1, COLOR_PANEL_BORDER_DARK);
        g.m_280509_(left, bottom, right + 1, bottom + 1, COLOR_PANEL_BORDER_LIGHT);
        g.m_280509_(right, top, right + 1, bottom + 1, COLOR_PANEL_BORDER_LIGHT);

        // 深色背景
        g.m_280509_(x, y, x + size, y + size, COLOR_RADAR_BG);

        // 中心十字（两条交叉线，长度与屏幕短边一致）
        int cx = x + size / 2;
        // With size 150, the centre is at x + 75, y + 75.
        int cy = y + size / 2;
        g.m_280509_(x + 1, cy, x + size - 1, cy + 1, COLOR_RADAR_GRID);
        g.m_280509_(cx, y + 1, cx + 1, y + size - 1, COLOR_RADAR_GRID);

        // 四分之一方框（辅助网格）
        int quarter = size / 4;
        // quarter is 37: an outline-colored square is filled and its interior refilled with
        // background, leaving a 1-pixel ring from x + 37 to x + 113. Because this comes after the
        // crosshair, the cross lines show only outside that ring.
        g.m_280509_(x + quarter, y + quarter, x + size - quarter, y + size - quarter, COLOR_RADAR_EDGE);
        g.m_280509_(x + quarter + 1, y + quarter + 1, x + size - quarter - 1, y + size - quarter - 1, COLOR_RADAR_BG);

        // pulse swings between 0 and 1 with wall-clock time, about one cycle every 1257 ms (2π ×
        // 200), and is scaled to a blend factor between 0 and 0.4. Blips therefore go from pure
        // green to 40 percent toward white, and all missile blips in one frame share a single
        // color.
        float pulse = (float) (0.5 + 0.5 * Math.sin(System.currentTimeMillis() / 200.0));
        int blipColor = blendColor(COLOR_BLIP, COLOR_BLIP_HOVER, pulse * 0.4f);

        // 显示范围：±1000 格，超出的 blip 贴在屏幕边缘
        int half  = size / 2;
        // Resetting the count on every call keeps stale entries from an earlier frame out of the
        // hover test.
        blipCount = 0;
        for (int i = 0; i < RadarMenu.MAX_TRACKED; i++) {
            int tier = f_97732_.getTrackedTier(i);
            // A tier of zero or below marks an empty slot, which is skipped and gets no cache
            // entry.
            if (tier <= 0) continue;
            int offX = f_97732_.getTrackedOffsetX(i);
            int offZ = f_97732_.getTrackedOffsetZ(i);

            // 归一化到 [-1, 1]
            float nx = clampF((float) offX / RadarMenu.RADAR_RANGE, -1f, 1f);
            // Offsets are divided by RadarMenu.RADAR_RANGE and clamped to [-1, 1], so contacts
            // beyond the range are pinned to the screen edge on that axis.
            float nz = clampF((float) offZ / RadarMenu.RADAR_RANGE, -1f, 1f);
            // The scale half - BLIP_HALF_SIZE - 1 = 71 keeps each blip inside the screen. An
            // offset of half the range lands at cx + round(35.5) = cx + 36, and a clamped edge
            // contact at cx + 71 spans cx + 68 to cx + 74, still left of x + 150.
            int bx = cx + Math.round(nx * (half - BLIP_HALF_SIZE - 1));
            int by = cy + Math.round(nz * (half - BLIP_HALF_SIZE - 1));

            // 实心方块，颜色在绿白之间脉动
            g.m_280509_(bx - BLIP_HALF_SIZE, by - BLIP_HALF_SIZE, bx + BLIP_HALF_SIZE, by + BLIP_HALF_SIZE,
                    blipColor);

            // The cache index grows only for drawn blips, while blipSlot keeps the menu slot i for
            // the tooltip lookup.
            blipScreenX[blipCount] = bx;
            blipScreenY[blipCount] = by;
            blipTier[blipCount]    = tier;
            blipSlot[blipCount]    = i;
            blipCount++;
        }

        // ── SAM 拦截弹 blip（蓝色小点）────────────────────────
        samBlipCount = 0;
        for (int i = 0; i < RadarMenu.MAX_TRACKED_SAM; i++) {
            // SAM slots use an explicit tracked flag instead of a tier check.
            if (!f_97732_.isSamTracked(i)) continue;
            int offX = f_97732_.getSamOffsetX(i);
            int offZ = f_97732_.getSamOffsetZ(i);
            float nx = clampF((float) offX / RadarMenu.RADAR_RANGE, -1f, 1f);
            float nz = clampF((float) offZ / RadarMenu.RADAR_RANGE, -1f, 1f);
            // With the smaller half size, the scale is 75 - 1 - 1 = 73 pixels, so SAM dots reach
            // closer to the edge than missile blips do.
            int bx = cx + Math.round(nx * (half - SAM_BLIP_HALF_SIZE - 1));
            int by = cy + Math.round(nz * (half - SAM_BLIP_HALF_SIZE - 1));

            g.m_280509_(bx - SAM_BLIP_HALF_SIZE, by - SAM_BLIP_HALF_SIZE,
                   bx + SAM_BLIP_HALF_SIZE, by + SAM_BLIP_HALF_SIZE,
                   COLOR_BLIP_SAM);

            samBlipScreenX[samBlipCount] = bx;
            samBlipScreenY[samBlipCount] = by;
            samBlipSlot[samBlipCount]    = i;
            samBlipCount++;
        }
    }

    /**
     * 绘制右侧列出的导弹条目
     */
    private void drawMissileList(GuiGraphics g, int x, int y, int height) {
        int left = x - 1;
        int top = y - 1;
        int right = x + LIST_WIDTH;
        int bottom = y + height;

        g.m_280509_(left, top, right + 1, top + 1, COLOR_PANEL_BORDER_DARK);
        g.m_280509_(left, top, left + 1, bottom + 1, COLOR_PANEL_BORDER_DARK);
        g.m_280509_(left, bottom, right + 1, bottom + 1, COLOR_PANEL_BORDER_LIGHT);
        g.m_280509_(right, top, right + 1, bottom + 1, COLOR_PANEL_BORDER_LIGHT);

        g.m_280509_(x, y, x + LIST_WIDTH, y + height, COLOR_SLOT_BG);

        // Rows start 3 pixels below the top and advance 11 pixels. With a height of 150, a row is
        // drawn only while lineY + 11 stays within y + 150, so at most 13 rows fit.
        int lineY = y + 3;
        int shown = 0;
        for (int i = 0; i < RadarMenu.MAX_TRACKED; i++) {
            int tier = f_97732_.getTrackedTier(i);
            if (tier <= 0) continue;
            // Once a row would pass the bottom, the remaining contacts are not listed.
            if (lineY + LIST_LINE_HEIGHT > y + height) break;
            String line = Component.m_237110_("gui.missilemod.radar.missile_short", tier).getString();
            g.m_280056_(this.f_96547_, line, x + 3, lineY, COLOR_TEXT_LIGHT, false);
            lineY += LIST_LINE_HEIGHT;
            shown++;
        }
        // shown counts the drawn rows, so the no-contact text appears only when every slot had a
        // tier of zero or below.
        if (shown == 0) {
            String none = Component.m_237115_("gui.missilemod.radar.no_contact").getString();
            g.m_280056_(this.f_96547_, none, x + 3, y + 3, 0xFF808080, false);
        }
    }

    /** 颜色线性插值（ARGB 各通道独立插值） */
    private static int blendColor(int c1, int c2, float t) {
        // Each channel is extracted as a value from 0 to 255, interpolated as c1 + (c2 - c1) * t
        // and truncated toward zero. From green to white at t = 0.4, red and blue become 102 while
        // alpha and green stay 255. t is not clamped here; callers keep it in [0, 0.4].
        int a1 = (c1 >> 24) & 0xFF, r1 = (c1 >> 16) & 0xFF, g1 = (c1 >> 8) & 0xFF, b1 = c1 & 0xFF;
        int a2 = (c2 >> 24) & 0xFF, r2 = (c2 >> 16) & 0xFF, g2 = (c2 >> 8) & 0xFF, b2 = c2 & 0xFF;
        int a = (int) (a1 + (a2 - a1) * t);
        int r = (int) (r1 + (r2 - r1) * t);
        int gr = (int) (g1 + (g2 - g1) * t);
        int b = (int) (b1 + (b2 - b1) * t);
        // Shifting an alpha of 255 into the top byte gives a negative int, which is the usual form
        // for opaque ARGB colors held in a Java int.
        return (a << 24) | (r << 16) | (gr << 8) | b;
    }

    private static float clampF(float v, float min, float max) {
        // Pins v into [min, max]. The radar uses it to keep normalized offsets within [-1, 1].
        return Math.max(min, Math.min(max, v));
    }

    /**
     * 绘制热键栏 9 格槽位背景。
     */
    private void drawInventorySlots(GuiGraphics g, int x, int y) {
        int hotbarY = y + HOTBAR_TOP_REL;
        for (int col = 0; col < 9; col++) {
            // Slots are 18 pixels apart, so column 8 starts at x + 9 + 144 = x + 153.
            int sx = x + INV_LEFT_REL + col * 18;
            drawSlot(g, sx, hotbarY);
        }
    }

    /**
     * 绘制背包槽位（带高光边）
     * @param g  GuiGraphics
     * @param x  槽位左上角 X
     * @param y  槽位左上角 Y
     */
    private void drawSlot(GuiGraphics g, int x, int y) {
        int left = x - 1;
        int top = y - 1;
        // The frame spans x - 1 to x + 17, an 18-pixel square around the 16-pixel interior that is
        // filled last.
        int right = x + 17;
        int bottom = y + 17;

        g.m_280509_(left, top, right, top + 1, COLOR_PANEL_BORDER_DARK);
        g.m_280509_(left, top, left + 1, bottom, COLOR_PANEL_BORDER_DARK);
        g.m_280509_(left, bottom - 1, right, bottom, COLOR_PANEL_BORDER_LIGHT);
        g.m_280509_(right - 1, top, right, bottom, COLOR_PANEL_BORDER_LIGHT);
        g.m_280509_(x, y, x + 16, y + 16, COLOR_SLOT_BG);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // 标题/背包标签已改为自绘，隐藏默认渲染
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // The three calls run in a fixed order: m_280273_ first, then super.m_88315_, then
        // m_280072_ with the mouse position.
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }
}
