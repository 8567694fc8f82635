// Stand-in for Minecraft's LivingEntity: health, effects, hands, damage and death with drops.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class LivingEntity extends Entity {
    private final RandomSource random = RandomSource.create();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    protected float health;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        health = type.maxHealth;
    }

    public float getHealth() { return health; }
    public float getMaxHealth() { return m_6095_().maxHealth; }
    public RandomSource m_217043_() { return random; }

    /**
     * Always empty here, since this stub has no equipment slots.
     */
    public ItemStack m_21205_() { return ItemStack.f_41583_; }
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : ItemStack.f_41583_; }
    public InteractionHand m_7655_() { return InteractionHand.MAIN_HAND; }

    public void m_21190_(InteractionHand hand) {
        // The break animation and sound are client effects the stand-in does not show.
    }

    public boolean m_7292_(MobEffectInstance effect) {
        // Replaces any instance of the same effect; Minecraft merges with it, keeping the longer
        // or stronger one.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }

    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || !m_6084_()) return false;
        // Damage is taken in full here, with no armor, cooldown or Forge hurt events, unlike
        // Minecraft.
        health = Math.max(0, health - amount);
        if (health <= 0) die(source);
        return true;
    }

    /** Posts LivingDropsEvent with the loot; what its handlers leave is dropped. */
    protected void die(DamageSource source) {
        Collection<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : loot()) drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack));
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, drops));
        drops.forEach(m_9236_()::addFreshEntity);
        discard();
    }

    private List<ItemStack> loot() {
        EntityType<?> type = m_6095_();
        int count = type.loot == null ? 0 : type.lootMin + random.m_188503_(type.lootMax - type.lootMin + 1);
        return count <= 0 ? List.of() : List.of(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(type.loot)), count));
    }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
        super.tick();
        effects.values().removeIf(MobEffectInstance::tickDown);
    }
}
