/*
 * Reads, withdraws and deposits a server player's money through a Vault Economy provider purely by
 * reflection, so Bukkit and Vault are needed only at run time. economy() fills the static class
 * and provider fields that balance, withdraw and deposit read, and each of those methods calls it
 * first, which is what makes the fields usable. Players are looked up as Bukkit OfflinePlayer
 * objects by the UUID from m_20148_. Every failure is printed and turned into -1 or false rather
 * than thrown.
 */
package nl.caltevel.farmer;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Reflection-based bridge to Vault's Economy API.
 *
 * Vault classes are resolved through the Vault plugin's classloader, and only once the
 * Vault plugin is loaded.
 */
public final class VaultEconomyBridge {
    /**
     * These fields are filled by economy(). init turns true only once a provider is found, so a
     * failed lookup is tried again on the next call.
     */
    private static Object economy;
    /**
     * These class fields can be set even when no provider is found, so a finished lookup is marked
     * by init and not by these fields.
     */
    private static Class<?> economyClass;
    private static Class<?> offlinePlayerClass;
    private static Class<?> responseClass;
    private static boolean init;

    private VaultEconomyBridge() {}

    private static Class<?> vaultClass(String name) throws Exception {
        Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
        Object pm = bukkit.getMethod("getPluginManager").invoke(null);
        Object vault = pm.getClass().getMethod("getPlugin", String.class).invoke(pm, "Vault");
        // This exception reaches economy()'s catch, which leaves init false so that the next call
        // tries again.
        if (vault == null) throw new ClassNotFoundException("Vault plugin is not loaded");
        return Class.forName(name, true, vault.getClass().getClassLoader());
    }

    /**
     * Lazy lookup, repeated until a provider is found. While there is none, every caller reports
     * -1 or false.
     */
    private static Object economy() {
        if (init) return economy;
        try {
            Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
            economyClass = vaultClass("net.milkbowl.vault.economy.Economy");
            responseClass = vaultClass("net.milkbowl.vault.economy.EconomyResponse");
            offlinePlayerClass = Class.forName("org.bukkit.OfflinePlayer");
            Object sm = bukkit.getMethod("getServicesManager").invoke(null);
            // economyClass has to be resolved before this step, because it is the key the
            // registration is looked up by.
            Object reg = sm.getClass().getMethod("getRegistration", Class.class).invoke(sm, economyClass);
            if (reg != null) {
                Class<?> rsp = Class.forName("org.bukkit.plugin.RegisteredServiceProvider");
                economy = rsp.getMethod("getProvider").invoke(reg);
            }
            if (economy == null) System.err.println("[CalteVelFarmer] Vault Economy provider is not registered.");
            init = economy != null;
        } catch (Throwable t) {
            System.err.println("[CalteVelFarmer] Vault bridge init failed: " + t);
            t.printStackTrace();
        }
        return economy;
    }

    private static Object player(ServerPlayer player) throws Exception {
        Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
        return bukkit.getMethod("getOfflinePlayer", UUID.class).invoke(null, player.m_20148_());
    }

    /**
     * Relies on responseClass being set by economy(), so this is reached only after a provider was
     * found. A null transactionSuccess result throws on unboxing, and the calling method catches
     * that.
     */
    private static boolean success(Object response) throws Exception {
        return (Boolean) responseClass.getMethod("transactionSuccess").invoke(response);
    }

    public static double balance(ServerPlayer player) {
        try {
            Object eco = economy();
            if (eco == null) return -1;
            // getBalance is looked up again on each call, and whatever Number it returns is
            // widened to double.
            return ((Number) economyClass.getMethod("getBalance", offlinePlayerClass).invoke(eco, player(player))).doubleValue();
        } catch (Throwable t) {
            System.err.println("[CalteVelFarmer] Vault balance failed: " + t);
            t.printStackTrace();
            return -1;
        }
    }

    public static boolean withdraw(ServerPlayer player, double amount) {
        try {
            Object eco = economy();
            // When balance fails it reports -1, so for an amount of 5 the check -1 < 5 refuses the
            // withdrawal before Vault is asked.
            if (eco == null || balance(player) < amount) return false;
            Object response = economyClass.getMethod("withdrawPlayer", offlinePlayerClass, double.class).invoke(eco, player(player), amount);
            return success(response);
        } catch (Throwable t) {
            System.err.println("[CalteVelFarmer] Vault withdraw failed: " + t);
            t.printStackTrace();
            return false;
        }
    }

    public static boolean deposit(ServerPlayer player, double amount) {
        try {
            Object eco = economy();
            if (eco == null) return false;
            // Unlike withdraw, there is no balance pre-check here; the amount goes to
            // depositPlayer as given.
            Object response = economyClass.getMethod("depositPlayer", offlinePlayerClass, double.class).invoke(eco, player(player), amount);
            return success(response);
        } catch (Throwable t) {
            System.err.println("[CalteVelFarmer] Vault deposit failed: " + t);
            t.printStackTrace();
            return false;
        }
    }
}
