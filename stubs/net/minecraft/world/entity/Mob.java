// Stand-in for Minecraft's Mob: a living entity with navigation and sensing.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation(this);
    private final Sensing sensing = new Sensing(this);

    protected Mob(EntityType<?> type, Level level) { super(type, level); }

    public PathNavigation m_21573_() { return navigation; }
    public Sensing m_21574_() { return sensing; }

    @Override
    public void tick() {
        super.tick();
        // Only navigation ticks here, while Minecraft's AI step also ticks sensing and goals.
        navigation.tick();
    }
}
