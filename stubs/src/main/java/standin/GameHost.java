// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): the host. It loads the
// mod as Forge's loader would, then plays one single-player session: a server level and a client
// level with a player on each side, ticking, right-clicks, scrolling, key presses and screen input.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.lwjgl.glfw.GLFW;

public final class GameHost {
    private static final List<String> STAND_IN_PACKAGES = List.of("net/minecraft/", "net/minecraftforge/", "com/mojang/", "standin/", "example/");
    private static GameHost current;
    private static Object mod;
    public static final IEventBus MOD_BUS = new EventBus();
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();

    public final Minecraft minecraft = new Minecraft();
    public final Level server = new Level(false);
    public final ClientLevel client = new ClientLevel();
    public final ServerPlayer serverPlayer = new ServerPlayer(server);
    public final LocalPlayer player = new LocalPlayer(client);

    private GameHost() {
        server.clientCopy = client;
        minecraft.f_91074_ = player;
        minecraft.f_91073_ = client;
        setPermissionLevel(2);
        minecraft.m_91106_().registerSound(new ResourceLocation("minecraft", "ambient.cave"), 100);
        minecraft.m_91106_().registerSound(new ResourceLocation("minecraft", "music_disc.cat"), 200);
    }

    public static GameHost current() { return current; }

    /** Loads the mod once per JVM (game folder: gameDir), then starts a new session with a new world. */
    public static synchronized GameHost start(Path gameDir) throws Exception {
        if (current != null) current.close();
        current = new GameHost();
        if (mod == null) load(gameDir);
        return current;
    }

    public static Object mod() { return mod; }

