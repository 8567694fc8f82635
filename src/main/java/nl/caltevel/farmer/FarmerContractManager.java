/*
 * Runs delivery contracts one at a time per player, storing the accepted contract's id as a string
 * in persistent data; an empty string means no contract. accept stores the id after the level and
 * daily checks, and cancel clears it. turnIn checks the registry items and the owned count, takes
 * the requested items, pays the reward, clears the id, grants contract XP and resends the journal.
 * Every path that changes the stored id ends by sending the journal.
 */
package nl.caltevel.farmer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class FarmerContractManager {
    private static final String ACTIVE_KEY = "CalteVelFarmerActiveContract";

    private FarmerContractManager() {}

    public static String activeContract(ServerPlayer player) {
        return player.getPersistentData().m_128461_(ACTIVE_KEY);
    }

    public static void accept(ServerPlayer player, String contractId) {
        FarmerContract contract = FarmerContracts.byId(contractId);
        if (contract == null) return;
        int level = FarmerProgress.getLevel(player);

        // Both checks must pass; a contract that meets the level but fails isDaily is refused with
        // the same message.
        if (!FarmerContracts.isAvailable(contract, level) || !FarmerContracts.isDaily(contract, level)) {
            player.m_213846_(Component.m_237113_("§cThat contract is not available today."));
            return;
        }

        String active = activeContract(player);
        // Accepting the contract already held is allowed and just repeats the confirmation.
        if (!active.isEmpty() && !active.equals(contractId)) {
            player.m_213846_(Component.m_237113_("§eFinish or cancel your current contract first."));
            return;
        }

        player.getPersistentData().m_128359_(ACTIVE_KEY, contractId);
        String prefix = FarmerContracts.isBlackMarket(contract)
                ? "§5Black Market contract accepted: §f"
                : "§2Contract accepted: §f";
        player.m_213846_(Component.m_237113_(prefix + contract.title()));
        FarmerNetwork.sendJournal(player);
    }

    public static void cancel(ServerPlayer player) {
        if (activeContract(player).isEmpty()) return;
        player.getPersistentData().m_128473_(ACTIVE_KEY);
        player.m_213846_(Component.m_237113_("§7Farmer contract cancelled."));
        FarmerNetwork.sendJournal(player);
    }

    public static void turnIn(ServerPlayer player) {
        String id = activeContract(player);
        FarmerContract contract = FarmerContracts.byId(id);
        // A stored id that no longer resolves is cleared without a message, so the player is not
        // left holding it.
        if (contract == null) {
            player.getPersistentData().m_128473_(ACTIVE_KEY);
            FarmerNetwork.sendJournal(player);
            return;
        }

        Item requested = ForgeRegistries.ITEMS.getValue(contract.requestedItem());
        Item reward = ForgeRegistries.ITEMS.getValue(contract.rewardItem());
        // Registry results are compared with air as well as null; on failure the contract stays
        // active so it can be tried again.
        if (requested == null || requested == Items.f_41852_ || reward == null || reward == Items.f_41852_) {
            player.m_213846_(Component.m_237113_("§cThis contract cannot be completed because one of its items is unavailable."));
            return;
        }

        // Counts all matching items the inventory holds; needing 32 with 20 owned tells the player
        // they need 12 more.
        int owned = player.m_150109_().m_18947_(requested);
        if (owned < contract.requestedCount()) {
            player.m_213846_(Component.m_237113_("§cYou still need " + (contract.requestedCount() - owned) + " more items."));
            return;
        }

        // Items are taken before the reward is given, and the id is cleared only after both steps.
        removeItems(player, requested, contract.requestedCount());
        giveReward(player, reward, contract.rewardCount());
        player.getPersistentData().m_128473_(ACTIVE_KEY);

        if (FarmerContracts.isBlackMarket(contract)) {
            player.m_213846_(Component.m_237113_("§5Black Market delivery complete. §fPayment received."));
        } else {
            player.m_213846_(Component.m_237113_("§aPort Haven contract complete! §fReward delivered."));
        }

        FarmerProgress.addContractXp(player, contract);
        FarmerNetwork.sendJournal(player);
    }

    private static void giveReward(ServerPlayer player, Item item, int amount) {
        // The floor of 1 keeps the loop finite if an item reports a max stack size of 0; 100 of a
        // 64-stack item is given as 64, then 36.
        int maxStack = Math.max(1, item.m_41459_());
        int remaining = amount;
        while (remaining > 0) {
            int give = Math.min(maxStack, remaining);
            ItemStack stack = new ItemStack(item, give);
            // A stack the inventory does not accept is dropped at the player instead of being
            // lost.
            if (!player.m_150109_().m_36054_(stack)) {
                player.m_36176_(stack, false);
            }
            remaining -= give;
        }
    }

    private static void removeItems(ServerPlayer player, Item item, int amount) {
        int remaining = amount;
        // Walks the slots in index order, taking partial stacks where needed, and stops as soon as
        // the count is met.
        for (int slot = 0; slot < player.m_150109_().m_6643_() && remaining > 0; slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(item)) {
                int remove = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(remove);
                remaining -= remove;
            }
        }
        player.m_150109_().m_6596_();
    }

    public static ResourceLocation requestedItem(String id) {
        FarmerContract contract = FarmerContracts.byId(id);
        // Unknown ids map to minecraft:air instead of null, so callers always get a location back.
        return contract == null ? new ResourceLocation("minecraft", "air") : contract.requestedItem();
    }
}
