package nl.caltevel.farmer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class FarmersJournalItem extends Item {
    public FarmersJournalItem(Item.Properties p) { super(p); }
    /**
     * Opens the Farmer's Journal: the server sends the player the journal snapshot. On the client
     * it only reports success.
     */
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer sp) FarmerNetwork.sendJournal(sp);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
