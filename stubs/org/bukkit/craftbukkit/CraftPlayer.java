// Stand-in for the Bukkit server's online player implementation: a small working replacement.
package org.bukkit.craftbukkit;

import org.bukkit.entity.Player;

import java.util.UUID;

public final class CraftPlayer extends CraftOfflinePlayer implements Player {
    private final String name;

    public CraftPlayer(UUID id, String name) {
        super(id);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
