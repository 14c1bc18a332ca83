// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;

/**
 * The client: one instance, created and set by the host ({@link #setInstance}). The host sets the
 * level and player, shows screens ({@link #showScreen}) and ticks it ({@link #tick}).
 */
public class Minecraft {
    private static Minecraft instance;

    /** level */
    public ClientLevel f_91073_;
    /** player */
    public LocalPlayer f_91074_;
    public final Font font = new Font();
    /** The screen shown now, or null. */
    public Screen screen;
    /** The GUI size screens are laid out in (a 1920x1080 window at GUI scale 4). */
    public int guiWidth = 480;
    public int guiHeight = 270;

    /** The block and item models (loaded by the host at client setup). */
    public final ModelManager models = new ModelManager();

    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(entityModels);
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher =
            new BlockEntityRenderDispatcher(entityModels);

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    public static void setInstance(Minecraft minecraft) {
        instance = minecraft;
    }

    /** getTextureManager */
    public TextureManager m_91097_() {
        return textureManager;
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** getEntityModels */
    public EntityModelSet m_167973_() {
        return entityModels;
    }

    /** getBlockEntityRenderDispatcher */
    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    /** Shows a screen (null: none): the old one is removed, the new one initialised at the GUI size. */
    public void showScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null) {
            old.m_7861_();
        }
        if (next != null) {
            next.init(this, guiWidth, guiHeight);
        }
    }

    /** One client tick: the screen, then the sounds. */
    public void tick() {
        if (screen != null) {
            screen.tick();
        }
        soundManager.tick();
    }
}
