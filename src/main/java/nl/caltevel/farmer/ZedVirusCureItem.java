/*
 * Used by a ServerPlayer at FarmerProgress level 40 or higher, this item removes GZVirusStart and
 * GZVirusStage from the player's persistent data, consumes one unless f_35937_ is set, and
 * confirms by message.
 */
package nl.caltevel.farmer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class ZedVirusCureItem extends Item {
    public ZedVirusCureItem(Item.Properties p) { super(p); }
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On the side where f_46443_ is true, nothing happens except the final return.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            // Below level 40 the stack is returned untouched through m_19100_, so the item is not
            // used up.
            if (FarmerProgress.getLevel(sp) < 40) { sp.m_213846_(Component.m_237113_("\u00a7cFarmer Level 40 is required to safely administer this cure.")); return InteractionResultHolder.m_19100_(stack); }
            sp.getPersistentData().m_128473_("GZVirusStart"); sp.getPersistentData().m_128473_("GZVirusStage");
            if (!sp.m_150110_().f_35937_) stack.m_41774_(1);
            sp.m_213846_(Component.m_237113_("\u00a7aThe Zed pathogen has been neutralized."));
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
