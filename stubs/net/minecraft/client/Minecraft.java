// Stand-in for Minecraft's client: its player, the open screen in a GUI-scaled window of 960 x 540, and its chat.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Map<UUID, Minecraft> CLIENTS = new HashMap<>();
    private static Minecraft instance;

    private final MinecraftServer server;
    public final LocalPlayer f_91074_;
    public final Font font = new Font();
    public final int width = 960, height = 540;
    public Screen screen;
    /** Receives each chat and action-bar line sent to this client's player. */
    public Consumer<String> chatListener = line -> {};

    /** A client of the integrated server for the player with this profile; it becomes the current one. */
    public Minecraft(MinecraftServer server, GameProfile profile) {
        this.server = server;
        f_91074_ = new LocalPlayer(new Level(true), profile);
        CLIENTS.put(profile.getId(), this);
        instance = this;
    }

    public MinecraftServer getSingleplayerServer() { return server; }

    public static Minecraft m_91087_() { return instance; }

    /** The client of that player, or null. */
    public static Minecraft clientOf(UUID player) { return CLIENTS.get(player); }

    /** Makes this the client the player in front of the screen acts through. */
    public void makeCurrent() { instance = this; }

    public void m_91152_(Screen next) {
        screen = next;
        if (next != null) next.init(this, width, height);
    }
}
