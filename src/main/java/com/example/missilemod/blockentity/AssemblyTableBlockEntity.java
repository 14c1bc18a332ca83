/*
 * Backs a crafting table that turns materials taken from a player's main inventory directly into a
 * missile or a craftable block item, with no input slots. The menu reads and writes the selection
 * indexes through a ContainerData whose two extra slots report, on each read, whether the player
 * bound when the menu was opened can craft the current choice. The craft methods re-check the same
 * rules against the player passed in, then remove the materials slot by slot and hand over the
 * product, dropping it if the inventory refuses it. Selections are saved with the block; the bound
 * player is not.
 */
package com.example.missilemod.blockentity;

import com.example.missilemod.init.ModBlockEntities;
import com.example.missilemod.init.ModItems;
import com.example.missilemod.menu.AssemblyTableMenu;
import com.example.missilemod.util.CraftableBlockType;
import com.example.missilemod.util.MissileCosts;
import com.example.missilemod.util.MissileData;
import com.example.missilemod.util.MissileTier;
import com.example.missilemod.util.PropulsionType;
import com.example.missilemod.util.WarheadType;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 组装台方块实体 - 导弹部件合成工作台（可同时制造导弹和方块）
 *
 * 导弹合成：工作台从玩家背包中扣除足量部件材料（无需放入槽位），
 * 直接把导弹物品交给玩家。
 *
 * 方块合成：从玩家背包扣除配方材料，直接输出对应物品。
 */
public class AssemblyTableBlockEntity extends BlockEntity implements MenuProvider {

    /** 当前选定的导弹规格参数 */
    private int selectedTier = 0;
    /**
     * Warhead and propulsion indexes; setSelection clamps them to 0..3 and 0..2, and the enum
     * byIndex lookups turn them into types.
     */
    private int selectedWarhead = 0;
    private int selectedPropulsion = 0;

    /** 当前选定的方块类型（决定制造哪个方块） */
    private int selectedBlockType = 0;

    /** GUI 打开时绑定的玩家，供 getter 实时核对制作条件 */
    @Nullable
    private Player currentPlayer;

    /** 菜单用数据同步 */
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            // Slots 0 to 2 and 4 mirror the selection fields; slots 3 and 5 are computed fresh on
            // every read from the bound player's inventory, so they change as that player gains or
            // loses items without any stored flag.
            return switch (index) {
                case 0 -> selectedTier;
                case 1 -> selectedWarhead;
                case 2 -> selectedPropulsion;
                case 3 -> canCraftMissile() ? 1 : 0;
                case 4 -> selectedBlockType;
                case 5 -> canCraftBlock() ? 1 : 0;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            // Only the four selection slots are writable; writes to 3, 5 or any other index are
            // ignored because those values are derived. Unlike setSelection, values arriving here
            // are not clamped.
            switch (index) {
                case 0 -> selectedTier = value;
                case 1 -> selectedWarhead = value;
                case 2 -> selectedPropulsion = value;
                case 4 -> selectedBlockType = value;
            }
        }

