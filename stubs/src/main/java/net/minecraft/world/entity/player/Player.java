// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player: an inventory (its hands are the selected hotbar slot and the offhand), an open menu, messages. */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    /** containerMenu: the menu open now (null when none). */
    public AbstractContainerMenu f_36096_;
    /** Every m_5661_ message, in order (overlay: shown above the hotbar). */
    public final List<Message> displayedMessages = new ArrayList<>();

    public record Message(Component text, boolean overlay) {
    }

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public void m_5661_(Component message, boolean overlay) {
        displayedMessages.add(new Message(message, overlay));
    }

    /** Drops the stack as an item entity at the player's feet (added to the level on the server). */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack);
        if (!m_9236_().f_46443_) {
            m_9236_().m_7967_(item);
        }
        return item;
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.f_35974_.set(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }
}
