// Stand-in for Bukkit's PluginManager: a small working replacement.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {
    private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();

    public Plugin getPlugin(String name) {
        return name == null ? null : plugins.get(name);
    }

    /**
     * Enabling alone makes a plugin findable by name here.
     */
    public void enablePlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }
}
