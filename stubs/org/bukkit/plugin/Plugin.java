// Stand-in for Bukkit's Plugin: a small working replacement.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
