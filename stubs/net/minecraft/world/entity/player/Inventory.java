// Stand-in for Minecraft's Inventory: the 36 main slots; slot `selected` is the main hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Inventory {
    public final List<ItemStack> f_35974_ = Arrays.asList(new ItemStack[36]);
    public int selected;

    public Inventory() { f_35974_.replaceAll(s -> ItemStack.f_41583_); }

    public ItemStack getSelected() { return f_35974_.get(selected); }

    /**
     * Counts only the 36 main slots; Minecraft also counts armor and offhand, 41 in all.
     */
    public int m_6643_() { return f_35974_.size(); }
    public ItemStack m_8020_(int slot) { return f_35974_.get(slot); }
    public void setItem(int slot, ItemStack stack) { f_35974_.set(slot, stack); }
    /**
     * Does nothing here; Minecraft counts the change.
     */
    public void m_6596_() {}

    public int m_18947_(Item item) {
        int total = 0;
        for (ItemStack stack : f_35974_) if (stack.m_150930_(item)) total += stack.m_41613_();
        return total;
    }

    /** Merges into matching stacks, then fills free slots; the stack shrinks by what was taken. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (ItemStack slot : f_35974_) {
            if (!slot.m_41619_() && ItemStack.m_150942_(slot, stack) && slot.m_41613_() < slot.m_41741_()) {
                int move = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                slot.m_41769_(move);
                stack.m_41774_(move);
                if (stack.m_41619_()) return true;
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (!f_35974_.get(i).m_41619_()) continue;
            ItemStack part = stack.m_41777_();
            part.m_41764_(Math.min(stack.m_41613_(), stack.m_41741_()));
            f_35974_.set(i, part);
            stack.m_41774_(part.m_41613_());
        }
        return stack.m_41619_();
    }
}
