/*
 * Used on a block whose state's block is a CropBlock in a ServerLevel, this item marks that
 * position infected in CropInfectionData, takes one from the stack unless the player's f_35937_
 * flag is set, and sends a message.
 */
package nl.caltevel.farmer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.CropBlock;

public final class ZedCompostItem extends Item {
    public ZedCompostItem(Item.Properties props){ super(props); }
    /**
     * PASS lets other handling run for non-crop blocks or non-server levels; with no player, the
     * crop is still infected but nothing is consumed.
     */
    @Override public InteractionResult m_6225_(UseOnContext ctx){ if (!(ctx.m_43725_() instanceof ServerLevel level) || !(level.m_8055_(ctx.m_8083_()).m_60734_() instanceof CropBlock)) return InteractionResult.PASS; CropInfectionData.get(level).infect(ctx.m_8083_()); if (ctx.m_43723_() != null && !ctx.m_43723_().m_150110_().f_35937_) ctx.m_43722_().m_41774_(1); if (ctx.m_43723_() != null) ctx.m_43723_().m_213846_(Component.m_237113_("\u00a74The crop has been deliberately contaminated.")); return InteractionResult.CONSUME; }
}
