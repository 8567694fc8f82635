// Stand-in for Minecraft's ItemStack: an item, a count and a tag (which also holds the damage).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public boolean m_150930_(Item other) { return m_41720_() == other; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int value) { count = value; }
    public void m_41769_(int amount) { count += amount; }
    public void m_41774_(int amount) { count -= amount; }
    public int m_41741_() { return m_41720_().m_41459_(); }
    public boolean m_41614_() { return m_41720_().getFoodProperties() != null; }
    public FoodProperties getFoodProperties(LivingEntity entity) { return m_41720_().getFoodProperties(); }
    public Component m_41786_() { return m_41720_().m_41466_(); }

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.isEmpty(); }
    public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public CompoundTag m_41698_(String key) {
        CompoundTag root = m_41784_();
        if (!(root.get(key) instanceof CompoundTag)) root.m_128365_(key, new CompoundTag());
        return root.getCompound(key);
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.copy();
        return copy;
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_()) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    public int getDamageValue() { return tag == null ? 0 : tag.m_128451_("Damage"); }

    /** Wears a damageable stack (not for creative players) and breaks it at its maximum damage. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        int max = m_41720_().getMaxDamage();
        // The game's version also skips this on the client side and lets Unbreaking cancel some of
        // the damage; this stub does neither.
        if (max <= 0 || entity instanceof Player p && p.m_150110_().f_35937_) return;
        int damage = getDamageValue() + amount;
        m_41784_().m_128405_("Damage", damage);
        if (damage >= max) {
            onBroken.accept(entity);
            m_41774_(1);
            tag.m_128405_("Damage", 0);
        }
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_())));
        out.putByte("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.copy());
        return out;
    }

    public static ItemStack m_41712_(CompoundTag saved) {
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(saved.m_128461_("id"))), saved.getByte("Count"));
        if (saved.m_128441_("tag")) stack.tag = saved.getCompound("tag").copy();
        return stack.m_41619_() ? f_41583_ : stack;
    }

    /** The tooltip as the game builds it: the name, the item's own lines, then ItemTooltipEvent's. */
    public List<Component> getTooltipLines(Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_());
        // The game also adds enchantments, attribute modifiers and, for an advanced flag,
        // durability and the item id; this stub adds none of these and ignores the flag.
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }
}
