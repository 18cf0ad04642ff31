// Stand-in for Minecraft 1.20.1 (the game is not available here): the client: its player, level, screen, font, options, camera and sound manager, the work queued
// for the game thread, and one client tick / one frame as the host drives them.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final GameRenderer f_91063_ = new GameRenderer();
    public final Options f_91066_ = new Options();
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public HitResult f_91077_;
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** Host-only: the cursor, and the last frame drawn. */
    public int mouseX = -1, mouseY = -1;
    public BufferedImage lastFrame;

    public Minecraft() { instance = this; }

    public static Minecraft m_91087_() { return instance; }

    public SoundManager m_91106_() { return soundManager; }

    public void execute(Runnable task) { tasks.add(task); }

    public <T> CompletableFuture<T> m_18691_(Supplier<T> task) {
        CompletableFuture<T> future = new CompletableFuture<>();
        tasks.add(() -> future.complete(task.get()));
        return future;
    }

    /** Host-only: replaces the open screen; the old one is told it was removed. */
    public void setScreen(Screen screen) {
        Screen old = f_91080_;
        f_91080_ = screen;
        if (old != null) old.m_7861_();
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Host-only: one client tick. */
    public void runTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        soundManager.tick();
        if (f_91080_ instanceof AbstractContainerScreen<?> screen) screen.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Host-only: one frame: the world stages, the HUD, then the open screen, onto an image. */
    public BufferedImage renderFrame() {
        if (f_91074_ != null) f_91063_.m_109153_().setup(f_91074_.m_20182_(), f_91074_.m_20154_());
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
        PoseStack pose = new PoseStack();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, pose));
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, pose));
        BufferedImage image = new BufferedImage(GUI_WIDTH, GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image);
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, new Window(GUI_WIDTH, GUI_HEIGHT)));
        if (f_91080_ != null) f_91080_.m_88315_(graphics, mouseX, mouseY, 0.0f);
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
        return lastFrame = image;
    }
}
