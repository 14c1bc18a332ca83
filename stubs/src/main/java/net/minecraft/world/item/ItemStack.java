// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.item;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A count of one item with an optional tag. Empty when its count is 0 or less or its item is air;
 * f_41583_ (EMPTY) is the shared empty stack and never changes.
 */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item instanceof Block block ? Item.byBlock(block) : (Item) item;
        this.count = count;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || count <= 0 || item == Items.AIR;
    }

    /** The item (air when the stack is empty). */
    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        if (this != f_41583_) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        m_41764_(count + amount);
    }

    public void m_41774_(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        return m_41720_().getMaxStackSize();
    }

    /** Takes up to amount off this stack into a new stack. */
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        if (taken <= 0) {
            return f_41583_;
        }
        ItemStack part = m_41777_();
        part.m_41764_(taken);
        m_41774_(taken);
        return part;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.isEmpty();
    }

    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (this == f_41583_) {
            return new CompoundTag();
        }
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    /** Same item and equal tags (no tag and an empty tag count as the same). */
    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        if (a.m_41720_() != b.m_41720_()) {
            return false;
        }
        if (!a.m_41782_() || !b.m_41782_()) {
            return a.m_41782_() == b.m_41782_();
        }
        return Objects.equals(a.tag, b.tag);
    }

    /** Host: {"id", "Count", "tag"?} with the item's name in Forge's item registry. */
    public CompoundTag save(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128405_("Count", m_41613_());
        if (m_41782_()) {
            out.m_128365_("tag", tag.m_6426_());
        }
        return out;
    }

    /** Host: the stack save wrote (EMPTY for an unknown item). */
    public static ItemStack of(CompoundTag in) {
        Item air = Items.AIR;
        Item found = in.m_128441_("id") ? ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id"))) : null;
        if (found == null || found == air) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(found, in.m_128451_("Count"));
        if (in.m_128441_("tag")) {
            stack.tag = in.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
