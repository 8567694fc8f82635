// Stand-in for Minecraft's ItemEntity: a stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        this.stack = stack;
    }

    public ItemStack m_32055_() { return stack; }

    /** A player walks over the item: EntityItemPickupEvent, then it goes into the inventory as far as it fits. */
    public void playerTouch(Player player) {
        if (m_9236_().f_46443_ || !m_6084_()) return;
        MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, this));
        player.m_150109_().m_36054_(stack);
        if (stack.m_41619_()) discard();
    }
}
