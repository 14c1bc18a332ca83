// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * A screen over a client menu: a panel of imageWidth x imageHeight (176 x 166 by default) centered at
 * leftPos/topPos. Rendering draws the background, the widgets, then the labels (relative to the panel);
 * {@link #tick()} runs containerTick.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    /** The inventory key (E): closes a menu's screen. */
    public static final int KEY_INVENTORY = 69;

    /** imageWidth */
    protected int f_97726_ = 176;
    /** imageHeight */
    protected int f_97727_ = 166;
    /** titleLabelX */
    protected int f_97728_;
    protected int titleLabelY;
    /** inventoryLabelX */
    protected int f_97730_;
    /** inventoryLabelY */
    protected int f_97731_;
    /** menu */
    protected final T f_97732_;
    protected final Component playerInventoryTitle;
    /** leftPos */
    protected int f_97735_;
    /** topPos */
    protected int f_97736_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.playerInventoryTitle = Component.m_237115_("container.inventory");
        this.f_97728_ = 8;
        this.titleLabelY = 6;
        this.f_97730_ = 8;
        this.f_97731_ = f_97727_ - 94;
    }

    @Override
    public T getMenu() {
        return f_97732_;
    }

    public int getLeftPos() {
        return f_97735_;
    }

    public int getTopPos() {
        return f_97736_;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (width - f_97726_) / 2;
        f_97736_ = (height - f_97727_) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0.0F);
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    /** keyPressed: the screen and its focused widget first; then the inventory key (E) closes the menu. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Only key code 69 closes here; Minecraft matches the inventory key binding, so a rebound
        // key closes there.
        if (keyCode != KEY_INVENTORY) {
            return false;
        }
        close();
        return true;
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** renderLabels: the title and the inventory title, relative to the panel. */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280056_(f_96547_, title.getString(), f_97728_, titleLabelY, 0x404040, false);
        graphics.m_280056_(f_96547_, playerInventoryTitle.getString(), f_97730_, f_97731_, 0x404040, false);
    }

    /** renderTooltip: item tooltips over slots are not drawn here. */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    /** containerTick */
    protected void m_181908_() {
    }

    @Override
    public void tick() {
        // Always runs here; Minecraft closes the menu instead when the player is dead or removed.
        m_181908_();
    }
}