    private static void load(Path gameDir) throws Exception {
        FMLPaths.GAMEDIR.set(gameDir);
        ModList.get().add("minecraft", "Minecraft");
        URL toml = GameHost.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        String text;
        try (InputStream in = toml.openStream()) { text = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        String modId = tomlValue(text, "modId");
        ModList.get().add(modId, tomlValue(text, "displayName"));

        Path root = Path.of(toml.toURI()).getParent().getParent();
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '/');
                if (STAND_IN_PACKAGES.stream().anyMatch(name::startsWith)) continue;
                Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, GameHost.class.getClassLoader());
                Mod m = type.getAnnotation(Mod.class);
                if (m != null && m.value().equals(modId)) modClass = type;
                if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(type);
            }
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class in " + root);

        FMLJavaModLoadingContext.get().setModEventBus(MOD_BUS);
        mod = modClass.getConstructor().newInstance();
        for (Class<?> type : subscribers) {
            Mod.EventBusSubscriber s = type.getAnnotation(Mod.EventBusSubscriber.class);
            // Only the dist is checked here, whereas Forge's loader also skips subscribers whose
            // modid names another mod.
            if (!Arrays.asList(s.value()).contains(Dist.CLIENT)) continue;
            (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(type);
        }
        ForgeRegistries.ALL.forEach(registry -> MOD_BUS.post(new RegisterEvent(registry.getRegistryKey())));
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        MOD_BUS.post(keys);
        KEY_MAPPINGS.addAll(keys.getMappings());
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        MOD_BUS.post(common);
        common.runWork();
        FMLClientSetupEvent clientSetup = new FMLClientSetupEvent();
        MOD_BUS.post(clientSetup);
        clientSetup.runWork();
    }

    private static String tomlValue(String toml, String key) {
        Matcher m = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        if (!m.find()) throw new IllegalStateException("mods.toml has no " + key);
        return m.group(1);
    }

    // ---- the world ----

    public void setPermissionLevel(int level) {
        serverPlayer.setPermissionLevel(level);
        player.setPermissionLevel(level);
    }

    public void placeBlock(BlockPos pos, Block block) {
        BlockState state = block.m_49966_();
        server.setBlock(pos, state);
        client.setBlock(pos, state);
        server.m_7260_(pos, state, state, 3);
    }

    public void breakBlock(BlockPos pos) {
        server.removeBlock(pos);
        client.removeBlock(pos);
    }

    /** Each side gets its own stack of the item. */
    public void hold(InteractionHand hand, Item item) {
        serverPlayer.setItemInHand(hand, item == null ? ItemStack.f_41583_ : new ItemStack(item));
        player.setItemInHand(hand, item == null ? ItemStack.f_41583_ : new ItemStack(item));
    }

    public void moveTo(Vec3 pos) {
        serverPlayer.setPos(pos);
        player.setPos(pos);
    }

    public void look(Vec3 direction) {
        serverPlayer.setLook(direction);
        player.setLook(direction);
    }

    public void sneak(boolean sneaking) {
        serverPlayer.setSneaking(sneaking);
        player.setSneaking(sneaking);
    }

    /** Right-click on a block, on the client and then on the server. */
    public void useOnBlock(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(pos, false);
        minecraft.f_91077_ = hit;
        for (Player p : List.of(player, serverPlayer)) {
            Level level = p.m_9236_();
            BlockState state = level.m_8055_(pos);
            InteractionResult result = InteractionResult.PASS;
            // Only the main hand decides here, whereas the game skips the block's use when
            // sneaking with an item in either hand.
            if (!(p.m_6144_() && !p.m_21205_().m_41619_())) {
                result = state.m_60734_().m_6227_(state, level, pos, p, InteractionHand.MAIN_HAND, hit);
            }
            // Unlike the game, a useOn that passes is not followed by the item's use here, and the
            // off hand is never tried.
            if (!result.m_19077_() && !p.m_21205_().m_41619_()) {
                p.m_21205_().m_41720_().m_6225_(new UseOnContext(p, InteractionHand.MAIN_HAND, hit));
            }
        }
    }

    /** Right-click with the crosshair on nothing, on the client and then on the server. */
    public void useInAir() {
        minecraft.f_91077_ = new BlockHitResult(new BlockPos(0, 0, 0), true);
        for (Player p : List.of(player, serverPlayer)) {
            if (!p.m_21205_().m_41619_()) p.m_21205_().m_41720_().m_7203_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
        }
    }

    /** Mouse wheel outside screens. */
    public boolean scroll(double delta) {
        return MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta));
    }

    public void press(KeyMapping key) { key.press(); }

    // ---- time ----

    /** One game tick: block entity tickers on both sides, the open menu's check, the client tick and a frame. */
    public void tick() {
        server.tickBlockEntities();
        client.tickBlockEntities();
        if (serverPlayer.containerMenu != null) {
            if (!serverPlayer.containerMenu.m_6875_(serverPlayer)) {
                serverPlayer.containerMenu = null;
                player.containerMenu = null;
                if (minecraft.f_91080_ instanceof AbstractContainerScreen<?>) minecraft.setScreen(null);
            } else if (!(minecraft.f_91080_ instanceof AbstractContainerScreen<?>)) {
                serverPlayer.containerMenu = null;
            }
        }
        minecraft.runTick();
        minecraft.renderFrame();
    }

    /** Ticks at the game's rate (20 a second) for the given time, so the audio threads run alongside. */
    public void run(double seconds) throws InterruptedException {
        for (int i = 0; i < Math.round(seconds * 20); i++) {
            tick();
            Thread.sleep(50);
        }
    }

    // ---- the open screen ----

    public void click(int x, int y) {
        minecraft.mouseX = x;
        minecraft.mouseY = y;
        minecraft.f_91080_.m_6375_(x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_6348_(x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    public void scrollScreen(int x, int y, double delta) { minecraft.f_91080_.m_6050_(x, y, delta); }

    /** Types text into the focused field; '\b' is backspace. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            if (c == '\b') minecraft.f_91080_.m_7933_(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
            else minecraft.f_91080_.charTyped(c);
        }
    }

    public void key(int keyCode) { minecraft.f_91080_.m_7933_(keyCode, 0, 0); }

    public void screenshot(Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        ImageIO.write(minecraft.renderFrame(), "png", file.toFile());
    }

    /**
     * The client leaves the world: the screen closes and the client's logging-out event is posted.
     * The server's own logout event does not reach a client connected to a remote server.
     */
    public void close() {
        minecraft.setScreen(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        if (current == this) current = null;
    }
}