        @Override
        public int m_6499_() {
            // Six slots, indexes 0 to 5, matching the highest index handled above plus one.
            return 6;
        }
    };

    public AssemblyTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ASSEMBLY_TABLE.get(), pos, state);
    }

    // ==================== GUI 交互 ====================

    /** 设置导弹规格选择，并限制在有效范围内 */
    public void setSelection(int tier, int warhead, int propulsion) {
        // Clamps into range: a tier of 7 becomes min(3, 7) = 3, and -2 becomes max(0, -2) = 0.
        this.selectedTier = Math.max(0, Math.min(3, tier));
        this.selectedWarhead = Math.max(0, Math.min(3, warhead));
        this.selectedPropulsion = Math.max(0, Math.min(2, propulsion));
        m_6596_();
    }

    /** 设置方块类型选择，并限制在有效范围内 */
    public void setBlockSelection(int blockType) {
        // The upper bound follows the number of block types, so with four types an input of 9
        // becomes 3.
        this.selectedBlockType = Math.max(0, Math.min(CraftableBlockType.count() - 1, blockType));
        m_6596_();
    }

    // ==================== 原料清点 / 配方 ====================

    /** 返回指定规格所需材料的 物品 -> 数量。 */
    public static Map<Item, Integer> getRequirementFor(MissileTier tier, WarheadType warhead, PropulsionType propulsion) {
        return MissileCosts.totalCost(tier, warhead, propulsion);
    }

    /** 统计玩家主背包（含快捷栏）各物品的总数量 */
    private Map<Item, Integer> countAvailable(@Nullable Player player) {
        Map<Item, Integer> available = new LinkedHashMap<>();
        // Without a player the map stays empty, so any requirement with a positive amount fails in
        // hasRequirement.
        if (player == null) return available;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (!stack.m_41619_()) {
                // Merging sums stacks of the same item across slots: stacks of 40 and 30 count as
                // 70.
                available.merge(stack.m_41720_(), stack.m_41613_(), Integer::sum);
            }
        }
        return available;
    }

    /** 判断玩家是否拥有满足指定配方所需的全部材料（材料不足返回 false） */
    private boolean hasRequirement(@Nullable Player player, Map<Item, Integer> requirement) {
        Map<Item, Integer> available = countAvailable(player);
        for (Map.Entry<Item, Integer> entry : requirement.entrySet()) {
            // An item the player does not carry counts as zero, so any positive requirement for it
            // fails; an empty requirement map passes.
            if (available.getOrDefault(entry.getKey(), 0) < entry.getValue()) {
                return false;
            }
        }
        return true;
    }

    /** 从玩家背包中扣除指定配方全部材料（调用前必须已 hasRequirement 校核） */
    private void consumeRequirement(Player player, Map<Item, Integer> requirement) {
        for (Map.Entry<Item, Integer> entry : requirement.entrySet()) {
            int toRemove = entry.getValue();
            // Walks the slots in order and shrinks each matching stack until the amount is
            // covered: needing 5 with stacks of 3 and 4 takes all 3 from the first and 2 from the
            // second. The loop only removes what it finds, so the earlier check is what guarantees
            // the full amount.
            for (ItemStack stack : player.m_150109_().f_35974_) {
                if (toRemove <= 0) break;
                if (stack.m_41720_() == entry.getKey()) {
                    int take = Math.min(toRemove, stack.m_41613_());
                    stack.m_41774_(take);
                    toRemove -= take;
                }
            }
        }
    }

    /** 把产物塞入玩家背包；背包满则丢出到玩家处 */
    private void giveToPlayer(Player player, ItemStack stack) {
        // When the inventory reports it could not take the stack, the stack is dropped at the
        // player instead of being lost.
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    /** 当前 GUI 玩家是否能制造当前选定的导弹（材料足够且组合合法） */
    public boolean canCraftMissile() {
        return canCraftMissileFor(currentPlayer);
    }

    /** 当前 GUI 玩家是否能制造当前选定的方块（材料足够） */
    public boolean canCraftBlock() {
        return canCraftBlockFor(currentPlayer);
    }

    private boolean canCraftMissileFor(@Nullable Player player) {
        MissileTier tier = MissileTier.byIndex(selectedTier);
        WarheadType warhead = WarheadType.byIndex(selectedWarhead);
        PropulsionType propulsion = PropulsionType.byIndex(selectedPropulsion);
        // 组合限制：T4 只能搭配核弹头与高超音速推进；核弹头只能用于 T4
        if (tier == MissileTier.T4 && (warhead != WarheadType.NUCLEAR || propulsion != PropulsionType.HYPERSONIC)) return false;
        // Together with the check above, NUCLEAR is allowed only in the exact T4, NUCLEAR,
        // HYPERSONIC combination.
        if (warhead == WarheadType.NUCLEAR && tier != MissileTier.T4) return false;
        return hasRequirement(player, MissileCosts.totalCost(tier, warhead, propulsion));
    }

    private boolean canCraftBlockFor(@Nullable Player player) {
        CraftableBlockType type = CraftableBlockType.byIndex(selectedBlockType);
        return hasRequirement(player, type.getRequirement());
    }

    /** 等同于 canCraftMissile */
    public boolean canCraft() {
        return canCraftMissile();
    }

    // ==================== 合成执行 ====================

    /** 合成导弹：扣材料后直接给玩家导弹。若缺材料则静默不做任何事。 */
    public void craft(Player player) {
        // Checks the player passed in rather than the bound one, so the decision reflects that
        // player's inventory at the moment of crafting.
        if (player == null || !canCraftMissileFor(player)) return;

        MissileTier tier = MissileTier.byIndex(selectedTier);
        WarheadType warhead = WarheadType.byIndex(selectedWarhead);
        PropulsionType propulsion = PropulsionType.byIndex(selectedPropulsion);

        // Materials are removed before the missile is created; the check just above ensures they
        // are present.
        consumeRequirement(player, MissileCosts.totalCost(tier, warhead, propulsion));

        ItemStack missile = new ItemStack(ModItems.MISSILE.get());
        // Tier, warhead and propulsion are written onto the stack through MissileData, so one item
        // type carries every combination.
        MissileData.write(missile, tier, warhead, propulsion);
        giveToPlayer(player, missile);

        m_6596_();
    }

    /** 合成方块：扣材料后直接给玩家对应方块物品。若缺材料则静默不做任何事。 */
    public void craftBlock(Player player) {
        // Same order as the missile path: check, remove materials, then give the type's result
        // stack.
        if (player == null || !canCraftBlockFor(player)) return;

        CraftableBlockType type = CraftableBlockType.byIndex(selectedBlockType);
        consumeRequirement(player, type.getRequirement());
        giveToPlayer(player, type.createResult());

        m_6596_();
    }

    // ==================== 服务端 Tick ====================

    public static void serverTick(Level level, BlockPos pos, BlockState state, AssemblyTableBlockEntity be) {
        // 暂无持续逻辑
    }

    // ==================== NBT 持久化 ====================

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("SelTier", selectedTier);
        tag.m_128405_("SelWarhead", selectedWarhead);
        tag.m_128405_("SelPropulsion", selectedPropulsion);
        tag.m_128405_("SelBlockType", selectedBlockType);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Missing keys read as 0, so a tag without these entries falls back to the first choice of
        // each list.
        selectedTier = tag.m_128451_("SelTier");
        selectedWarhead = tag.m_128451_("SelWarhead");
        selectedPropulsion = tag.m_128451_("SelPropulsion");
        selectedBlockType = tag.m_128451_("SelBlockType");
    }

    // ==================== MenuProvider ====================

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.missilemod.assembly_table");
    }

    @Override
    @Nullable
    public AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player) {
        // Binds the opening player so the derived data slots evaluate that player's inventory;
        // each menu opening replaces the binding, and it is not saved.
        this.currentPlayer = player;
        return new AssemblyTableMenu(windowId, inventory, this, data);
    }

    public ContainerData getData() {
        return data;
    }
}
