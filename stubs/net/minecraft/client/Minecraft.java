// Stand-in for the Minecraft client, the host: its resources, player, level and screen; ticks, frames and input come from the host controls.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.ReloadListenerRegistry;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer(new Camera(this));
    private final TextureManager textureManager = new TextureManager();
    private ResourceManager resourceManager;
    private ServerPlayer connection;
    private int mouseX = -1;
    private int mouseY = -1;
    private final int guiWidth = 480;
    private final int guiHeight = 270;

    public static Minecraft getInstance() { return instance; }

    public TextureManager getTextureManager() { return textureManager; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public boolean isPaused() { return screen != null && screen.isPauseScreen(); }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    /** Host: starts the client and loads its resources. */
    public static Minecraft start() {
        instance = new Minecraft();
        instance.reloadResourcePacks();
        return instance;
    }

    /** Host: a resource reload (F3+T): the mods' assets and built-in packs, the language, then the reload listeners. */
    public void reloadResourcePacks() {
        resourceManager = new ResourceManager(PackType.CLIENT_RESOURCES, ResourceManagerHelper.modPacks());
        Language.load(resourceManager);
        for (PreparableReloadListener l : ReloadListenerRegistry.listeners(PackType.CLIENT_RESOURCES)) {
            if (l instanceof ResourceManagerReloadListener r) r.onResourceManagerReload(resourceManager);
        }
    }

    /** Host: joins the server as the named player. */
    public ServerPlayer connect(MinecraftServer server, String name) {
        level = new ClientLevel(server.overworld());
        player = new LocalPlayer(level, name);
        connection = new ServerPlayer(server, name);
        server.getPlayerList().placeNewPlayer(connection);
        return connection;
    }

    public boolean isConnectedAs(ServerPlayer serverPlayer) { return connection != null && connection == serverPlayer; }

    /** Host: the server's player object of this client. */
    public ServerPlayer connection() { return connection; }

    /** Host: one client tick. */
    public void tick() { ClientTickEvent.CLIENT_POST.listeners().forEach(l -> l.tick(this)); }

    /** Host: one frame: the world pass, the HUD, then the open screen. Returns what the GUI drew; the sky's draws are in BufferUploader. */
    public GuiGraphics render() {
        BufferUploader.clearDraws();
        PoseStack pose = new PoseStack();
        WorldRenderEvents.LAST.listeners().forEach(l -> l.onLast(() -> pose));
        GuiGraphics graphics = new GuiGraphics(guiWidth, guiHeight);
        if (level != null && screen == null) ClientGuiEvent.RENDER_HUD.listeners().forEach(l -> l.renderHud(graphics, runs -> 0f));
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0f);
        return graphics;
    }

    /** Host: a key press goes to the open screen, or else to the key mappings. */
    public void pressKey(int key) {
        if (screen != null) screen.keyPressed(key, 0, 0);
        else KeyMapping.click(key);
    }

    /** Host: a left click on the open screen. */
    public void click(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (screen != null) screen.mouseClicked(x, y, 0);
    }

    /** Host: the wheel over the open screen, positive up. */
    public void scroll(int x, int y, double amount) {
        mouseX = x;
        mouseY = y;
        if (screen != null) screen.mouseScrolled(x, y, 0, amount);
    }

    public void openMenu(MenuType<?> type, int containerId, Component title) {
        AbstractContainerMenu menu = type.create(containerId, player.getInventory());
        player.containerMenu = menu;
        setScreen(MenuScreens.create(type, menu, player.getInventory(), title));
    }

    public void receiveMenuData(int containerId, int id, int value) {
        if (player.containerMenu != null && player.containerMenu.containerId == containerId) player.containerMenu.setData(id, value);
    }
}
