// Stand-in for Minecraft's DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public final class DamageSources {
    public DamageSource m_269425_() { return new DamageSource(); }
    /**
     * Ignores the attacker, unlike Minecraft.
     */
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(); }
}
