/*
 * Provides a harvesting tool that starts a FarmerSessions session when used on a block that
 * CropHarvest.isMatureSupportedCrop accepts. The harvest itself happens later, when
 * FarmerSessions.finish receives the client's score. Use on a client level returns SUCCESS at
 * once, while use by anything but a ServerPlayer or on an unsupported block passes. The tooltip
 * adds three fixed lines.
 */
package nl.caltevel.farmer;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class FieldHarvesterItem extends Item {
    public FieldHarvesterItem(Properties properties) { super(properties); }
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        if (context.m_43725_().f_46443_) return InteractionResult.SUCCESS;
        if (!(context.m_43723_() instanceof ServerPlayer player)) return InteractionResult.PASS;
        BlockPos pos = context.m_8083_();
        if (!CropHarvest.isMatureSupportedCrop(context.m_43725_(), pos)) return InteractionResult.PASS;
        // Each use starts a fresh session, replacing one still pending for this player, and the
        // item stack is not changed here.
        FarmerSessions.begin(player, pos);
        return InteractionResult.CONSUME;
    }
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("CalteVel farming tool").m_130940_(ChatFormatting.DARK_GREEN));
        tooltip.add(Component.m_237113_("Use on mature crops to start harvesting.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Farmer XP is awarded for successful harvests.").m_130940_(ChatFormatting.GREEN));
    }
}
