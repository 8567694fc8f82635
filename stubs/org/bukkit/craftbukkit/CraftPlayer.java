// Stand-in for the Bukkit server's online player implementation: a small working replacement.
package org.bukkit.craftbukkit;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

import java.util.Objects;
import java.util.UUID;

public final class CraftPlayer implements Player {
    private final UUID id;
    private final String name;

    public CraftPlayer(UUID id, String name) {
        this.id = Objects.requireNonNull(id, "id");
        this.name = name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /** Equal to any player object (online or offline) with the same id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof OfflinePlayer other && id.equals(other.getUniqueId());
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
