/*
 * Checks that a market sale is cancelled when Vault is enabled but no economy provider is
 * registered. The player is told, and the 100 FRESH wheat come back with their tag, in stacks of
 * at most 64. The test builds its own mod loader, server, player and client instead of using Play.
 */
package nl.caltevel.farmer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import net.milkbowl.vault.Vault;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModLoader;
import org.bukkit.Bukkit;

class MarketWithoutEconomyTest {
    @Test
    void withoutAnEconomyASaleIsCancelledAndTheItemsComeBack() throws Exception {
        ModLoader.load();
        // Vault is there, but no economy is registered.
        Bukkit.getPluginManager().enablePlugin(new Vault());
        MinecraftServer server = new MinecraftServer();
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Farmer");
        ServerPlayer p = server.addPlayer(profile, 0.5, 64, 0.5);
        new Minecraft(server, profile);
        // The single stack of 100 exceeds the 64 per stack that the final check allows, so the
        // returned wheat must be split.
        ItemStack wheat = new ItemStack(Items.f_42405_, 100);
        FoodQuality.set(wheat, FoodQuality.Quality.FRESH);
        p.m_150109_().m_36054_(wheat);

        server.getCommands().performCommand(p, "gzfarmmarket");
        // 397, 235 is the F box of the first sell entry, Wheat, by the same layout MarketTest's
        // sell helper uses.
        Minecraft.m_91087_().screen.m_6375_(397, 235, 0);

        assertTrue(p.messages.stream().anyMatch(m -> m.contains("Vault economy is unavailable. Sale cancelled.")), p.messages.toString());
        assertEquals(100, p.m_150109_().m_18947_(Items.f_42405_));
        assertTrue(p.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_())
                .allMatch(s -> s.m_41613_() <= 64 && FoodQuality.quality(s) == FoodQuality.Quality.FRESH));
    }
}
