/*
 * Spreads a crop taint and a delayed illness through server-side events. Zombies lingering on a
 * crop taint its position in CropTaintData, and a periodic level pass spreads taint to
 * neighbouring crops. Items marked tainted schedule an illness when eaten. The player tick later
 * activates it, and cureVirus clears it. Both the zombie counter and the illness state live in
 * entity persistent data, so they stay attached to the entity.
 */
package nl.caltevel.farmer;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "caltevel_farmer")
public final class CropContamination {
    /**
     * Boolean item tag set by markTainted and read by isTainted.
     */
    public static final String TAINTED_ITEM_KEY = "CalteVelTaintedCrop";
    /**
     * ZOMBIE_POS holds the packed position the zombie was last counted on; ZOMBIE_TICKS holds the
     * ticks accumulated there.
     */
    private static final String ZOMBIE_POS = "GZCropWalkPos";
    private static final String ZOMBIE_TICKS = "GZCropWalkTicks";
    /**
     * Absolute game time at which the illness starts; absent or 0 means nothing is scheduled.
     */
    private static final String VIRUS_ONSET = "GZCropVirusOnset";
    private static final String VIRUS_ACTIVE = "GZCropVirusActive";
    private static final Random RANDOM = new Random();
    private CropContamination() {}

    // A zombie standing on the same crop for 8 seconds taints it.
    @SubscribeEvent
    public static void livingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Runs only server-side and only on every 20th tick of the zombie's age.
        if (!(entity instanceof Zombie zombie) || zombie.m_9236_().f_46443_ || zombie.f_19797_ % 20 != 0) return;
        ServerLevel level = (ServerLevel) zombie.m_9236_(); BlockPos pos = zombie.m_20183_(); BlockState state = level.m_8055_(pos);
        // Checks made off a crop leave the counter untouched, so stepping back onto the same crop
        // resumes the count.
        if (!(state.m_60734_() instanceof CropBlock)) return;
        CompoundTag tag = zombie.getPersistentData(); long packed = pos.m_121878_();
        // A new position restarts the count at 20. Each later check on the same packed position
        // adds 20.
        if (tag.m_128454_(ZOMBIE_POS) == packed) tag.m_128405_(ZOMBIE_TICKS, tag.m_128451_(ZOMBIE_TICKS) + 20); else { tag.m_128356_(ZOMBIE_POS, packed); tag.m_128405_(ZOMBIE_TICKS, 20); }
        // The eighth consecutive check reaches 8 × 20 = 160 ticks and taints the position, and
        // taint is applied again on every later check while the zombie stays.
        if (tag.m_128451_(ZOMBIE_TICKS) >= 160) CropTaintData.get(level).taint(pos);
    }

    @SubscribeEvent
    public static void levelTick(TickEvent.LevelTickEvent event) {
        // Runs once every 100 game ticks, at tick end, on server levels only.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level) || level.m_46467_() % 100L != 0L) return;
        CropTaintData data = CropTaintData.get(level); int checked = 0;
        for (long packed : data.positions()) {
            // Caps each pass at 64 positions: checked++ >= 64 lets the first 64 through and breaks
            // on the 65th.
            if (checked++ >= 64) break; BlockPos pos = BlockPos.m_122022_(packed);
            // Positions that no longer hold a crop block are forgotten, so the set shrinks as
            // crops disappear.
            if (!(level.m_8055_(pos).m_60734_() instanceof CropBlock)) { data.forget(pos); continue; }
            // Each remaining crop has an 18% chance to pick one of four adjacent positions. The
            // taint lands only if that neighbour is also a crop, so it never spreads onto other
            // blocks.
            if (RANDOM.nextFloat() <= 0.18F) {
                BlockPos[] n = {pos.m_122012_(), pos.m_122019_(), pos.m_122029_(), pos.m_122024_()}; BlockPos target = n[RANDOM.nextInt(n.length)];
                if (level.m_8055_(target).m_60734_() instanceof CropBlock) data.taint(target);
            }
        }
    }

    /**
     * Empty stacks come back unchanged; otherwise the boolean key and a display string are set,
     * and the same stack is returned for chaining.
     */
    public static ItemStack markTainted(ItemStack stack) { if (!stack.m_41619_()) { stack.m_41784_().m_128379_(TAINTED_ITEM_KEY, true); stack.m_41698_("display").m_128359_("GZTaint", "infected"); } return stack; }
    /**
     * Stacks with no tag are never tainted.
     */
    public static boolean isTainted(ItemStack stack) { return stack.m_41782_() && stack.m_41783_().m_128471_(TAINTED_ITEM_KEY); }

    @SubscribeEvent
    public static void finishEating(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !isTainted(event.getItem())) return;
        // nextInt(301) yields 0–300, so the delay is 600–900 seconds in ticks; 150 gives 750 × 20
        // = 15,000 ticks. Eating another tainted item reschedules onset from the current game
        // time.
        long delay = (600 + RANDOM.nextInt(301)) * 20L; player.getPersistentData().m_128356_(VIRUS_ONSET, player.m_284548_().m_46467_() + delay); player.m_213846_(Component.m_237113_("§7The food tasted slightly wrong..."));
    }

    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        // Runs only server-side and only on every 20th tick of the player's age.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.f_19797_ % 20 != 0) return;
        CompoundTag tag = player.getPersistentData(); long onset = tag.m_128454_(VIRUS_ONSET);
        // Activation happens once: the flag is set and the message sent when game time first
        // reaches onset. Onset itself stays stored until cureVirus removes it.
        if (!tag.m_128471_(VIRUS_ACTIVE) && onset > 0 && player.m_284548_().m_46467_() >= onset) { tag.m_128379_(VIRUS_ACTIVE, true); player.m_213846_(Component.m_237113_("§4You feel something spreading through your body...")); }
        if (!tag.m_128471_(VIRUS_ACTIVE)) return;
        // The 80-tick effect is renewed every 20 ticks, so it stays on without gaps while the
        // illness is active.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 0, false, false));
        // 600 and 1200 are multiples of 20, so these checks coincide with this pass: 1 damage
        // every 600 ticks and a 120-tick second effect every 1200 ticks.
        if (player.f_19797_ % 600 == 0) player.m_6469_(player.m_269291_().m_269425_(), 1.0F);
        if (player.f_19797_ % 1200 == 0) player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 120, 0, false, false));
    }

    /**
     * Reports whether an illness was scheduled or active, but clears both keys and both effects
     * either way.
     */
    public static boolean cureVirus(ServerPlayer player) { CompoundTag tag = player.getPersistentData(); boolean had = tag.m_128454_(VIRUS_ONSET) > 0 || tag.m_128471_(VIRUS_ACTIVE); tag.m_128473_(VIRUS_ONSET); tag.m_128473_(VIRUS_ACTIVE); player.m_21195_(MobEffects.f_19613_); player.m_21195_(MobEffects.f_19604_); return had; }
}
