// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** What a block does; the defaults are those of a plain full block. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    public boolean m_7899_(BlockState state) {
        return false;
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
    }

    /** By default a block entity goes away when its block is replaced by another block. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (this instanceof EntityBlock && !newState.m_60713_(state.m_60734_())) {
            level.removeBlockEntityAt(pos);
        }
    }

    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                        boolean isMoving) {
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public static class Properties {
        private MapColor mapColor = MapColor.NO_COLOR;
        private float explosionResistance;
        private boolean air;
        /**
         * This flag starts true for every block, whereas vanilla's default conductor test asks
         * whether the state's collision shape is a full block; here only asAir and notConductor
         * turn it off.
         */
        private boolean conductor = true;

        private Properties() {
        }

        public static Properties m_284310_() {
            return new Properties();
        }

        public static Properties m_60926_(BlockBehaviour block) {
            Properties from = block.properties;
            Properties copy = new Properties();
            copy.mapColor = from.mapColor;
            copy.explosionResistance = from.explosionResistance;
            copy.air = from.air;
            copy.conductor = from.conductor;
            return copy;
        }

        public Properties m_284180_(MapColor color) {
            this.mapColor = color;
            return this;
        }

        /** The destroy time is not kept: nothing mines blocks here. */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        // Sound, light and occlusion are not kept: nothing plays, lights or culls blocks here.
        public Properties m_60918_(SoundType soundType) {
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
            return this;
        }

        public Properties m_60955_() {
            return this;
        }

        /** Marks the host's air block. */
        public Properties asAir() {
            this.air = true;
            this.conductor = false;
            return this;
        }

        /** Redstone does not pass through this block. */
        public Properties notConductor() {
            this.conductor = false;
            return this;
        }

        public MapColor mapColor() {
            return mapColor;
        }

        public float explosionResistance() {
            return explosionResistance;
        }

        public boolean isAir() {
            return air;
        }

        public boolean isConductor() {
            return conductor;
        }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        public boolean m_60713_(Block block) {
            return owner == block;
        }

        public Block m_60734_() {
            return owner;
        }

        public boolean m_60795_() {
            return owner.properties().isAir();
        }

        public MapColor m_284242_(BlockGetter level, BlockPos pos) {
            return owner.properties().mapColor();
        }

        /** Solid for redstone: passes the direct signals that reach it on to its neighbours. */
        public boolean isConductor() {
            // Unlike vanilla, which only tests the Properties' conductor predicate, this reads a
            // fixed per-block flag and also refuses any block whose m_7899_ is true for this
            // state.
            return owner.properties().isConductor() && !owner.m_7899_((BlockState) this);
        }
    }
}
