/*
 * Tracks an exposure count in the persistent data of animals whose entity type is registered under
 * the "minecraft" namespace, and sets a GZTaintedAnimal flag once that count reaches 200. Each
 * tick run adds 10 while a Zombie passing m_6084_ or another tainted animal is inside the animal's
 * box inflated by 2.5, and subtracts 20 otherwise. Flagged animals emit dust and act toward a
 * player found by m_45930_ with 12.0, including dealing 3 damage. drops replaces a flagged
 * animal's loot.
 */
package nl.caltevel.farmer;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

public final class TaintedAnimalEvents {
    private static final String TAINT = "GZTaintedAnimal"; private static final String EXPOSURE = "GZTaintExposure"; private static final int REQUIRED = 200;

    private static boolean isVanillaAnimal(Animal animal) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(animal.m_6095_());
        // A type with no registry key yields false, so such animals never gain exposure or count
        // as tainted.
        return id != null && "minecraft".equals(id.m_135827_());
    }
    public static boolean isTainted(Animal animal) { return isVanillaAnimal(animal) && animal.getPersistentData().m_128471_(TAINT); }

    @SubscribeEvent
    public void tick(LivingEvent.LivingTickEvent event) {
        // Everything below runs only when f_19797_ is a multiple of 10, so each exposure step
        // happens once per run rather than once per tick.
        if (!(event.getEntity() instanceof Animal animal) || animal.m_9236_().f_46443_ || !isVanillaAnimal(animal) || animal.f_19797_ % 10 != 0) return;
        CompoundTag data = animal.getPersistentData();
        if (!isTainted(animal)) {
            boolean source = !animal.m_9236_().m_6443_(Zombie.class, animal.m_20191_().m_82400_(2.5), z -> z.m_6084_()).isEmpty() || !animal.m_9236_().m_6443_(Animal.class, animal.m_20191_().m_82400_(2.5), x -> x != animal && isTainted(x)).isEmpty();
            // The count stays within 0..200. Twenty runs in a row with a source take it from 0 to
            // 200, while one run without a source undoes two runs with one.
            int exposure = data.m_128451_(EXPOSURE); exposure = source ? Math.min(REQUIRED, exposure + 10) : Math.max(0, exposure - 20); data.m_128405_(EXPOSURE, exposure);
            // Once the flag is set, EXPOSURE is removed and only the flag remains; nothing in this
            // class clears the flag.
            if (exposure >= REQUIRED) { data.m_128379_(TAINT, true); data.m_128473_(EXPOSURE); }
        } else {
            ServerLevel level = (ServerLevel) animal.m_9236_();
            if (animal.f_19797_ % 40 == 0) level.m_8767_(new DustParticleOptions(new Vector3f(.1f,1f,.15f),1f), animal.m_20185_(), animal.m_20186_()+animal.m_20206_()*.6, animal.m_20189_(),5,.25,.3,.25,.01);
            // Damage needs the m_20280_ result for the player to be below 3.2, m_148306_ to be
            // true, and f_19797_ to be a multiple of 20. Anything thrown while building or dealing
            // the damage is swallowed, so the tick continues.
            Player player = level.m_45930_(animal, 12.0); if (player != null && !player.m_7500_() && !player.m_5833_()) { animal.m_21573_().m_5624_(player,1.25); if (animal.m_20280_(player)<3.2 && animal.m_21574_().m_148306_(player) && animal.f_19797_%20==0) { try { DamageSource source=animal.m_269291_().m_269333_(animal); player.m_6469_(source,3f); } catch (Throwable ignored) {} } }
        }
    }

    @SubscribeEvent
    public void drops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Animal animal) || !isTainted(animal)) return;
        // Clearing first makes one stack of Items.f_42583_, sized 1 plus m_188503_(3), the only
        // drop.
        event.getDrops().clear(); int count=1+animal.m_217043_().m_188503_(3);
        event.getDrops().add(new ItemEntity(animal.m_9236_(), animal.m_20185_(), animal.m_20186_(), animal.m_20189_(), new ItemStack(Items.f_42583_, count)));
    }
}
