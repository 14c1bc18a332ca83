/*
 * Client-side screen for a controller block's menu, drawn as six clickable tabs above a 210x200
 * panel. The first tab edits and submits a communication key and shows connection progress and
 * stored energy; the other five list linked device positions read from
 * ControllerDeviceClientCache. The screen never builds those lists itself. It sends a
 * ControllerRequestDevicesPacket for the current tab's DeviceType when widgets are set up, on
 * every tab change, from each refresh button, 60 counted ticks after setup or a switch, and
 * shortly after any SAM toggle, then draws whatever the cache holds each frame. Row buttons,
 * scroll arrows and the satellite button are painted rectangles only, so m_6375_ hit-tests the
 * same coordinates the render methods use, and closing the screen clears both client caches for
 * this controller's position.
 */
package com.example.missilemod.client.screen;

import com.example.missilemod.blockentity.ControllerBlockEntity;
import com.example.missilemod.client.ControllerDeviceClientCache;
import com.example.missilemod.client.ControllerSamStatusClientCache;
import com.example.missilemod.init.ModItems;
import com.example.missilemod.menu.ControllerMenu;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.network.packet.ControllerConnectRequestPacket;
import com.example.missilemod.network.packet.ControllerFireLauncherPacket;
import com.example.missilemod.network.packet.ControllerOpenDevicePacket;
import com.example.missilemod.network.packet.ControllerRequestDevicesPacket;
import com.example.missilemod.network.packet.ControllerSetSamEnabledPacket;
import com.example.missilemod.util.DeviceLinkRegistry.DeviceType;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

/**
 * GUI do Controller.
 *
 * Layout vanilla-style (210x200), com 6 abas no topo: Codigo de Comunicacao,
 * Bases, Radar, SAM Turrets, Satelite, Radios. Cada aba lista os devices
 * vinculados ao controlador; a lista e pedida ao servidor ao abrir a GUI e
 * sempre que o jogador troca de aba.
 *
 * Listas que excedem o espaco visivel sao navegadas fila a fila clicando nas
 * setas de scroll, sem mudar o tamanho da janela.
 */
public class ControllerScreen extends AbstractContainerScreen<ControllerMenu> {

    // Paleta UI
    private static final int COLOR_PANEL_BG = 0xFFC6C6C6;
    /**
     * Dark edge shared by tab outlines, the outer panel border and the frames around the edit box
     * and bars.
     */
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
     * The bar width is split into this many segments by integer division; the 54-pixel key-tab bar
     * gives 54 / 10 = 5 pixels per segment, and the remainder is dropped.
     */
    private static final int ENERGY_SEGMENTS = 10;
    private static final int ENERGY_BAR_HEIGHT = 8;
    /**
     * Colours of the connection progress bar, kept apart from the red energy bar so the two read
     * differently.
     */
    private static final int COLOR_PENDING_BG = 0xFF001A2B;
    private static final int COLOR_PENDING_FILL = 0xFF3399FF;
    /**
     * Fill colours for a SAM row's button, picked from that turret's cached enabled state.
     */
    private static final int COLOR_ENABLED = 0xFF2E7D32;
    private static final int COLOR_DISABLED = 0xFF7A1F1F;

    // Layout
    private static final int PANEL_WIDTH = 210;
    /**
     * Covers only the body below the tab strip; the strip adds TAB_HEIGHT on top, so the
     * constructor uses 30 + 200 = 230 as the screen height.
     */
    private static final int PANEL_HEIGHT = 200;
    private static final int ENERGY_BAR_SIZE_KEY_TAB = 54; // Largura da barra de energia na aba chave.

    // Scroll por fila via setas UP/DOWN (clicaveis).
    // Ao abrir uma aba, mostra as `VISIBLE_ROWS` primeiras filas. As setas acima/abaixo
    // da lista permitem navegar fila a fila. A janela do jogo nao muda de tamanho.
    private static final int VISIBLE_ROWS = 6;
    /**
     * Shared by all list tabs. selectTab resets it to 0, and each list tab clamps it against the
     * current list size when it renders, so the click handler works with the value left by the
     * latest frame.
     */
    private int scrollOffset = 0;                       // Primeira fila visivel (0 baseado).

    private static final int TAB_WIDTH = 32;
    private static final int TAB_HEIGHT = 30;
    private static final int TAB_GAP = 2;
    private static final int TAB_COUNT = 6;
    /**
     * 6 * 32 + 5 * 2 = 202 pixels, which fits within the 210-pixel panel width after the 4-pixel
     * TABS_MARGIN on the left.
     */
    private static final int TABS_TOTAL_WIDTH = TAB_COUNT * TAB_WIDTH + (TAB_COUNT - 1) * TAB_GAP;
    private static final int TABS_MARGIN = 4;

    /**
     * A tab's index is also its position in the strip: tab i is drawn and hit-tested at left +
     * TABS_MARGIN + i * (TAB_WIDTH + TAB_GAP). The label array in drawTabs follows this same
     * order.
     */
    private static final int TAB_KEY = 0;
    private static final int TAB_LAUNCHER_BASES = 1;
    private static final int TAB_RADARS = 2;
    private static final int TAB_SAM_TURRETS = 3;
    private static final int TAB_SATELLITE = 4;
    private static final int TAB_RADIOS = 5;

    /**
     * The screen starts on the key tab, which has no DeviceType, so the request made during the
     * first setup sends nothing until the player picks a list tab.
     */
    private int selectedTab = TAB_KEY;

    // Widgets
    private EditBox commKeyBox;
    private Button connectButton;         // Botao "Conectar".
    /**
     * Only one refresh button exists at a time; buildTabContentWidgets removes it and creates a
     * new one for each list tab.
     */
    private Button refreshButton;         // Botao "Atualizar" por aba.
    private Button fireAllButton;         // "Disparar Todas" na aba Bases.
    private Button enableAllButton;       // "Ligar Todas" na aba SAM Turrets.
    private Button disableAllButton;      // "Desligar Todas" na aba SAM Turrets.
    /**
     * Written each time the key tab renders and read back in the same call for the tooltip hover
     * test; these fields are only read while the key tab is being drawn.
     */
    private int energyBarX;
    private int energyBarY;
    private int energyBarWidth;
    private int energyBarHeight;

