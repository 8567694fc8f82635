/*
 * Crop cure item: on the server, used on a crop block by a player of farmer level 10 or higher
 * whose target CropInfectionData reports infected, it hands the position to
 * FarmerNetwork.startCropCure. Wrong side, non-player or non-crop targets pass; the level and
 * infection checks send a message and fail.
 */
package nl.caltevel.farmer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.CropBlock;

public final class CropCureItem extends Item {
    public CropCureItem(Item.Properties properties) { super(properties); }
    @Override public InteractionResult m_6225_(UseOnContext ctx) {
        if (!(ctx.m_43725_() instanceof ServerLevel level) || !(ctx.m_43723_() instanceof ServerPlayer player) || !(level.m_8055_(ctx.m_8083_()).m_60734_() instanceof CropBlock)) return InteractionResult.PASS;
        // The level gate comes before the infection check, so a player under level 10 never learns
        // whether the plant is infected.
        int farmerLevel=FarmerProgress.getLevel(player); if(farmerLevel<10){player.m_213846_(Component.m_237113_("§cCrop Cure unlocks at Farmer Level 10.")); return InteractionResult.FAIL;}
        if (!CropInfectionData.get(level).isInfected(ctx.m_8083_())){player.m_213846_(Component.m_237113_("§aScanner result: this plant is already clean.")); return InteractionResult.FAIL;}
        FarmerNetwork.startCropCure(player, ctx.m_8083_()); return InteractionResult.CONSUME;
    }
}
