// Stand-in for Bukkit's CommandSender: a small working replacement.
package org.bukkit.command;

public interface CommandSender {
    String getName();
}
