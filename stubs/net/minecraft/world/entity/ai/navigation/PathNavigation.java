// Stand-in for Minecraft's PathNavigation: walks straight towards a target over the flat ground.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public final class PathNavigation {
    /** Blocks walked per tick at speed 1. */
    private static final double STEP = 0.2;
    private final Mob mob;
    private Entity target;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_5624_(Entity target, double speed) {
        this.target = target;
        this.speed = speed;
        return true;
    }

    /** Moves one step towards the target and stops within a block of it. */
    public void tick() {
        if (target == null || !target.m_6084_()) return;
        double dx = target.m_20185_() - mob.m_20185_(), dz = target.m_20189_() - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance <= 1.0) {
            target = null;
            return;
        }
        double step = Math.min(STEP * speed, distance - 1.0) / distance;
        mob.setPos(mob.m_20185_() + dx * step, mob.m_20186_(), mob.m_20189_() + dz * step);
    }
}
