// Stand-in for Bukkit's OfflinePlayer: a small working replacement.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
}
