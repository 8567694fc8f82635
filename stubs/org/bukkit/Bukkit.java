// Stand-in for Bukkit's Bukkit server facade: a small working replacement with static state only.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.CraftOfflinePlayer;
import org.bukkit.craftbukkit.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

public final class Bukkit {
    /**
     * Runs no command: prints the line and returns true for any input, where Bukkit returns false
     * for an unknown command.
     */
    private static final BiPredicate<CommandSender, String> DEFAULT_HANDLER = (sender, commandLine) -> {
        System.out.println("[Bukkit] " + sender.getName() + " issued server command: /" + commandLine);
        return true;
    };

    private static final PluginManager PLUGIN_MANAGER = new PluginManager();
    private static final ServicesManager SERVICES_MANAGER = new ServicesManager();
    private static final Map<UUID, Player> ONLINE_PLAYERS = new ConcurrentHashMap<>();
    private static volatile BiPredicate<CommandSender, String> commandHandler = DEFAULT_HANDLER;

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return PLUGIN_MANAGER;
    }

    public static ServicesManager getServicesManager() {
        return SERVICES_MANAGER;
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = ONLINE_PLAYERS.get(id);
        return online != null ? online : new CraftOfflinePlayer(id);
    }

    public static Player getPlayer(UUID id) {
        return id == null ? null : ONLINE_PLAYERS.get(id);
    }

    /** A player joins the Bukkit side (host use). */
    public static Player addPlayer(UUID id, String name) {
        Player player = new CraftPlayer(id, name);
        ONLINE_PLAYERS.put(id, player);
        return player;
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return commandHandler.test(sender, commandLine);
    }

    /** Replaces the command handler (host and tests use this). */
    public static void setCommandHandler(BiPredicate<CommandSender, String> handler) {
        commandHandler = Objects.requireNonNull(handler, "handler");
    }
}
