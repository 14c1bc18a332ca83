/*
 * Stores one missile in a single-slot item handler that only accepts MissileItem stacks.
 * LauncherBaseBlockEntity reads it through hasMissile, getMissile and extractMissile, and other
 * blocks reach it through the item handler capability. Every content change marks the entity
 * changed and, on the server, sends a block update. The update tag reuses the full save data, so
 * clients see the stored missile. The render box is enlarged beyond the block.
 */
package com.example.missilemod.blockentity;

import com.example.missilemod.init.ModBlockEntities;
import com.example.missilemod.item.MissileItem;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public class LauncherPadBlockEntity extends BlockEntity {

    /**
     * The handler has one slot, so this is the only valid index.
     */
    public static final int MISSILE_SLOT = 0;

    /**
     * This is a one-slot inventory; isItemValid decides what may enter it.
     */
    private final ItemStackHandler itemHandler = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            // Marks the entity changed so the new contents are saved.
            m_6596_();
            // sendBlockUpdated must only run on the server
            if (f_58857_ != null && !f_58857_.f_46443_) {
                // Clients pick up the new contents through the update tag and data packet below.
                f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 2);
            }
        }

        @Override
        public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            // This applies to every insertItem call, including insertMissile and outside handlers;
            // any other item comes back unchanged as the remainder.
            return stack.m_41720_() instanceof MissileItem;
        }
    };

    private final LazyOptional<IItemHandler> itemHandlerOptional =
            LazyOptional.of(() -> itemHandler);

    public LauncherPadBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LAUNCHER_PAD.get(), pos, state);
    }

    public ItemStack getMissile() { return itemHandler.getStackInSlot(MISSILE_SLOT); }
    /**
     * An empty stack in the slot means no missile.
     */
    public boolean   hasMissile() { return !getMissile().m_41619_(); }
    /**
     * Removes exactly one item, which is what a launch consumes.
     */
    public ItemStack extractMissile() { return itemHandler.extractItem(MISSILE_SLOT, 1, false); }
    /** Inserts the stack into the slot; returns the remainder that didn't fit. */
    public ItemStack insertMissile(ItemStack stack) { return itemHandler.insertItem(MISSILE_SLOT, stack, false); }
    /** Extracts the full stack from the pad. */
    public ItemStack withdrawMissile() { return itemHandler.extractItem(MISSILE_SLOT, itemHandler.getSlotLimit(MISSILE_SLOT), false); }

    // -----------------------------------------------------------------------
    // Server tick
    // -----------------------------------------------------------------------
    public static void serverTick(Level level, BlockPos pos, BlockState state, LauncherPadBlockEntity be) {
    }

    // -----------------------------------------------------------------------
    // Render bounds — grown by 1 block horizontally and 2 blocks vertically.
    // -----------------------------------------------------------------------
    @Override
    public AABB getRenderBoundingBox() {
        // Example: for a pad at (0, 64, 0), the unit box (0, 64, 0)–(1, 65, 1) grows to (-1, 62,
        // -1)–(2, 67, 2).
        return new AABB(m_58899_()).m_82377_(1.0D, 2.0D, 1.0D);
    }

    // -----------------------------------------------------------------------
    // Capabilities
    // -----------------------------------------------------------------------
    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Every side, including a null side, gets the same handler.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return itemHandlerOptional.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating the optional means hoppers or pipes that cached it can no longer reach the
        // inventory.
        itemHandlerOptional.invalidate();
    }

    // -----------------------------------------------------------------------
    // NBT
    // -----------------------------------------------------------------------
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The whole inventory is written under "Inventory" as the handler's own serialized form.
        tag.m_128365_("Inventory", itemHandler.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // If the key is absent, the current contents are left as they are rather than cleared.
        if (tag.m_128441_("Inventory")) itemHandler.deserializeNBT(tag.m_128469_("Inventory"));
    }

    // -----------------------------------------------------------------------
    // Data packet — syncs the inventory to clients.
    // -----------------------------------------------------------------------
    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // Reuses the save method, so clients receive the full inventory, not only the base fields.
        m_183515_(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
        // Reuses the load method to apply the received inventory on the client.
        m_142466_(tag);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet carries the update tag built above.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection,
                             ClientboundBlockEntityDataPacket pkt) {
        // Both the initial sync and later block updates go through the same load path.
        handleUpdateTag(pkt.m_131708_());
    }
}
