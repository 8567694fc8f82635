/*
 * Carries out market sales and purchases for a player at FarmMarketCatalog prices, moving money
 * through VaultEconomyBridge. sell empties every inventory stack of the item at the wanted
 * quality, pays base price × quality multiplier × count, and hands the items back if the deposit
 * fails. buy withdraws the cost first, then gives the items, refunding if the id has no registered
 * item. After a successful trade both signal CoreQuestBridge and message the player.
 */
package nl.caltevel.farmer;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraftforge.registries.ForgeRegistries;

public final class FarmMarketService {
    private FarmMarketService() {
    }

    /**
     * Stacks are emptied while they are counted, before any payment, so a failed deposit has to
     * rebuild them with giveBack.
     */
    public static void sell(
            ServerPlayer player,
            String id,
            FoodQuality.Quality wanted
    ) {
        FarmMarketCatalog.Sell entry = FarmMarketCatalog.sell(id);

        if (entry == null) {
            return;
        }

        Item item = ForgeRegistries.ITEMS.getValue(
                new ResourceLocation(id)
        );

        // A lookup equal to Items.f_41852_ is treated the same as no item, and the sale stops
        // silently.
        if (item == null || item == Items.f_41852_) {
            return;
        }

        int total = 0;

        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);

            if (!stack.m_150930_(item)) {
                continue;
            }

            // Untagged stacks count as STANDARD, so selling STANDARD also takes items that never
            // got a quality.
            FoodQuality.Quality quality =
                    FoodQuality.hasQuality(stack)
                            ? FoodQuality.quality(stack)
                            : FoodQuality.Quality.STANDARD;

            if (quality != wanted) {
                continue;
            }

            total += stack.m_41613_();
            stack.m_41764_(0);
        }

        if (total <= 0) {
            player.m_213846_(
                    Component.m_237113_(
                            "§cYou have no "
                                    + wanted.name().toLowerCase()
                                    + " "
                                    + item.m_41466_().getString()
                                    + " to sell."
                    )
            );

            return;
        }

        // Example: 20 FRESH carrots pay 8 × 1.25 × 20 = 200.0, shown as $200.
        double payout = entry.basePrice()
                * FarmMarketCatalog.multiplier(wanted)
                * total;

        boolean paid = VaultEconomyBridge.deposit(player, payout);

        if (!paid) {
            // Items return in new stacks through giveBack, not into their old slots, and keep
            // their quality tag unless they are STANDARD.
            giveBack(player, item, total, wanted);

            player.m_213846_(
                    Component.m_237113_(
                            "§cVault economy is unavailable. Sale cancelled."
                    )
            );

            return;
        }

        // Quest signals are sent only after payment succeeds, with the number of items sold.
        CoreQuestBridge.signal(player, "food_sell", total);
        CoreQuestBridge.signal(player, "food_trade", total);

        player.m_213846_(
                Component.m_237113_(
                        "§aSold "
                                + total
                                + "x "
                                + wanted.name()
                                + " for $"
                                + money(payout)
                                + "."
                )
        );
    }

    /**
     * An unknown id, or an amount of 0 or less, returns without a message. Money is taken before
     * the item is looked up, so the not-found case below has to refund it.
     */
    public static void buy(
            ServerPlayer player,
            String id,
            int amount
    ) {
        FarmMarketCatalog.Buy entry = FarmMarketCatalog.buy(id);

        if (entry == null || amount <= 0) {
            return;
        }

        double cost = entry.price() * (double) amount;

        if (!VaultEconomyBridge.withdraw(player, cost)) {
            player.m_213846_(
                    Component.m_237113_(
                            "§cYou need $"
                                    + money(cost)
                                    + " or Vault is unavailable."
                    )
            );

            return;
        }

        ItemStack given;

        if (id.equals("minecraft:potion")) {
            given = new ItemStack(Items.f_42589_, amount);
            PotionUtils.m_43549_(given, Potions.f_43599_);
        } else {
            Item item = ForgeRegistries.ITEMS.getValue(
                    new ResourceLocation(id)
            );

            if (item == null || item == Items.f_41852_) {
                // The refund for an id with no registered item happens without any message to the
                // player.
                VaultEconomyBridge.deposit(player, cost);
                return;
            }

            given = new ItemStack(item, amount);
        }

        // Whatever the inventory refuses is passed to m_36176_ instead of being lost from this
        // method.
        if (!player.m_150109_().m_36054_(given)) {
            player.m_36176_(given, false);
        }

        CoreQuestBridge.signal(player, "food_buy", amount);
        CoreQuestBridge.signal(player, "food_trade", amount);

        player.m_213846_(
                Component.m_237113_(
                        "§aBought "
                                + amount
                                + "x for $"
                                + money(cost)
                                + "."
                )
        );
    }

    /**
     * Splits total into stacks no larger than m_41741_ of the item's m_7968_ stack. Example: if
     * that is 64, a total of 150 comes back as 64, 64 and 22. STANDARD stacks stay untagged,
     * matching how sell reads untagged stacks.
     */
    private static void giveBack(
            ServerPlayer player,
            Item item,
            int total,
            FoodQuality.Quality quality
    ) {
        int remaining = total;

        while (remaining > 0) {
            int amount = Math.min(
                    item.m_7968_().m_41741_(),
                    remaining
            );

            ItemStack stack = new ItemStack(item, amount);

            if (quality != FoodQuality.Quality.STANDARD) {
                FoodQuality.set(stack, quality);
            }

            if (!player.m_150109_().m_36054_(stack)) {
                player.m_36176_(stack, false);
            }

            remaining -= amount;
        }
    }

    /**
     * Whole values print without decimals, such as 200. Other values print with two decimals in
     * Locale.ROOT so the separator is a dot. Example: 9 × 0.75 × 3 = 20.25 prints as 20.25.
     */
    private static String money(double value) {
        return value == Math.rint(value)
                ? Long.toString(Math.round(value))
                : String.format(Locale.ROOT, "%.2f", value);
    }
}
