/*
 * Looks the player up through Bukkit by reflection and, when Bukkit returns them, dispatches a
 * command carrying the task type and amount with that player as sender. Any throwable, including a
 * missing class, is swallowed.
 */
package nl.caltevel.farmer;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Forwards quest signals to a Bukkit-side command when Bukkit is present; does nothing otherwise. */
public final class CoreQuestBridge {
    public static void signal(ServerPlayer player, String taskType, int amount) {
        try {
            Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
            Object online = bukkit.getMethod("getPlayer", UUID.class).invoke(null, player.m_20148_());
            if (online != null) bukkit.getMethod("dispatchCommand", Class.forName("org.bukkit.command.CommandSender"), String.class).invoke(null, online, "gzfarmerbridge " + taskType + " " + amount);
        } catch (Throwable ignored) {}
    }
    private CoreQuestBridge() {}
}
