/*
 * Runs the crop infection cycle and its effect on players through Forge event handlers. Once every
 * 20 server ticks, tick infects the crop a zombie stands in after 12 such passes (for zombies
 * within 64 blocks of a player). It also gives each infected crop a 3.5% chance per pass to spread
 * to a random horizontal neighbour, and advances every player's delayed illness. Breaking or
 * harvesting an infected crop records its position in BROKEN for a few ticks, and item entities
 * that join close to it then are marked tainted. Eating a tainted item schedules the illness,
 * tooltips show the taint, and crafting of two cure items is gated by FarmerProgress level.
 */
package nl.caltevel.farmer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class CropInfectionEvents {
    /**
     * Maps a packed position to the game time until which drops near it get tainted. It is static
     * so that harvest can fill it through prepareTaintedDrop, while exposure and ticks belong to
     * each instance.
     */
    private static final Map<Long, Long> BROKEN = new HashMap<>();
    /**
     * Counts, per zombie UUID, the passes spent in a crop block. It is held in memory only and is
     * removed when the zombie is seen outside a crop.
     */
    private final Map<UUID, Integer> exposure = new HashMap<>();
    private int ticks;

    /**
     * The window ends 5 ticks after the current game time. spawn drops only entries whose time is
     * before now, so an item appearing at exactly that tick still matches. Curing here means the
     * block put back afterwards starts uninfected.
     */
    public static void prepareTaintedDrop(ServerLevel level, BlockPos pos) {
        BROKEN.put(pos.m_121878_(), level.m_46467_() + 5L);
        CropInfectionData.get(level).cure(pos);
    }

    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent event) {
        // ticks grows only on END phases, because the phase test short-circuits. The body
        // therefore runs on every 20th END phase, and the exposure counter below counts these
        // passes.
        if (event.phase != TickEvent.Phase.END || (++ticks % 20) != 0) {
            return;
        }

        for (ServerLevel level : event.getServer().m_129785_()) {
            CropInfectionData data = CropInfectionData.get(level);

            // One set per level: a zombie near two players is found twice, and this keeps it from
            // gaining two counts in the same pass.
            Set<UUID> seen = new HashSet<>();

            for (var player : level.m_6907_()) {
                for (Zombie zombie : level.m_6443_(
                        Zombie.class,
                        new AABB(player.m_20183_()).m_82400_(64),
                        z -> true
                )) {
                    if (!seen.add(zombie.m_20148_())) {
                        continue;
                    }

                    BlockPos pos = zombie.m_20183_();
                    BlockState state = level.m_8055_(pos);

                    if (!(state.m_60734_() instanceof CropBlock)) {
                        exposure.remove(zombie.m_20148_());
                        continue;
                    }

                    // Example: a zombie that stays in crop blocks reaches 12 on its twelfth pass,
                    // infects its current block and restarts from 0, so it infects again 12 passes
                    // later.
                    int seconds = exposure.merge(zombie.m_20148_(), 1, Integer::sum);

                    if (seconds >= 12) {
                        data.infect(pos);
                        exposure.put(zombie.m_20148_(), 0);
                    }
                }
            }

            // The random roll comes before the block check, so a position whose crop is gone is
            // cured only on a pass where the roll is at most 0.035. A spread infects only a
            // neighbour that is a CropBlock. Iterating the copy from all lets infect and cure
            // change the set during the loop.
            for (long raw : data.all()) {
                if (level.f_46441_.m_188501_() > 0.035F) {
                    continue;
                }

                BlockPos pos = BlockPos.m_122022_(raw);
                BlockState state = level.m_8055_(pos);

                if (!(state.m_60734_() instanceof CropBlock)) {
                    data.cure(pos);
                    continue;
                }

                BlockPos[] neighbors = {
                        pos.m_122012_(),
                        pos.m_122019_(),
                        pos.m_122029_(),
                        pos.m_122024_()
                };

                BlockPos target = neighbors[level.f_46441_.m_188503_(4)];

                if (level.m_8055_(target).m_60734_() instanceof CropBlock) {
                    data.infect(target);
                }
            }

            for (var player : level.m_6907_()) {
                virus(player);
            }
        }
    }

    @SubscribeEvent
    public void breakCrop(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        if (!(event.getState().m_60734_() instanceof CropBlock)) {
            return;
        }

        if (CropInfectionData.get(level).isInfected(event.getPos())) {
            prepareTaintedDrop(level, event.getPos());
        }
    }

    @SubscribeEvent
    public void spawn(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(event.getEntity() instanceof ItemEntity item)) {
            return;
        }

        long now = level.m_46467_();
        // Expired entries are removed each time an item entity joins a server level. The item is
        // tainted if m_123331_ between any remaining position and the item's position is at most
        // 4.0, and the search stops at the first match.
        BROKEN.entrySet().removeIf(e -> e.getValue() < now);

        for (long raw : BROKEN.keySet()) {
            if (BlockPos.m_122022_(raw).m_123331_(item.m_20183_()) <= 4.0D) {
                markTainted(item.m_32055_());
                break;
            }
        }
    }

    @SubscribeEvent
    public void eaten(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (!isTainted(event.getItem())) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        data.m_128356_(
                "GZVirusStart",
                player.m_284548_().m_46467_()
                        + 20L * 60L * 10L
                        + player.m_217043_().m_188503_(20 * 60 * 5 + 1)
        );
        data.m_128405_("GZVirusStage", 1);

        player.m_213846_(
                Component.m_237113_("§8The food tasted... wrong.")
        );
    }

    @SubscribeEvent
    public void tooltip(ItemTooltipEvent event) {
        if (!isTainted(event.getItemStack())) {
            return;
        }

        event.getToolTip().add(Component.m_237113_("§8Nutrients: unstable"));
        event.getToolTip().add(Component.m_237113_("§4Tainted: biological contamination detected"));
    }

    /**
     * Setting the count to 0 empties the crafted result for players below the required level. The
     * two checks are independent, one gating CROP_CURE at level 10 and one gating ZEDVIRUS_CURE at
     * level 40.
     */
    @SubscribeEvent
    public void crafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (event.getCrafting().m_150930_(CalteVelFarmer.CROP_CURE.get())
                && FarmerProgress.getLevel(player) < 10) {
            event.getCrafting().m_41764_(0);
            player.m_213846_(
                    Component.m_237113_("§cCrop Cure recipe unlocks at Farmer Level 10.")
            );
        }

        if (event.getCrafting().m_150930_(CalteVelFarmer.ZEDVIRUS_CURE.get())
                && FarmerProgress.getLevel(player) < 40) {
            event.getCrafting().m_41764_(0);
            player.m_213846_(
                    Component.m_237113_("§cZed-Virus Antiserum recipe unlocks at Farmer Level 40.")
            );
        }
    }

    /**
     * Does nothing until the stage is positive and the start time has passed. Damage is 1.0, or
     * 2.0 once more than 12000 ticks have elapsed, and messages come every 1200 ticks. Example:
     * elapsed 12010 leaves remainder 10 for both 200 and 1200, so that pass deals 2.0 damage and
     * sends the stronger message.
     */
    private static void virus(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();

        if (data.m_128451_("GZVirusStage") <= 0) {
            return;
        }

        long now = player.m_284548_().m_46467_();
        long start = data.m_128454_("GZVirusStart");

        if (now < start) {
            return;
        }

        long elapsed = now - start;

        // Called once every 20 ticks, so match any tick inside the 20-tick window.
        if (elapsed % 200L < 20L) {
            player.m_6469_(
                    player.m_269291_().m_269425_(),
                    elapsed > 12000L ? 2.0F : 1.0F
            );
        }

        if (elapsed % 1200L < 20L) {
            player.m_213846_(
                    Component.m_237113_(
                            elapsed > 12000L
                                    ? "§4The Zed infection is consuming you."
                                    : "§cYou feel feverish and weak..."
                    )
            );
        }
    }

    /**
     * The taint is a boolean flag in the stack's tag, which isTainted reads back. The check
     * returns false for stacks with no tag at all.
     */
    public static void markTainted(ItemStack stack) {
        stack.m_41784_().m_128379_("CalteVelTainted", true);
    }

    public static boolean isTainted(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128471_("CalteVelTainted");
    }
}
