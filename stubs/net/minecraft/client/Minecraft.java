// Stand-in for Minecraft (the host, not served here): the client singleton with the player,
// level, camera, font, options, open screen and what the crosshair points at.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    /** How far the crosshair reaches for an entity outside creative mode. */
    private static final double ENTITY_REACH = 3.0D;
    private static Minecraft instance;

    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(f_91063_.m_109153_());
    public final int guiWidth;
    public final int guiHeight;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public HitResult f_91077_;
    public Screen f_91080_;

    public Minecraft(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Opens the screen at the GUI-scaled window size; null closes the open one. */
    public void m_91152_(Screen screen) {
        // The old screen gets no removed call here, and null with no level open gives no title
        // screen, unlike the game.
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, guiWidth, guiHeight);
        }
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** What the crosshair points at, as the game picks it each frame: an entity within reach, or nothing. */
    public void pick(float partialTick) {
        f_91077_ = null;
        if (f_91074_ == null || f_91073_ == null) {
            return;
        }
        Vec3 eye = f_91074_.m_20299_(partialTick);
        Vec3 reach = f_91074_.m_20252_(partialTick).m_82490_(ENTITY_REACH);
        // Every entity is accepted here, unlike the game's filter, which skips spectators and
        // entities that cannot be picked.
        f_91077_ = ProjectileUtil.m_37287_(f_91074_, eye, eye.m_82549_(reach), f_91074_.m_20191_().m_82369_(reach).m_82400_(1.0D),
                entity -> true, ENTITY_REACH * ENTITY_REACH);
    }
}
