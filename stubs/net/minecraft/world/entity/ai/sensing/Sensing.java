// Stand-in for Minecraft's Sensing: on the open flat ground a living entity in the same level is in sight.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public final class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) { this.mob = mob; }

    public boolean m_148306_(Entity other) { return other.m_6084_() && other.m_9236_() == mob.m_9236_(); }
}
