/*
 * Scans a crop block, reporting details only on a server level with a server player. For a
 * CropBlock it reports the registry id, growth as age over maximum with a percentage, the biome
 * key, the infection state from CropInfectionData and a cooking hint. It then calls m_41622_ with
 * 1 on the held stack. Any other block gets a single message and leaves the stack untouched. The
 * tooltip shows two fixed lines.
 */
package nl.caltevel.farmer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public final class PlantScannerItem extends Item {
    public PlantScannerItem(Properties p) { super(p); }
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // A client level or a non-player user returns SUCCESS with no message.
        if (!(context.m_43725_() instanceof ServerLevel level) || !(context.m_43723_() instanceof ServerPlayer player)) return InteractionResult.SUCCESS;
        BlockPos pos = context.m_8083_();
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof CropBlock crop)) {
            player.m_213846_(Component.m_237113_("§cScanner: no supported crop detected."));
            // A failed scan returns before m_41622_, so the stack is not changed.
            return InteractionResult.CONSUME;
        }
        String id = String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
        int age = crop.m_52305_(state); int max = crop.m_7419_();
        boolean infected = CropInfectionData.get(level).isInfected(pos);
        // Falls back to "unknown" when the biome holder has no key.
        String biome = level.m_204166_(pos).m_203543_().map(k -> k.m_135782_().toString()).orElse("unknown");
        player.m_213846_(Component.m_237113_("§2§lPLANT SCAN §8• §f" + id));
        // The integer percentage truncates: age 3 of max 7 shows 42%.
        player.m_213846_(Component.m_237113_("§7Growth: §a" + age + "/" + max + " §8(" + (age * 100 / max) + "% health/growth)"));
        player.m_213846_(Component.m_237113_("§7Biome: §f" + biome));
        // Only CropInfectionData is consulted; fertilizer and disease state are not shown.
        player.m_213846_(Component.m_237113_("§7Contamination: " + (infected ? "§4TAINTED" : "§aCLEAN")));
        player.m_213846_(Component.m_237113_("§7Cooking: §fCheck JEI uses (U) for every compatible dish."));
        // The last argument runs on the user with the hand taken from the context.
        context.m_43722_().m_41622_(1, player, user -> user.m_21190_(context.m_43724_()));
        return InteractionResult.CONSUME;
    }
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§7Scans crop growth, biome and hidden contamination."));
        tooltip.add(Component.m_237113_("§8Use JEI on the crop to inspect dishes."));
    }
}
