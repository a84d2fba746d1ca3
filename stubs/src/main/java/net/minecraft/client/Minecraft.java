// Stand-in for Minecraft's client: only what the mod calls, plus the host's entry points to play
// the player's part (tick, frame, typed line, key press, click). No rendering: a frame is a
// recording of what the HUD, the gizmo pass and the open screen drew.
package net.minecraft.client;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.resources.ClientResourceManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.tutorial.Tutorial;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static volatile Minecraft instance;

    public final Options options;
    public final Font font;
    public final Gui gui;
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public final LevelRenderer levelRenderer = new LevelRenderer(this);

    private final Path gameDirectory;
    private final Window window;
    private final SoundManager soundManager = new SoundManager();
    private final LanguageManager languageManager;
    private final ToastManager toastManager = new ToastManager();
    private final Tutorial tutorial;
    private final CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();
    private final FabricClientCommandSource commandSource;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final List<String> sentChat = new ArrayList<>();
    private IntegratedServer singleplayerServer;
    private ClientPacketListener connection;
    private double mouseX;
    private double mouseY;
    private int heldButton = -1;

    /** Host: builds the client (options, window, GUI); the client main does this once per JVM. */
    public Minecraft(Path gameDirectory) {
        if (instance != null) {
            throw new IllegalStateException("The client was already built");
        }
        instance = this;
        this.gameDirectory = gameDirectory;
        this.options = new Options(gameDirectory);
        this.font = new Font();
        this.gui = new Gui(this);
        this.window = new Window(854, 480, "Minecraft");
        this.languageManager = new LanguageManager(options);
        this.tutorial = new Tutorial(toastManager);
        ChatComponent chat = gui.hud.getChat();
        this.commandSource = new FabricClientCommandSource() {
            @Override
            public void sendFeedback(Component message) {
                chat.addClientSystemMessage(message);
            }

            @Override
            public void sendError(Component message) {
                chat.addClientSystemMessage(message.copy().withStyle(ChatFormatting.RED));
            }
        };
        MutableComponent.keybindResolver = Minecraft::keyName;
        resizeGui();
    }

    /** The key bound to the mapping of that name, or the translated name when there is none. */
    private static String keyName(String mappingName) {
        for (KeyMapping mapping : KeyMapping.all()) {
            if (mapping.getName().equals(mappingName)) {
                return mapping.getTranslatedKeyMessage().getString();
            }
        }
        return Language.getInstance().getOrDefault(mappingName);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public Path getGameDirectory() {
        return gameDirectory;
    }

    /** Queues the task for the client thread; queued tasks run at the start of the next client tick. */
    public void execute(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /** Picks the GUI scale for the window (options, 0 for the largest that fits) and lays the open screen out again. */
    public void resizeGui() {
        window.setGuiScale(window.calculateScale(options.guiScale().get()));
        Screen screen = gui.screen();
        if (screen != null) {
            screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Whether the entity is drawn with a glowing outline: here, when it has the glowing tag. */
    public boolean shouldEntityAppearGlowing(Entity entity) {
        return entity.isCurrentlyGlowing();
    }

    public void toggleFullscreen() {
        window.toggleFullScreen();
    }

    // ---- host: resources and world ----

    /**
     * Host: (re)loads the client resources from the class path: the language files of the
     * selected language over en_us, the sounds.json files, then the registered reload listeners.
     */
    public void reloadResources() {
        ClientResourceManager resources = new ClientResourceManager(Minecraft.class.getClassLoader());
        Map<String, String> table = new HashMap<>();
        List<String> codes = new ArrayList<>(List.of(LanguageManager.DEFAULT));
        if (!languageManager.getSelected().equals(LanguageManager.DEFAULT)) {
            codes.add(languageManager.getSelected());
        }
        Map<String, List<JsonObject>> sounds = new LinkedHashMap<>();
        for (String namespace : resources.getNamespaces()) {
            for (String code : codes) {
                for (JsonObject file : readJson(resources, Identifier.fromNamespaceAndPath(namespace, "lang/" + code + ".json"))) {
                    file.entrySet().forEach(entry -> table.put(entry.getKey(), entry.getValue().getAsString()));
                }
            }
            List<JsonObject> soundFiles = readJson(resources, Identifier.fromNamespaceAndPath(namespace, "sounds.json"));
            if (!soundFiles.isEmpty()) {
                sounds.put(namespace, soundFiles);
            }
        }
        Language.inject(Language.of(table));
        soundManager.reload(sounds);
        for (ResourceManagerReloadListener listener : ResourceLoader.get(PackType.CLIENT_RESOURCES).reloaders()) {
            listener.onResourceManagerReload(resources);
        }
    }

    private static List<JsonObject> readJson(ClientResourceManager resources, Identifier id) {
        List<JsonObject> files = new ArrayList<>();
        for (Resource resource : resources.getResourceStack(id)) {
            try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                files.add(JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Skipping unreadable resource {}", id, e);
            }
        }
        return files;
    }

    /** Host: chooses the game language and reloads the resources (language files, reload listeners). */
    public void setLanguage(String code) {
        languageManager.setSelected(code);
        options.save();
        reloadResources();
    }

    /**
     * Host: opens the single-player world: an integrated server with the overworld, the nether
     * and the end, one server player at the overworld spawn and the local player with the same
     * UUID and position, whose system messages land in this client's chat.
     */
    public void openWorld(String playerName) {
        IntegratedServer server = new IntegratedServer(gameDirectory.resolve("saves").resolve("world"));
        ServerLevel overworld = server.overworld();
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8));
        ServerPlayer serverPlayer = new ServerPlayer(server, overworld, uuid, playerName);
        BlockPos spawn = overworld.getRespawnData().pos();
        serverPlayer.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        serverPlayer.setChatSink(gui.hud.getChat()::addMessage);
        ClientLevel clientLevel = new ClientLevel(overworld);
        LocalPlayer localPlayer = new LocalPlayer(clientLevel, serverPlayer);
        clientLevel.setLocalPlayer(localPlayer);
        server.getPlayerList().placeNewPlayer(serverPlayer);
        ClientPlayNetworking.connect(serverPlayer);
        this.singleplayerServer = server;
        this.connection = new ClientPacketListener();
        this.connection.setOnlinePlayers(server.playerProfiles());
        this.level = clientLevel;
        this.player = localPlayer;
        this.gameMode = new MultiPlayerGameMode(this);
        tutorial.start();
    }

    /**
     * Host: the player goes to (x, y, z) in another dimension: the server player moves there, and
     * the client takes that dimension's level with a new local player in it, as on a respawn.
     */
    public void changeDimension(ResourceKey<Level> dimension, double x, double y, double z) {
        ServerPlayer serverPlayer = player.serverPlayer();
        serverPlayer.teleportTo(singleplayerServer.getLevel(dimension), x, y, z);
        ClientLevel clientLevel = new ClientLevel(serverPlayer.level());
        LocalPlayer localPlayer = new LocalPlayer(clientLevel, serverPlayer);
        clientLevel.setLocalPlayer(localPlayer);
        this.level = clientLevel;
        this.player = localPlayer;
    }

    /** Host: stops the integrated server (SERVER_STOPPING), saves the options and closes the window. */
    public void stop() {
        if (singleplayerServer != null) {
            singleplayerServer.stopServer();
        }
        options.save();
        window.close();
    }

    public CommandDispatcher<FabricClientCommandSource> getClientCommands() {
        return clientCommands;
    }

    // ---- host: ticks and frames ----

    /** Host: the player resizes the window (SDL keeps it within its limits); the GUI is laid out again. */
    public void resizeWindow(int width, int height) {
        window.setWindowSize(width, height);
        resizeGui();
    }

    /** Host: one server tick, then one client tick. */
    public void runTick() {
        if (singleplayerServer != null) {
            singleplayerServer.tickServer();
        }
        tick();
    }

    /** Host: one client tick: queued tasks, the player's item cooldowns, the crosshair target, key mappings, then END_CLIENT_TICK. */
    public void tick() {
        runTasks();
        if (player != null) {
            player.syncWithServer();
            player.getCooldowns().tick();
            hitResult = pickBlock();
        }
        if (singleplayerServer != null && connection != null) {
            connection.setOnlinePlayers(singleplayerServer.playerProfiles());
        }
        while (options.keyDrop.consumeClick()) {
            if (player != null && gameMode != null && gui.screen() == null) {
                gameMode.dropItem(player, false);
            }
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** The block face the crosshair rests on: the first non-air block along the view within reach, else null. */
    private HitResult pickBlock() {
        Vec3 eye = player.getEyePosition();
        Vec3 view = player.getViewVector(1.0F);
        double[] from = {eye.x, eye.y, eye.z};
        double[] step = {view.x, view.y, view.z};
        int[] cell = {(int) Math.floor(eye.x), (int) Math.floor(eye.y), (int) Math.floor(eye.z)};
        // Walks the cells the ray crosses, in order; crossing a boundary enters through the face
        // that looks back at the eye.
        double[] boundary = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            boundary[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY
                    : (cell[axis] + (step[axis] > 0 ? 1 : 0) - from[axis]) / step[axis];
        }
        while (true) {
            int axis = boundary[0] < boundary[1] ? (boundary[0] < boundary[2] ? 0 : 2) : (boundary[1] < boundary[2] ? 1 : 2);
            double distance = boundary[axis];
            if (distance > BLOCK_REACH) {
                return null;
            }
            cell[axis] += step[axis] > 0 ? 1 : -1;
            boundary[axis] += Math.abs(1 / step[axis]);
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (!level.getBlockState(pos).isAir()) {
                Direction face = ENTRY_FACES[axis][step[axis] > 0 ? 0 : 1];
                return new BlockHitResult(eye.add(view.scale(distance)), face, pos);
            }
        }
    }

    private static final double BLOCK_REACH = 4.5;
    private static final Direction[][] ENTRY_FACES = {
            {Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};

    private void runTasks() {
        while (true) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    /**
     * Host: one frame. The gizmo pass (LevelRenderEvents.BEFORE_GIZMOS) and the HUD elements run
     * while a world is open, then the open screen draws. Returns the recording.
     */
    public GuiGraphicsExtractor renderFrame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        DeltaTracker delta = DeltaTracker.fixed(1.0F);
        if (level != null) {
            LevelRenderContext context = new LevelRenderContext() {
            };
            graphics.setGizmos(Gizmos.collect(() -> LevelRenderEvents.BEFORE_GIZMOS.invoker().beforeGizmos(context)));
            HudElementRegistry.render(graphics, delta);
        }
        Screen screen = gui.screen();
        if (screen != null) {
            screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, delta.getGameTimeDeltaPartialTick(false));
            ScreenEvents.afterRender(screen).invoker().afterRender(screen, graphics, (int) mouseX, (int) mouseY,
                    delta.getGameTimeDeltaPartialTick(false));
        }
        return graphics;
    }

    // ---- host: what the player types and presses ----

    /**
     * Host: a line typed into chat. "/..." runs as a command (client commands first, then the
     * server's); other text is sent as chat unless an ALLOW_CHAT listener stops it.
     */
    public void typeLine(String line) {
        if (line.isBlank()) {
            return;
        }
        if (line.startsWith("/")) {
            runCommand(line.substring(1));
            return;
        }
        if (!ClientSendMessageEvents.ALLOW_CHAT.invoker().allowSendChatMessage(line)) {
            return;
        }
        sentChat.add(line);
        String name = player != null ? player.getName().getString() : "Player";
        gui.hud.getChat().addMessage(Component.literal("<" + name + "> " + line));
    }

    private void runCommand(String command) {
        String root = command.split(" ", 2)[0];
        ChatComponent chat = gui.hud.getChat();
        if (clientCommands.getRoot().getChild(root) != null) {
            try {
                clientCommands.execute(command, commandSource);
            } catch (CommandSyntaxException e) {
                chat.addClientSystemMessage(Component.literal(e.getMessage()).withStyle(ChatFormatting.RED));
            } catch (RuntimeException e) {
                LOGGER.error("Command /{} failed", command, e);
                chat.addClientSystemMessage(Component.literal("Command failed (see the log)").withStyle(ChatFormatting.RED));
            }
            return;
        }
        // The server has no commands of its own here.
        chat.addClientSystemMessage(Component.literal("No such command: /" + command)
                .withStyle(ChatFormatting.RED));
    }

    /** Host: the chat lines the player has sent (not commands). */
    public List<String> sentChat() {
        return List.copyOf(sentChat);
    }

    /**
     * Host: clicks the chat message at {@code index} (negative counts from the newest): runs the
     * command of its first RunCommand click event as if typed. Returns false when it has none.
     */
    public boolean clickChatMessage(int index) {
        List<Component> messages = gui.hud.getChat().messages();
        Component message = messages.get(index < 0 ? messages.size() + index : index);
        AtomicReference<String> command = new AtomicReference<>();
        message.visitStyled((style, text) -> {
            if (command.get() == null && style.getClickEvent() instanceof ClickEvent.RunCommand run) {
                command.set(run.command());
            }
        });
        if (command.get() == null) {
            return false;
        }
        typeLine(command.get().startsWith("/") ? command.get() : "/" + command.get());
        return true;
    }

    /**
     * Host: a key press by SDL scancode. With a screen open it goes to the screen; otherwise it
     * clicks the key mappings bound to it (F11 toggles fullscreen).
     */
    public void pressKey(int scancode) {
        KeyEvent event = KeyEvent.ofScancode(scancode);
        Screen screen = gui.screen();
        if (screen != null) {
            if (ScreenKeyboardEvents.allowKeyPress(screen).invoker().allowKeyPress(screen, event)) {
                screen.keyPressed(event);
            }
            return;
        }
        if (scancode == KeyEvent.SCANCODE_F11) {
            toggleFullscreen();
            return;
        }
        KeyMapping.click(scancode);
    }

    /** Host: characters typed (they reach the focused widget of the open screen). */
    public void typeText(String text) {
        Screen screen = gui.screen();
        if (screen == null) {
            return;
        }
        for (char c : text.toCharArray()) {
            screen.charTyped(c);
        }
    }

    /** Host: moves the cursor (GUI-scaled coordinates); while a button is held it drags. */
    public void moveMouse(double x, double y) {
        double dx = x - mouseX;
        double dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        Screen screen = gui.screen();
        if (screen != null && heldButton >= 0) {
            screen.mouseDragged(new MouseButtonEvent(x, y, heldButton), dx, dy);
        }
    }

    /**
     * Host: presses a mouse button at (x, y). With a screen open it goes to the screen; without
     * one, the right button uses the held item (on the targeted block when there is one).
     */
    public void pressMouse(double x, double y, int button) {
        moveMouse(x, y);
        heldButton = button;
        Screen screen = gui.screen();
        if (screen != null) {
            MouseButtonEvent event = new MouseButtonEvent(x, y, button);
            if (ScreenMouseEvents.allowMouseClick(screen).invoker().allowMouseClick(screen, event)) {
                screen.mouseClicked(event, false);
            }
        } else if (button == 1 && player != null && gameMode != null) {
            startUseItem();
        }
    }

    /**
     * Each hand in turn: on the targeted block first, then in the air, until one does something.
     * An item still cooling down is not used.
     */
    private void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.getCooldowns().isOnCooldown(player.getItemInHand(hand))) {
                continue;
            }
            if (hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK
                    && gameMode.useItemOn(player, hand, blockHit) != InteractionResult.PASS) {
                return;
            }
            if (gameMode.useItem(player, hand) != InteractionResult.PASS) {
                return;
            }
        }
    }

    /** Host: releases a mouse button at (x, y). */
    public void releaseMouse(double x, double y, int button) {
        moveMouse(x, y);
        heldButton = -1;
        Screen screen = gui.screen();
        if (screen != null) {
            screen.mouseReleased(new MouseButtonEvent(x, y, button));
        }
    }

    /** Host: press and release at the same place. */
    public void click(double x, double y, int button) {
        pressMouse(x, y, button);
        releaseMouse(x, y, button);
    }

    /** Host: scrolls the wheel at (x, y) on the open screen. */
    public void scroll(double x, double y, double amount) {
        moveMouse(x, y);
        Screen screen = gui.screen();
        if (screen != null) {
            screen.mouseScrolled(x, y, 0.0, amount);
        }
    }
}
