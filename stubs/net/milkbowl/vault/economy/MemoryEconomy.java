// Stand-in for an economy plugin registered with Vault: a small in-memory working replacement.
package net.milkbowl.vault.economy;

import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.OfflinePlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MemoryEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    @Override
    public synchronized double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    @Override
    public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (!(amount >= 0)) {
            return new EconomyResponse(ResponseType.FAILURE);
        }
        if (amount > balance) {
            return new EconomyResponse(ResponseType.FAILURE);
        }
        balances.put(player.getUniqueId(), balance - amount);
        return new EconomyResponse(ResponseType.SUCCESS);
    }

    @Override
    public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (!(amount >= 0)) {
            return new EconomyResponse(ResponseType.FAILURE);
        }
        balances.put(player.getUniqueId(), balance + amount);
        return new EconomyResponse(ResponseType.SUCCESS);
    }
}
