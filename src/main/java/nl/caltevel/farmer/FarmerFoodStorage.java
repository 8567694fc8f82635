/*
 * Keeps a per-player stash of item stacks in the player's persistent NBT under one key, capped at
 * a slot count FarmerBuffs derives from the player's FarmerProgress level. Every operation loads a
 * new list with get, changes it and writes it back with save, so the tag is the only state and
 * nothing is cached between calls. isAllowed decides which stacks may enter, and save applies it
 * again along with the slot cap. storeHeld moves the main-hand stack in, withdraw gives one slot
 * back, and category labels a stack.
 */
package nl.caltevel.farmer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class FarmerFoodStorage {
    private FarmerFoodStorage() {}
    /**
     * Changing this key leaves every existing stash unread under the old key.
     */
    private static final String KEY = "CalteVelFarmerFoodStorage";

    /**
     * Decodes the stored list into new stacks on each call and skips those for which m_41619_ is
     * true. Changing the returned list has no effect until it is passed to save.
     */
    public static List<ItemStack> get(ServerPlayer player) {
        List<ItemStack> out = new ArrayList<>();
        ListTag list = player.getPersistentData().m_128437_(KEY, 10);
        for (int i = 0; i < list.size(); i++) {
            ItemStack stack = ItemStack.m_41712_(list.m_128728_(i));
            if (!stack.m_41619_()) out.add(stack);
        }
        return out;
    }

    /**
     * Replaces the stored list entirely. The index cap counts input positions, so a skipped stack
     * still uses one. With max 9 and 11 input stacks, the last two are dropped even if earlier
     * ones were filtered out.
     */
    public static void save(ServerPlayer player, List<ItemStack> stacks) {
        ListTag list = new ListTag();
        int max = FarmerBuffs.storageSlots(FarmerProgress.getLevel(player));
        for (int i = 0; i < stacks.size() && i < max; i++) {
            ItemStack stack = stacks.get(i);
            if (!stack.m_41619_() && isAllowed(stack)) list.add(stack.m_41739_(new CompoundTag()));
        }
        player.getPersistentData().m_128365_(KEY, list);
    }

    /**
     * Stacks for which m_41614_ is true pass at once. Next come two fixed item sets, then
     * substring checks on paths in the farmersdelight namespace. A substring match means any path
     * containing, say, "seed" or "wheat" is accepted.
     */
    public static boolean isAllowed(ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (stack.m_41614_()) return true;
        Item item = stack.m_41720_();
        if (item == Items.f_42405_ || item == Items.f_42404_ || item == Items.f_42733_ || item == Items.f_42578_ || item == Items.f_42577_) return true;
        if (item == Items.f_42619_ || item == Items.f_42620_ || item == Items.f_42732_ || item == Items.f_42575_ || item == Items.f_42046_ || item == Items.f_41909_ || item == Items.f_42533_ || item == Items.f_42780_ || item == Items.f_151079_) return true;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        // Items with no registry key are rejected.
        if (id == null) return false;
        if (id.m_135827_().equals("farmersdelight")) {
            String path = id.m_135815_();
            return path.contains("seed") || path.contains("tomato") || path.contains("cabbage") || path.contains("onion") || path.contains("rice") || path.contains("wheat") || path.contains("potato") || path.contains("carrot") || path.contains("beet") || path.contains("berry") || stack.m_41614_();
        }
        return false;
    }

    /**
     * Returns true whenever the held stack passes isAllowed, even if every slot is full and
     * nothing moves; whatever does not fit stays in the hand. It first tops up matching stacks,
     * checked with m_150942_, up to m_41741_. For example, with 40 stored, a limit of 64 and 30
     * held, it moves min(30, 24) = 24, leaving 64 stored and 6 held.
     */
    public static boolean storeHeld(ServerPlayer player) {
        ItemStack held = player.m_21205_();
        if (!isAllowed(held)) return false;
        List<ItemStack> storage = get(player);
        int max = FarmerBuffs.storageSlots(FarmerProgress.getLevel(player));
        for (ItemStack stored : storage) {
            if (ItemStack.m_150942_(stored, held) && stored.m_41613_() < stored.m_41741_()) {
                int move = Math.min(held.m_41613_(), stored.m_41741_() - stored.m_41613_());
                stored.m_41769_(move);
                held.m_41774_(move);
                if (held.m_41619_()) break;
            }
        }
        // Each pass opens a new slot holding up to m_41741_ of the held items. It stops when the
        // held stack reports m_41619_ or the slot cap is reached.
        while (!held.m_41619_() && storage.size() < max) {
            int move = Math.min(held.m_41613_(), held.m_41741_());
            ItemStack copy = held.m_41777_();
            copy.m_41764_(move);
            storage.add(copy);
            held.m_41774_(move);
        }
        save(player, storage);
        return true;
    }

    /**
     * The index refers to the list order from get; out of range, it returns false and changes
     * nothing. When m_36054_ fails and part of the copy remains, that remainder goes to m_36176_.
     * The slot is then removed from storage either way.
     */
    public static boolean withdraw(ServerPlayer player, int index) {
        List<ItemStack> storage = get(player);
        if (index < 0 || index >= storage.size()) return false;
        ItemStack stack = storage.remove(index);
        ItemStack moving = stack.m_41777_();
        if (!player.m_150109_().m_36054_(moving) && !moving.m_41619_()) player.m_36176_(moving, false);
        save(player, storage);
        return true;
    }

    /**
     * Seed checks run first, then crop checks, and anything else is FOOD, so a path containing
     * both "seed" and "tomato" is SEEDS. An unregistered item gets an empty path, so only the
     * fixed item checks apply to it.
     */
    public static String category(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        String path = id == null ? "" : id.m_135815_();
        if (path.contains("seed") || stack.m_150930_(Items.f_42404_) || stack.m_150930_(Items.f_42733_) || stack.m_150930_(Items.f_42578_) || stack.m_150930_(Items.f_42577_)) return "SEEDS";
        if (stack.m_150930_(Items.f_42405_) || stack.m_150930_(Items.f_42619_) || stack.m_150930_(Items.f_42620_) || stack.m_150930_(Items.f_42732_) || stack.m_150930_(Items.f_42046_) || path.contains("tomato") || path.contains("cabbage") || path.contains("onion") || path.contains("rice")) return "CROPS";
        return "FOOD";
    }
}