    // Refresh automatico 3 segundos (60 ticks) apos abrir a GUI ou trocar de aba.
    // Garante que devices recem-vinculados aparecam mesmo se o usuario
    // nao clicou em "Atualizar" manualmente.
    private static final int DELAYED_REFRESH_TICKS = 60;  // 3 s = 60 ticks.
    /**
     * Counts tick calls since setup or the last tab change, and stops advancing once
     * delayedRefreshDone is set.
     */
    private int ticksSinceLastTabOpen = 0;
    /**
     * Latch that makes the delayed refresh fire once per setup or tab switch instead of on every
     * tick after the threshold.
     */
    private boolean delayedRefreshDone = false;

    // Auto-refresh curto apos toggle SAM (6 ticks ≈ 0,3s) para
    // o status ligado/desligado aparecer sem o jogador sair e reabrir a GUI.
    private static final int ACTION_REFRESH_DELAY_TICKS = 6;
    private int actionRefreshCountdown = -1; // -1 = nenhum pendente.

    /**
     * Each call restarts the countdown at 6. Several quick toggles therefore lead to one refresh
     * about 6 ticks after the last click, not one refresh per click.
     */
    private void scheduleActionRefresh() {
        this.actionRefreshCountdown = ACTION_REFRESH_DELAY_TICKS;
    }

    /**
     * Sets the screen size to the panel width by 230 pixels (the 30-pixel tab strip plus the
     * 200-pixel panel) and puts two further fields at 10000, far beyond that area.
     */
    public ControllerScreen(ControllerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = PANEL_WIDTH;
        this.f_97727_ = 230;
        this.f_97730_ = 10000;
        this.f_97731_ = 10000;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.f_97728_ = 10000;

        // The comm key widgets must exist before updateCommKeyWidgetsVisibility reads them. The
        // tab buttons are built for selectedTab as it currently stands.
        buildCommKeyTabWidgets();
        buildTabContentWidgets();
        updateCommKeyWidgetsVisibility();
        // On the key tab this sends nothing. On a list tab it asks the server for that tab's
        // devices at once, and the 60-tick delayed request below follows as a second request.
        requestRefreshForCurrentTab();
        // Reseta gatilho de refresh 3s.
        resetDelayedRefresh();
    }

    @Override
    public void m_181908_() {
        super.m_181908_();

        // Refresh automatico 3 s apos abrir a GUI ou trocar de aba.
        // A contagem conta ticks enquanto a GUI esta aberta; ao atingir DELAYED_REFRESH_TICKS
        // dispara o refresh da aba atual uma unica vez. Sempre que trocamos de aba, o contador
        // reseta (ver selectTab).
        if (!delayedRefreshDone) {
            // With DELAYED_REFRESH_TICKS at 60, the request goes out on the 60th call after a
            // reset; later calls skip this block until resetDelayedRefresh clears the latch.
            ticksSinceLastTabOpen++;
            if (ticksSinceLastTabOpen >= DELAYED_REFRESH_TICKS) {
                delayedRefreshDone = true;
                requestRefreshForCurrentTab();
            }
        }

        // Trace: scheduleActionRefresh sets 6, successive calls bring it to 5, 4, 3, 2, 1, 0, and
        // the refresh fires on the sixth call. The seventh call drops it to -1, which turns the
        // block off until the next schedule.
        if (this.actionRefreshCountdown >= 0) {
            this.actionRefreshCountdown--;
            if (this.actionRefreshCountdown == 0) {
                // Dispara refresh.
                requestRefreshForCurrentTab();
            }
        }
    }

    /** Zera o contador do refresh automatico (troca de aba). */
    private void resetDelayedRefresh() {
        // Clearing both fields restarts the full 60-tick wait, even if the previous delayed
        // refresh had already fired.
        ticksSinceLastTabOpen = 0;
        delayedRefreshDone = false;
    }

    /** Cria os widgets da aba "Comm Key" + "Conectar". */
    private void buildCommKeyTabWidgets() {
        // Comm Key fica na aba Key, embaixo do titulo do painel.
        int left = this.f_97735_;
        // Positions are measured from the panel top below the tab strip, the same origin
        // renderCommKeyTab draws from. The box at top + 34 therefore sits inside the frame drawn
        // at panelTop + 33.
        int top = this.f_97736_ + TAB_HEIGHT;

        // The box is 90 by 14, and the connect button starts 6 pixels past its right edge, at left
        // + 108.
        this.commKeyBox = new EditBox(this.f_96547_, left + 12, top + 34, 90, 14,
                Component.m_237115_("gui.missilemod.controller.comm_key"));
        this.commKeyBox.m_94182_(true);
        this.commKeyBox.m_94202_(0xFFFFFF);
        this.commKeyBox.m_94199_(32);
        this.commKeyBox.m_94144_(this.f_97732_.getCommKey());
        this.m_142416_(this.commKeyBox);

        // Botao "Conectar" ao lado do campo (visivel so na aba Key).
        this.connectButton = Button.m_253074_(
                Component.m_237115_("gui.missilemod.controller.connect"),
                b -> sendConnectRequest()
            ).m_252987_(left + 12 + 90 + 6, top + 33, 50, 16).m_253136_();
        this.m_142416_(this.connectButton);
    }

    /** Atualiza visibilidade dos widgets de Comm Key conforme aba atual. */
    private void updateCommKeyWidgetsVisibility() {
        // Both widgets stay registered on every tab and are only hidden through f_93624_, so the
        // typed text survives tab switches.
        boolean onKeyTab = selectedTab == TAB_KEY;
        this.commKeyBox.f_93624_ = onKeyTab;
        this.connectButton.f_93624_ = onKeyTab;
        // The key handler checks commKeyBox.m_93696_() before forwarding keys, so the box is
        // switched off with m_93692_(false) whenever it is hidden; otherwise typing could still
        // reach a box the player cannot see.
        if (!onKeyTab) {
            this.commKeyBox.m_93692_(false);
        }
    }

