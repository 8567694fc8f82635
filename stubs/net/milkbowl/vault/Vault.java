// Stand-in for the Vault plugin object: a small working replacement.
package net.milkbowl.vault;

import org.bukkit.plugin.Plugin;

public class Vault implements Plugin {
    @Override
    public String getName() {
        return "Vault";
    }
}
