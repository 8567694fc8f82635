/*
 * Applies fertilizer to a block. On a server level it marks the position in FertilizerData and
 * clears its entry in CropDiseaseData. It then uses up one item unless the f_35937_ flag on the
 * player's m_150110_ is set, and shows a status message. Blocks that are neither a mature
 * supported crop nor a CropBlock are passed over.
 */
package nl.caltevel.farmer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.CropBlock;

public final class FertilizerItem extends Item {

    public FertilizerItem(Properties p) {
        super(p);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {

        if (!(context.m_43725_() instanceof ServerLevel level)) {
            // Any level that is not a ServerLevel returns SUCCESS without changing data.
            return InteractionResult.SUCCESS;
        }

        // Either check is enough: a block accepted by isMatureSupportedCrop qualifies even if it
        // is not a CropBlock, and any CropBlock qualifies whatever that check returns.
        if (!CropHarvest.isMatureSupportedCrop(level, context.m_8083_())
                && !(level.m_8055_(context.m_8083_()).m_60734_() instanceof CropBlock)) {
            return InteractionResult.PASS;
        }

        FertilizerData.get(level).fertilize(context.m_8083_());
        CropDiseaseData.get(level).clear(context.m_8083_());

        // Without a player, for example when used by a non-player, no item is taken and no message
        // is sent.
        if (context.m_43723_() != null && !context.m_43723_().m_150110_().f_35937_) {
            context.m_43722_().m_41774_(1);
        }

        if (context.m_43723_() != null) {
            context.m_43723_().m_5661_(
                    Component.m_237113_("Crop fertilized \u2022 quality boosted and disease resistance increased")
                            .m_130940_(ChatFormatting.GREEN),
                    true
            );
        }

        return InteractionResult.CONSUME;
    }
}
