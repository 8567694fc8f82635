// Stand-in for the Bukkit server's offline player implementation: a small working replacement.
package org.bukkit.craftbukkit;

import org.bukkit.OfflinePlayer;

import java.util.Objects;
import java.util.UUID;

public class CraftOfflinePlayer implements OfflinePlayer {
    private final UUID id;

    public CraftOfflinePlayer(UUID id) {
        this.id = Objects.requireNonNull(id, "id");
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }
}
