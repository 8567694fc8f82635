/*
 * Registers chat commands that open the farm market and that list or buy farm upgrades. Short
 * aliases are mapped onto upgrade constants before the purchase logic is called.
 */
package nl.caltevel.farmer;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class FarmerCommands {
    /**
     * Non-static, so an instance of this class must be registered on the event bus for the
     * commands to exist.
     */
    @SubscribeEvent
    public void register(RegisterCommandsEvent e) {
        e.getDispatcher().register(Commands.m_82127_("gzfarmmarket").executes(c -> {
            ServerPlayer p = c.getSource().m_81375_();
            FarmerNetwork.sendMarket(p);
            return 1;
        }));
        e.getDispatcher().register(Commands.m_82127_("gzfarmer").then(Commands.m_82127_("upgrades").executes(c -> {
            ServerPlayer p = c.getSource().m_81375_(); show(p); return 1;
        })).then(Commands.m_82127_("upgrade").then(Commands.m_82129_("id", StringArgumentType.word()).executes(c -> {
            ServerPlayer p = c.getSource().m_81375_();
            String id = StringArgumentType.getString(c, "id");
            // Aliases are matched in lower case; an unknown word shows the upgrade list and
            // returns 0 instead of 1.
            FarmUpgrades.Upgrade u = switch (id.toLowerCase()) {
                case "soil", "soil_conditioning" -> FarmUpgrades.Upgrade.SOIL_CONDITIONING;
                case "fertilizer", "injector", "fertilizer_injector" -> FarmUpgrades.Upgrade.FERTILIZER_INJECTOR;
                case "disease", "disease_management" -> FarmUpgrades.Upgrade.DISEASE_MANAGEMENT;
                default -> null;
            };
            if (u == null) { show(p); return 0; }
            // The list is shown after every purchase attempt, whether it succeeded or not, so a
            // new checkmark confirms a purchase.
            FarmUpgrades.buy(p, u); show(p); return 1;
        }))));
    }
    private static void show(ServerPlayer p) {
        p.m_213846_(Component.m_237113_("§6Farmer Farm Upgrades"));
        // Owned upgrades get a green check and the others a grey bullet, each followed by its
        // level, diamond cost and effect.
        for (FarmUpgrades.Upgrade u : FarmUpgrades.Upgrade.values()) p.m_213846_(Component.m_237113_((FarmUpgrades.has(p,u)?"§a✔ ":"§7• ") + u.title + " §8(Lv."+u.minLevel+", "+u.cost+" diamonds) §7- "+u.description));
        p.m_213846_(Component.m_237113_("§7Buy: §f/gzfarmer upgrade <soil|fertilizer|disease>"));
    }
}
