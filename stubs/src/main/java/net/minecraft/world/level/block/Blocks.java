// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/** The vanilla blocks the mod and the host name; plain blocks (no fluid, fire spread or growth). */
public final class Blocks {
    private static final MapColor STONE_GREY = new MapColor(0x707070);
    private static final MapColor GRASS_GREEN = new MapColor(0x7FB238);
    private static final MapColor FIRE_RED = new MapColor(0xFF0000);

    /** AIR */
    public static final Block f_50016_ = new Block(Properties.m_284310_().asAir().m_60955_());
    /** STONE */
    public static final Block f_50069_ = new Block(Properties.m_284310_().m_284180_(STONE_GREY).m_60913_(1.5F, 6.0F));
    /** GRASS_BLOCK */
    public static final Block f_50440_ = new Block(Properties.m_284310_().m_284180_(GRASS_GREEN).m_60913_(0.6F, 0.6F));
    /** LAVA */
    public static final Block f_49991_ = new Block(Properties.m_284310_().m_284180_(FIRE_RED).m_60913_(100.0F, 100.0F)
        .m_60953_(state -> 15).m_60955_().notConductor());
    /** FIRE */
    public static final Block f_50083_ = new Block(Properties.m_284310_().m_284180_(FIRE_RED).m_60913_(0.0F, 0.0F)
        .m_60953_(state -> 15).m_60955_().notConductor());
    /** TNT */
    public static final Block f_50077_ = new TntBlock(Properties.m_284310_().m_284180_(FIRE_RED).m_60913_(0.0F, 0.0F));
    /** REDSTONE_BLOCK: a signal source of 15 on every side. */
    public static final Block f_50330_ = new Block(Properties.m_284310_().m_284180_(FIRE_RED).m_60913_(5.0F, 6.0F)) {
        @Override
        public boolean m_7899_(BlockState state) {
            return true;
        }

        @Override
        public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
            return 15;
        }
    };

    private Blocks() {
    }
}