    /** Cria/recria botoes especificos da aba atual. */
    private void buildTabContentWidgets() {
        // Limpa widgets anteriores (refresh/fire_all/enable_all/disable_all).
        if (this.refreshButton != null) this.m_169411_(this.refreshButton);
        if (this.fireAllButton != null) this.m_169411_(this.fireAllButton);
        if (this.enableAllButton != null) this.m_169411_(this.enableAllButton);
        if (this.disableAllButton != null) this.m_169411_(this.disableAllButton);
        // Old buttons are removed before the fields are nulled, so buttons from earlier tabs do
        // not pile up on each switch. The null checks above then skip anything that is already
        // gone on the next call.
        this.refreshButton = null;
        this.fireAllButton = null;
        this.enableAllButton = null;
        this.disableAllButton = null;

        // All tab buttons sit in a right-hand column at left + PANEL_WIDTH - 66 = left + 144,
        // which is the same x as the painted row buttons.
        int left = this.f_97735_;
        int top = this.f_97736_ + TAB_HEIGHT;

        // Each list tab gets a refresh button 8 pixels below the panel top. The key tab gets no
        // buttons from this method.
        if (selectedTab == TAB_LAUNCHER_BASES) {
            // Botao "Atualizar" no canto superior direito da aba + "Disparar Todas" no canto inferior direito.
            this.refreshButton = Button.m_253074_(
                    Component.m_237115_("gui.missilemod.controller.refresh"),
                    b -> requestRefreshForCurrentTab()
                ).m_252987_(left + PANEL_WIDTH - 66, top + 8, 56, 14).m_253136_();
            this.m_142416_(this.refreshButton);

            // Fire-all sends the fixed BlockPos.f_121853_ with the flag true, whereas a row click
            // in m_6375_ sends that row's position with false. The button sits at panel offset 200
            // - 24 = 176 and is 16 tall.
            this.fireAllButton = Button.m_253074_(
                    Component.m_237115_("gui.missilemod.controller.fire_all"),
                    b -> NetworkHandler.CHANNEL.sendToServer(new ControllerFireLauncherPacket(this.f_97732_.getControllerPos(), BlockPos.f_121853_, true))
                ).m_252987_(left + PANEL_WIDTH - 66, top + PANEL_HEIGHT - 24, 56, 16).m_253136_();
            this.m_142416_(this.fireAllButton);
        } else if (selectedTab == TAB_RADARS) {
            this.refreshButton = Button.m_253074_(
                    Component.m_237115_("gui.missilemod.controller.refresh"),
                    b -> requestRefreshForCurrentTab()
                ).m_252987_(left + PANEL_WIDTH - 66, top + 8, 56, 14).m_253136_();
            this.m_142416_(this.refreshButton);
        } else if (selectedTab == TAB_SAM_TURRETS) {
            this.refreshButton = Button.m_253074_(
                    Component.m_237115_("gui.missilemod.controller.refresh"),
                    b -> requestRefreshForCurrentTab()
                ).m_252987_(left + PANEL_WIDTH - 66, top + 8, 56, 14).m_253136_();
            this.m_142416_(this.refreshButton);

            // "Ligar Todas" + "Desligar Todas" no canto inferior.
            this.enableAllButton = Button.m_253074_(
                    Component.m_237115_("gui.missilemod.controller.enable_all"),
                    b -> {
                        // Enable-all and disable-all send the same packet with BlockPos.f_121853_
                        // and true as the third argument, and differ only in the final value. Both
                        // schedule the short refresh so the cached on/off labels catch up.
                        NetworkHandler.CHANNEL.sendToServer(new ControllerSetSamEnabledPacket(
                                this.f_97732_.getControllerPos(), BlockPos.f_121853_, true, true));
                        scheduleActionRefresh();
                    }
                ).m_252987_(left + PANEL_WIDTH - 66, top + PANEL_HEIGHT - 40, 56, 16).m_253136_();
            this.m_142416_(this.enableAllButton);

            // Stacked under enable-all: panel offsets 160 and 180, each 16 tall, leaving a 4-pixel
            // gap; this button ends at 196, inside the 200-pixel panel.
            this.disableAllButton = Button.m_253074_(
                    Component.m_237115_("gui.missilemod.controller.disable_all"),
                    b -> {
                        NetworkHandler.CHANNEL.sendToServer(new ControllerSetSamEnabledPacket(
                                this.f_97732_.getControllerPos(), BlockPos.f_121853_, true, false));
                        scheduleActionRefresh();
                    }
                ).m_252987_(left + PANEL_WIDTH - 66, top + PANEL_HEIGHT - 20, 56, 16).m_253136_();
            this.m_142416_(this.disableAllButton);
        } else if (selectedTab == TAB_SATELLITE) {
            this.refreshButton = Button.m_253074_(
                    Component.m_237115_("gui.missilemod.controller.refresh"),
                    b -> requestRefreshForCurrentTab()
                ).m_252987_(left + PANEL_WIDTH - 66, top + 8, 56, 14).m_253136_();
            this.m_142416_(this.refreshButton);
            // O botao "Abrir" do satelite e desenhado no painel (ver renderSatelliteTab).
        } else if (selectedTab == TAB_RADIOS) {
            this.refreshButton = Button.m_253074_(
                    Component.m_237115_("gui.missilemod.controller.refresh"),
                    b -> requestRefreshForCurrentTab()
                ).m_252987_(left + PANEL_WIDTH - 66, top + 8, 56, 14).m_253136_();
            this.m_142416_(this.refreshButton);
        }
    }

    /** Pede ao servidor a lista de devices da aba atual. */
    private void requestRefreshForCurrentTab() {
        // Returns without sending on the key tab, because typeForTab gives null there.
        DeviceType type = typeForTab(selectedTab);
        if (type == null) return;
        NetworkHandler.CHANNEL.sendToServer(new ControllerRequestDevicesPacket(
                this.f_97732_.getControllerPos(), type));
    }

    @Nullable
    private DeviceType typeForTab(int tab) {
        // Maps each list tab to the DeviceType used by both the request packet and the cache
        // lookups. Any other index, including TAB_KEY, gives null.
        return switch (tab) {
            case TAB_LAUNCHER_BASES -> DeviceType.LAUNCHER_BASE;
            case TAB_RADARS -> DeviceType.RADAR;
            case TAB_SAM_TURRETS -> DeviceType.SAM_TURRET;
            case TAB_SATELLITE -> DeviceType.SATELLITE;
            case TAB_RADIOS -> DeviceType.RADIO;
            default -> null;
        };
    }

    /** Envia pacote de solicitacao de conexao com a chave digitada. */
    private void sendConnectRequest() {
        // Surrounding whitespace is dropped, and a blank entry sends nothing, so both the connect
        // button and Enter do nothing until a key is typed.
        String candidate = commKeyBox.m_94155_().trim();
        if (candidate.isEmpty()) return;
        NetworkHandler.CHANNEL.sendToServer(new ControllerConnectRequestPacket(this.f_97732_.getControllerPos(), candidate));
    }

    /** Troca de aba e dispara refresh. Tambem reseta o gatilho do refresh de 3s. */
    private void selectTab(int tab) {
        // Clicking the tab already shown does nothing here: no scroll reset and no extra request.
        // m_6375_ still consumes the click.
        if (tab == selectedTab) return;
        selectedTab = tab;
        scrollOffset = 0; // Reseta scroll ao trocar de aba.
        buildTabContentWidgets();
        updateCommKeyWidgetsVisibility();
        requestRefreshForCurrentTab();
        // Reseta o refresh automatico de 3s apos cada troca de aba.
        resetDelayedRefresh();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter on either the main or the keypad key submits the typed key, leaves the box and
        // consumes the event.
        if (commKeyBox.m_93696_() && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            sendConnectRequest();
            commKeyBox.m_93692_(false);
            return true;
        }
        if (commKeyBox.m_93696_() && keyCode != GLFW.GLFW_KEY_ESCAPE) { // every key but ESC stays in the box
            // The box's own return value is ignored and true is returned regardless, so while the
            // box is focused, no keystroke except Escape reaches super.m_7933_.
            commKeyBox.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Handler de scroll vertical via setas UP/DOWN.
     * Chamado em mouseClicked quando o user clica na seta. Retorna true se
     * a seta foi tratada (consumiu o clique).
     */
    private boolean handleScrollArrowClick(double mouseX, double mouseY, int left, int rowTop, int listSize) {
        // With at most VISIBLE_ROWS entries, no arrows are drawn, so clicks fall through to the
        // row buttons.
        if (listSize <= VISIBLE_ROWS) return false; // Sem scroll necessario.
        // left + 105 - 10 = left + 95 centres the 20-pixel arrow in the 210-pixel panel. These
        // bounds must match drawScrollArrows, because the arrows are only painted, not widgets.
        int arrowX = left + PANEL_WIDTH / 2 - 10;
        // Seta UP (acima da lista).
        if (scrollOffset > 0) {
            // The up arrow is hit-testable only while it is drawn, that is, while scrollOffset >
            // 0; its box is 12 pixels tall and ends 2 pixels above the first row.
            int upY = rowTop - 14;
            if (mouseX >= arrowX && mouseX < arrowX + 20 && mouseY >= upY && mouseY < upY + 12) {
                scrollOffset = Math.max(0, scrollOffset - 1);
                return true;
            }
        }
        // Seta DOWN (abaixo da lista).
        if (scrollOffset + VISIBLE_ROWS < listSize) {
            // The down arrow sits 2 pixels below the last row slot: rowTop + 6 * 20 + 2 = rowTop +
            // 122.
            int downY = rowTop + VISIBLE_ROWS * 20 + 2;
            if (mouseX >= arrowX && mouseX < arrowX + 20 && mouseY >= downY && mouseY < downY + 12) {
                // Example with 9 devices: valid offsets are 0 to 3. From 2 the click gives min(3,
                // 3) = 3; at 3, 3 + 6 is not below 9, so the down arrow is neither drawn nor
                // clickable.
                scrollOffset = Math.min(listSize - VISIBLE_ROWS, scrollOffset + 1);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Tabs are tested before any list content, so a click on the strip always switches tabs.
        int left = this.f_97735_;
        int top = this.f_97736_;

        // Clique nas abas (6 abas horizontais no topo).
        for (int i = 0; i < TAB_COUNT; i++) {
            // Same formula as drawTabs; for example, tab 2 spans left + 72 to left + 104 across
            // the 30-pixel strip above the panel.
            int tx = left + TABS_MARGIN + i * (TAB_WIDTH + TAB_GAP);
            if (mouseX >= tx && mouseX < tx + TAB_WIDTH && mouseY >= top && mouseY < top + TAB_HEIGHT) {
                selectTab(i);
                return true;
            }
        }

        // Cliques nas filas das listas e no botao do satelite.
        if (selectedTab == TAB_LAUNCHER_BASES) {
            // The cache is read again on each click, so indices are bounded by the list as it is
            // now, not by what the last frame painted.
            List<BlockPos> bases = ControllerDeviceClientCache.get(this.f_97732_.getControllerPos(), DeviceType.LAUNCHER_BASE);
            // Mirrors panelTop + 24 in renderLauncherBasesTab; changing one without the other
            // moves the clickable area away from the drawn buttons.
            int rowTop = this.f_97736_ + TAB_HEIGHT + 24;
            if (handleScrollArrowClick(mouseX, mouseY, left, rowTop, bases.size())) return true;
            // Usa VISIBLE_ROWS e scrollOffset para mapear clique -> fila real.
            int maxVisible = Math.min(VISIBLE_ROWS, bases.size() - scrollOffset);
            // Relies on scrollOffset as clamped by the last render. For example, 8 bases at offset
            // 2 give min(6, 6) = 6 rows, covering indices 2 to 7.
            for (int row = 0; row < maxVisible; row++) {
                int i = row + scrollOffset;
                int ry = rowTop + row * 20;
                int btnX = left + PANEL_WIDTH - 66;
                // Hit box is 56 by 16 in the right column; the 4 pixels between rows (20 - 16) are
                // not clickable.
                if (mouseX >= btnX && mouseX < btnX + 56 && mouseY >= ry && mouseY < ry + 16) {
                    NetworkHandler.CHANNEL.sendToServer(new ControllerFireLauncherPacket(this.f_97732_.getControllerPos(), bases.get(i), false));
                    return true;
                }
            }
        } else if (selectedTab == TAB_RADARS) {
            // Radar rows use the bases geometry unchanged, but the button asks the server to open
            // the device instead of firing it.
            List<BlockPos> radars = ControllerDeviceClientCache.get(this.f_97732_.getControllerPos(), DeviceType.RADAR);
            int rowTop = this.f_97736_ + TAB_HEIGHT + 24;
            if (handleScrollArrowClick(mouseX, mouseY, left, rowTop, radars.size())) return true;
            int maxVisible = Math.min(VISIBLE_ROWS, radars.size() - scrollOffset);
            for (int row = 0; row < maxVisible; row++) {
                int i = row + scrollOffset;
                int ry = rowTop + row * 20;
                int btnX = left + PANEL_WIDTH - 66;
                if (mouseX >= btnX && mouseX < btnX + 56 && mouseY >= ry && mouseY < ry + 16) {
                    NetworkHandler.CHANNEL.sendToServer(new ControllerOpenDevicePacket(this.f_97732_.getControllerPos(),
                            radars.get(i), DeviceType.RADAR));
                    return true;
                }
            }
        } else if (selectedTab == TAB_SAM_TURRETS) {
            List<BlockPos> turrets = ControllerDeviceClientCache.get(this.f_97732_.getControllerPos(), DeviceType.SAM_TURRET);
            int rowTop = this.f_97736_ + TAB_HEIGHT + 24;
            if (handleScrollArrowClick(mouseX, mouseY, left, rowTop, turrets.size())) return true;
            int maxVisible = Math.min(VISIBLE_ROWS, turrets.size() - scrollOffset);
            for (int row = 0; row < maxVisible; row++) {
                int i = row + scrollOffset;
                int ry = rowTop + row * 20;
                int btnX = left + PANEL_WIDTH - 66;
                if (mouseX >= btnX && mouseX < btnX + 56 && mouseY >= ry && mouseY < ry + 16) {
                    BlockPos pos = turrets.get(i);
                    // The packet asks for the opposite of the state the row's label currently
                    // shows, taken from the same cache, and then the short refresh is scheduled.
                    boolean currentlyEnabled = ControllerSamStatusClientCache.isEnabled(this.f_97732_.getControllerPos(), pos);
                    NetworkHandler.CHANNEL.sendToServer(new ControllerSetSamEnabledPacket(this.f_97732_.getControllerPos(),
                            pos, false, !currentlyEnabled));
                    scheduleActionRefresh();
                    return true;
                }
            }
        } else if (selectedTab == TAB_SATELLITE) {
            // "Abrir" do satelite fica no painel central, abaixo do icone.
            List<BlockPos> sats = ControllerDeviceClientCache.get(this.f_97732_.getControllerPos(), DeviceType.SATELLITE);
            // Only the first satellite in the cached list can be reached. Its box is left + 65 to
            // left + 145 and panelTop + 60 to panelTop + 76, matching renderSatelliteTab.
            if (!sats.isEmpty()) {
                int btnX = left + PANEL_WIDTH / 2 - 40;
                int btnY = this.f_97736_ + TAB_HEIGHT + 48 + 12; // Abaixo do icone.
                if (mouseX >= btnX && mouseX < btnX + 80 && mouseY >= btnY && mouseY < btnY + 16) {
                    NetworkHandler.CHANNEL.sendToServer(new ControllerOpenDevicePacket(this.f_97732_.getControllerPos(),
                            sats.get(0), DeviceType.SATELLITE));
                    return true;
                }
            }
        } else if (selectedTab == TAB_RADIOS) {
            // Radio rows follow the radar layout and send an open request with DeviceType.RADIO.
            List<BlockPos> radios = ControllerDeviceClientCache.get(this.f_97732_.getControllerPos(), DeviceType.RADIO);
            int rowTop = this.f_97736_ + TAB_HEIGHT + 24;
            if (handleScrollArrowClick(mouseX, mouseY, left, rowTop, radios.size())) return true;
            int maxVisible = Math.min(VISIBLE_ROWS, radios.size() - scrollOffset);
            for (int row = 0; row < maxVisible; row++) {
                int i = row + scrollOffset;
                int ry = rowTop + row * 20;
                int btnX = left + PANEL_WIDTH - 66;
                if (mouseX >= btnX && mouseX < btnX + 56 && mouseY >= ry && mouseY < ry + 16) {
                    NetworkHandler.CHANNEL.sendToServer(new ControllerOpenDevicePacket(this.f_97732_.getControllerPos(),
                            radios.get(i), DeviceType.RADIO));
                    return true;
                }
            }
        }
        // Tabs and painted buttons are checked first, so they take precedence over whatever
        // super.m_6375_ would do at the same point; only clicks that miss them are passed on.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * The empty body means nothing from the inherited version is drawn; headings come from the
     * per-tab render methods instead.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Desativado; cada aba desenha seus proprios titulos.
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Draw order: tabs first, then the panel below them at top + TAB_HEIGHT, then the selected
        // tab's content over the panel.
        int left = this.f_97735_;
        int top = this.f_97736_;

        drawTabs(g, left, top, mouseX, mouseY);
        int panelTop = top + TAB_HEIGHT;
        drawVanillaPanel(g, left, panelTop, PANEL_WIDTH, PANEL_HEIGHT);

        switch (selectedTab) {
            case TAB_KEY -> renderCommKeyTab(g, left, panelTop, mouseX, mouseY);
            case TAB_LAUNCHER_BASES -> renderLauncherBasesTab(g, left, panelTop);
            case TAB_RADARS -> renderRadarsTab(g, left, panelTop);
            case TAB_SAM_TURRETS -> renderSamTurretsTab(g, left, panelTop);
            case TAB_SATELLITE -> renderSatelliteTab(g, left, panelTop);
            case TAB_RADIOS -> renderRadiosTab(g, left, panelTop);
            default -> { /* no-op */ }
        }
    }

    private void drawTabs(GuiGraphics g, int left, int top, int mouseX, int mouseY) {
        // Labels are looked up from translation keys every frame, in the same order as the TAB_
        // constants.
        String[] labels = {
            Component.m_237115_("gui.missilemod.controller.tab.key").getString(),
            Component.m_237115_("gui.missilemod.controller.tab.bases").getString(),
            Component.m_237115_("gui.missilemod.controller.tab.radar").getString(),
            Component.m_237115_("gui.missilemod.controller.tab.sam").getString(),
            Component.m_237115_("gui.missilemod.controller.tab.satellite").getString(),
            Component.m_237115_("gui.missilemod.controller.tab.radio").getString()
        };

        for (int i = 0; i < TAB_COUNT; i++) {
            int tx = left + TABS_MARGIN + i * (TAB_WIDTH + TAB_GAP);
            boolean active = i == selectedTab;
            boolean hovered = mouseX >= tx && mouseX < tx + TAB_WIDTH
                && mouseY >= top && mouseY < top + TAB_HEIGHT;

            // The active tab takes the panel colour; the hover lightening applies only to inactive
            // tabs.
            int bg = active ? COLOR_PANEL_BG : (hovered ? 0xFFB0B0B0 : COLOR_SLOT_BG);
            // A dark rectangle, then a fill inset 1 pixel on the top and sides. The fill runs down
            // to the bottom edge, so no dark line is left under the tab.
            g.m_280509_(tx, top, tx + TAB_WIDTH, top + TAB_HEIGHT, COLOR_PANEL_BORDER_DARK);
            g.m_280509_(tx + 1, top + 1, tx + TAB_WIDTH - 1, top + TAB_HEIGHT, bg);

            // Centres the label horizontally: a 20-pixel label gets (32 - 20) / 2 = 6. Vertically
            // it starts 4 pixels above the middle of the 30-pixel tab, and a label wider than 32
            // gets a negative offset.
            int textWidth = this.f_96547_.m_92895_(labels[i]);
            g.m_280056_(this.f_96547_, labels[i],
                tx + (TAB_WIDTH - textWidth) / 2, top + TAB_HEIGHT / 2 - 4,
                active ? COLOR_TEXT : 0xFF404040, false);
        }
    }

    private void renderCommKeyTab(GuiGraphics g, int left, int panelTop, int mouseX, int mouseY) {
        // Titulo bold, alinhado a esquerda.
        g.m_280056_(this.f_96547_, "§l" + Component.m_237115_("gui.missilemod.controller.title").getString(),
            left + 8, panelTop + 6, COLOR_TEXT, false);

        g.m_280056_(this.f_96547_, Component.m_237115_("gui.missilemod.controller.comm_key").getString(),
            left + 12, panelTop + 24, COLOR_TEXT, false);

        // Moldura em volta do campo de texto.
        drawFieldFrame(g, left + 11, panelTop + 33, 91, 16);

        // Connection state is read from the menu every frame; while pending, the status text and
        // progress bar replace the key label.
        boolean pending = this.f_97732_.isConnectPending();
        int barX = left + 12;
        int barY = panelTop + 64;
        int barW = PANEL_WIDTH - 80;

        g.m_280056_(this.f_96547_,
            pending
                ? Component.m_237115_("gui.missilemod.controller.connecting").getString()
                : Component.m_237115_("gui.missilemod.controller.connected").getString(),
            barX, barY - 10, COLOR_TEXT, false);

        if (pending) {
            // Progress rises from 0 to 1 as the remaining ticks fall. For example, with a quarter
            // of CONNECT_DELAY_TICKS left, ratio = 0.75 and the 130-pixel bar fills round(97.5) =
            // 98 pixels.
            float ratio = 1.0f - ((float) this.f_97732_.getPendingTicksRemaining() / ControllerBlockEntity.CONNECT_DELAY_TICKS);
            drawProgressBar(g, barX, barY, barW, 8, ratio);
        } else {
            // An empty stored key shows the translated none text instead of a blank line.
            String label = this.f_97732_.getCommKey().isEmpty()
                ? Component.m_237115_("gui.missilemod.controller.none").getString()
                : this.f_97732_.getCommKey();
            g.m_280056_(this.f_96547_, label, barX, barY, 0xFF55AAFF, false);
        }

        // Barra de energia vanilla-like, com segmentos pequenos.
        energyBarX = left + 12;
        // These geometry fields are set here and reused immediately for the tooltip hover test
        // below.
        energyBarY = panelTop + 96;
        energyBarWidth = ENERGY_BAR_SIZE_KEY_TAB;
        energyBarHeight = ENERGY_BAR_HEIGHT;

        g.m_280056_(this.f_96547_, Component.m_237115_("gui.missilemod.controller.energy").getString(),
            energyBarX, energyBarY - 10, COLOR_TEXT, false);
        drawEnergyBar(g, energyBarX, energyBarY, energyBarWidth, energyBarHeight,
            this.f_97732_.getEnergyStored(), this.f_97732_.getMaxEnergy());

        // Tooltip ao hover.
        if (mouseX >= energyBarX && mouseX < energyBarX + energyBarWidth
            && mouseY >= energyBarY && mouseY < energyBarY + energyBarHeight) {
            // Shows the raw numbers followed by FE, drawn at the cursor after the bar so it sits
            // on top within this pass.
            String label = this.f_97732_.getEnergyStored() + " / " + this.f_97732_.getMaxEnergy() + " FE";
            g.m_280557_(this.f_96547_, Component.m_237113_(label), mouseX, mouseY);
        }
    }

    private void renderLauncherBasesTab(GuiGraphics g, int left, int panelTop) {
        // Titulo bold, alinhado a esquerda.
        g.m_280056_(this.f_96547_, "§l" + Component.m_237115_("gui.missilemod.controller.launcher_bases").getString(),
            left + 8, panelTop + 6, COLOR_TEXT, false);

        // An empty list shows a message and returns early. No arrows are drawn, and scrollOffset
        // is left as is until the list is non-empty again and gets clamped.
        List<BlockPos> bases = ControllerDeviceClientCache.get(this.f_97732_.getControllerPos(), DeviceType.LAUNCHER_BASE);
        if (bases.isEmpty()) {
            g.m_280056_(this.f_96547_, Component.m_237115_("gui.missilemod.controller.no_base").getString(),
                left + 12, panelTop + 30, COLOR_TEXT, false);
            return;
        }

        // Scroll por fila via setas UP/DOWN (viewport VISIBLE_ROWS).
        ItemStack icon = new ItemStack(ModItems.LAUNCHER_BASE.get());
        // One ItemStack per frame serves as the icon for every row.
        int rowTop = panelTop + 24;
        // Clamp example: offset 3 with a list shrunk from 9 to 7 becomes min(3, 1) = 1; shrunk to
        // 4 it becomes min(3, 0) = 0.
        scrollOffset = Math.min(scrollOffset, Math.max(0, bases.size() - VISIBLE_ROWS)); // the list may have shrunk
        // With 3 bases at offset 0 this is min(6, 3) = 3 rows.
        int maxVisible = Math.min(VISIBLE_ROWS, bases.size() - scrollOffset);
        for (int row = 0; row < maxVisible; row++) {
            int i = row + scrollOffset;
            int ry = rowTop + row * 20;
            BlockPos pos = bases.get(i);
            // The icon is drawn 2 pixels above the row so the 16-pixel item lines up with the
            // 16-pixel button.
            g.m_280480_(icon, left + 10, ry - 2);
            // The label is the stored position's three coordinates, separated by commas.
            String posLabel = pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_();
            g.m_280056_(this.f_96547_, posLabel, left + 34, ry + 4, COLOR_TEXT, false);
            int btnX = left + PANEL_WIDTH - 66;
            // Painted only; m_6375_ matches the click using the same btnX, ry and 56 by 16 size.
            drawSmallButton(g, btnX, ry, 56, 16, Component.m_237115_("gui.missilemod.controller.fire").getString(), null);
        }
        // Renderiza setas de scroll se lista maior que VISIBLE_ROWS.
        drawScrollArrows(g, left, rowTop, bases.size());
    }

    private void renderRadarsTab(GuiGraphics g, int left, int panelTop) {
        // Titulo bold, alinhado a esquerda.
        g.m_280056_(this.f_96547_, "§l" + Component.m_237115_("gui.missilemod.controller.radars").getString(),
            left + 8, panelTop + 6, COLOR_TEXT, false);

        List<BlockPos> radars = ControllerDeviceClientCache.get(this.f_97732_.getControllerPos(), DeviceType.RADAR);
        if (radars.isEmpty()) {
            g.m_280056_(this.f_96547_, Component.m_237115_("gui.missilemod.controller.no_radar").getString(),
                left + 12, panelTop + 30, COLOR_TEXT, false);
            return;
        }

        // Scroll por fila via setas + viewport VISIBLE_ROWS.
        ItemStack icon = new ItemStack(ModItems.RADAR.get());
        int rowTop = panelTop + 24;
        // Same clamp as the bases tab, applied to the radar list.
        scrollOffset = Math.min(scrollOffset, Math.max(0, radars.size() - VISIBLE_ROWS));
        int maxVisible = Math.min(VISIBLE_ROWS, radars.size() - scrollOffset);
        for (int row = 0; row < maxVisible; row++) {
            int i = row + scrollOffset;
            int ry = rowTop + row * 20;
            BlockPos pos = radars.get(i);
            g.m_280480_(icon, left + 10, ry - 2);
            String posLabel = pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_();
            g.m_280056_(this.f_96547_, posLabel, left + 34, ry + 4, COLOR_TEXT, false);
            int btnX = left + PANEL_WIDTH - 66;
            // The painted show button; m_6375_ turns a click on it into an open request for this
            // radar.
            drawSmallButton(g, btnX, ry, 56, 16, Component.m_237115_("gui.missilemod.controller.show").getString(), null);
        }
        drawScrollArrows(g, left, rowTop, radars.size());
    }

    private void renderSamTurretsTab(GuiGraphics g, int left, int panelTop) {
        // Titulo bold, alinhado a esquerda.
        g.m_280056_(this.f_96547_, "§l" + Component.m_237115_("gui.missilemod.controller.sam_turrets").getString(),
            left + 8, panelTop + 6, COLOR_TEXT, false);

        List<BlockPos> turrets = ControllerDeviceClientCache.get(this.f_97732_.getControllerPos(), DeviceType.SAM_TURRET);
        if (turrets.isEmpty()) {
            g.m_280056_(this.f_96547_, Component.m_237115_("gui.missilemod.controller.no_turret").getString(),
                left + 12, panelTop + 30, COLOR_TEXT, false);
            return;
        }

        // Scroll por fila via setas + viewport VISIBLE_ROWS.
        ItemStack icon = new ItemStack(ModItems.SAM_TURRET.get());
        int rowTop = panelTop + 24;
        scrollOffset = Math.min(scrollOffset, Math.max(0, turrets.size() - VISIBLE_ROWS));
        int maxVisible = Math.min(VISIBLE_ROWS, turrets.size() - scrollOffset);
        for (int row = 0; row < maxVisible; row++) {
            int i = row + scrollOffset;
            int ry = rowTop + row * 20;
            BlockPos pos = turrets.get(i);
            // The on/off state comes from a separate cache keyed by controller and turret
            // position, not from the device list itself.
            boolean enabled = ControllerSamStatusClientCache.isEnabled(this.f_97732_.getControllerPos(), pos);
            g.m_280480_(icon, left + 10, ry - 2);
            String posLabel = pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_();
            g.m_280056_(this.f_96547_, posLabel, left + 34, ry + 4, COLOR_TEXT, false);
            int btnX = left + PANEL_WIDTH - 66;
            String onOff = enabled ? Component.m_237115_("gui.missilemod.controller.on").getString() : Component.m_237115_("gui.missilemod.controller.off").getString();
            // Green fill when enabled and dark red when not, with the label text switching along
            // with it.
            drawSmallButton(g, btnX, ry, 56, 16, onOff, enabled ? COLOR_ENABLED : COLOR_DISABLED);
        }
        drawScrollArrows(g, left, rowTop, turrets.size());
    }

    private void renderSatelliteTab(GuiGraphics g, int left, int panelTop) {
        // Titulo bold, alinhado a esquerda.
        g.m_280056_(this.f_96547_, "§l" + Component.m_237115_("gui.missilemod.controller.satellite").getString(),
            left + 8, panelTop + 6, COLOR_TEXT, false);

        // Only emptiness and the first entry matter on this tab; no rows or scroll arrows are
        // drawn.
        List<BlockPos> sats = ControllerDeviceClientCache.get(this.f_97732_.getControllerPos(), DeviceType.SATELLITE);
        if (sats.isEmpty()) {
            g.m_280056_(this.f_96547_, Component.m_237115_("gui.missilemod.controller.no_satellite").getString(),
                left + 12, panelTop + 30, COLOR_TEXT, false);
            return;
        }

        // Icone de satelite centralizado, embaixo do titulo.
        ItemStack icon = new ItemStack(ModItems.SATELLITE.get());
        // PANEL_WIDTH / 2 - 8 centres the 16-pixel icon at left + 97.
        g.m_280480_(icon, left + PANEL_WIDTH / 2 - 8, panelTop + 30);

        // Botao "Abrir" embaixo do icone satelite, centralizado no painel.
        int btnX = left + PANEL_WIDTH / 2 - 40;
        // Must stay in step with the satellite hit test in m_6375_, which recomputes this y as
        // f_97736_ + TAB_HEIGHT + 48 + 12.
        int btnY = panelTop + 48 + 12;
        drawSmallButton(g, btnX, btnY, 80, 16,
            Component.m_237115_("gui.missilemod.controller.open").getString(), null);
    }

    private void renderRadiosTab(GuiGraphics g, int left, int panelTop) {
        // Titulo bold, alinhado a esquerda.
        g.m_280056_(this.f_96547_, "§l" + Component.m_237115_("gui.missilemod.controller.radios").getString(),
            left + 8, panelTop + 6, COLOR_TEXT, false);

        // Radio list drawn with the same row geometry and clamping as the other list tabs.
        List<BlockPos> radios = ControllerDeviceClientCache.get(this.f_97732_.getControllerPos(), DeviceType.RADIO);
        if (radios.isEmpty()) {
            g.m_280056_(this.f_96547_, Component.m_237115_("gui.missilemod.controller.no_radio").getString(),
                left + 12, panelTop + 30, COLOR_TEXT, false);
            return;
        }

        // Scroll por fila via setas + viewport VISIBLE_ROWS.
        ItemStack icon = new ItemStack(ModItems.RADIO.get());
        int rowTop = panelTop + 24;
        scrollOffset = Math.min(scrollOffset, Math.max(0, radios.size() - VISIBLE_ROWS));
        int maxVisible = Math.min(VISIBLE_ROWS, radios.size() - scrollOffset);
        for (int row = 0; row < maxVisible; row++) {
            int i = row + scrollOffset;
            int ry = rowTop + row * 20;
            BlockPos pos = radios.get(i);
            g.m_280480_(icon, left + 10, ry - 2);
            String posLabel = pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_();
            g.m_280056_(this.f_96547_, posLabel, left + 34, ry + 4, COLOR_TEXT, false);
            int btnX = left + PANEL_WIDTH - 66;
            drawSmallButton(g, btnX, ry, 56, 16, Component.m_237115_("gui.missilemod.controller.open").getString(), null);
        }
        drawScrollArrows(g, left, rowTop, radios.size());
    }

    /**
     * Three nested rectangles, each 1 pixel further in: dark outline, white inner edge, then grey
     * fill, giving a 2-pixel border.
     */
    private void drawVanillaPanel(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, COLOR_PANEL_BORDER_DARK);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, COLOR_PANEL_BORDER_LIGHT);
        g.m_280509_(x + 2, y + 2, x + w - 2, y + h - 2, COLOR_PANEL_BG);
    }

    /**
     * The frame encloses x to x + w - 1 with one pixel to spare on each side. The fill goes first,
     * then light top and left edges, dark bottom and right edges, and a darkest corner pixel at
     * the bottom right.
     */
    private void drawFieldFrame(GuiGraphics g, int x, int y, int w, int h) {
        int left = x - 1;
        int top = y - 1;
        int right = x + w;
        int bottom = y + h;

        g.m_280509_(left, top, right + 1, bottom + 1, COLOR_SLOT_BG);
        g.m_280509_(left, top, right + 1, top + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(left, top, left + 1, bottom + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(left, bottom, right + 1, bottom + 1, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(right, top, right + 1, bottom + 1, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(right, bottom, right + 1, bottom + 1, COLOR_SLOT_EDGE_DARKEST);
    }

    /**
     * Barra de energia com segmentos vermelhos (metade superior clara, inferior escura).
     */
    private void drawEnergyBar(GuiGraphics g, int x, int y, int width, int height, int stored, int max) {
        int left = x - 1;
        int top = y - 1;
        int right = x + width;
        int bottom = y + height;

        // Dark fill with light top and left edges, then the background over the interior, so only
        // the bottom and right edges stay dark.
        g.m_280509_(left, top, right + 1, bottom + 1, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(left, top, right + 1, top + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(left, top, left + 1, bottom + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(x, y, x + width, y + height, COLOR_ENERGY_BG);

        // Math.max(1, max) avoids dividing by zero when max is 0, and Math.min caps storage above
        // max at a full bar.
        float ratio = (float) stored / Math.max(1, max);
        int filledWidth = Math.round(width * Math.min(1.0f, ratio));

        // Desenha os segmentos preenchidos.
        int segmentWidth = Math.max(1, width / ENERGY_SEGMENTS);
        // For width 54, segmentWidth is 5; at half energy filledWidth is 27, so segments start at
        // 0, 5, ..., 25. Each is 4 pixels wide with a 1-pixel gap, and the last is cut to 2 pixels
        // at 27.
        for (int sx = 0; sx < filledWidth; sx += segmentWidth) {
            int segEnd = Math.min(sx + segmentWidth - 1, filledWidth);
            // Bright red on the top half and dim red on the bottom; with height 8, each half is 4
            // pixels.
            g.m_280509_(x + sx, y, x + segEnd, y + height / 2, COLOR_ENERGY_FILL);
            g.m_280509_(x + sx, y + height / 2, x + segEnd, y + height, COLOR_ENERGY_FILL_DIM);
        }
    }

    /** Barra de progresso para connect pending. */
    private void drawProgressBar(GuiGraphics g, int x, int y, int width, int height, float ratio) {
        int left = x - 1;
        int top = y - 1;
        int right = x + width;
        int bottom = y + height;
        g.m_280509_(left, top, right + 1, bottom + 1, COLOR_SLOT_EDGE_DARK);
        g.m_280509_(left, top, right + 1, top + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(left, top, left + 1, bottom + 1, COLOR_SLOT_EDGE_LIGHT);
        g.m_280509_(x, y, x + width, y + height, COLOR_PENDING_BG);
        // Ratio is clamped to 0..1 on both sides, so a negative or overshooting tick count still
        // draws an empty or full bar.
        int filledWidth = Math.round(width * Math.min(1.0f, Math.max(0.0f, ratio)));
        g.m_280509_(x, y, x + filledWidth, y + height, COLOR_PENDING_FILL);
    }

    /**
     * Renderiza setas de scroll (UP/DOWN) acima/abaixo da lista de devices.
     * Visiveis apenas quando a lista excede VISIBLE_ROWS e ha filas naquela direcao.
     */
    private void drawScrollArrows(GuiGraphics g, int left, int rowTop, int listSize) {
        if (listSize <= VISIBLE_ROWS) return;
        int arrowX = left + PANEL_WIDTH / 2 - 10;
        // Seta UP (acima da lista) — so aparece se houver filas acima.
        if (scrollOffset > 0) {
            // These positions are exactly the hit boxes in handleScrollArrowClick; change both
            // together.
            drawSmallButton(g, arrowX, rowTop - 14, 20, 12, "^", null);
        }
        // Seta DOWN (abaixo da lista).
        if (scrollOffset + VISIBLE_ROWS < listSize) {
            drawSmallButton(g, arrowX, rowTop + VISIBLE_ROWS * 20 + 2, 20, 12, "v", null);
        }
    }

    /** Helper para desenhar botao pequeno com cor de fundo opcional. */
    private void drawSmallButton(GuiGraphics g, int x, int y, int w, int h, String label, Integer overrideBg) {
        g.m_280509_(x, y, x + w, y + h, COLOR_SLOT_EDGE_DARK);
        // overrideBg is a nullable Integer, so callers pass null to get the default grey.
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, overrideBg != null ? overrideBg : 0xFF6B6B6B);
        int tw = this.f_96547_.m_92895_(label);
        // Text is centred assuming 8-pixel glyphs, so a 16-pixel button places it at y + 4.
        g.m_280056_(this.f_96547_, label, x + (w - tw) / 2, y + (h - 8) / 2, 0xFFFFFF, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Calls run in order (m_280273_, then super, then m_280072_), and each paints over what
        // the previous one left.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }

    /** Limpa os caches ao fechar a GUI. */
    @Override
    public void m_7861_() {
        super.m_7861_();
        // Both caches are cleared only for this controller's position, so reopening starts with
        // empty lists until the server answers the new requests.
        BlockPos pos = this.f_97732_.getControllerPos();
        ControllerDeviceClientCache.clear(pos);
        ControllerSamStatusClientCache.clear(pos);
    }
}
