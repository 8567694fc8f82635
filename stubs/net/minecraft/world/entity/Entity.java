// Stand-in for Minecraft's Entity: position, size, id, age and Forge's persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Entity {
    public int f_19797_;
    private final EntityType<?> type;
    private final Level level;
    private final CompoundTag persistentData = new CompoundTag();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public UUID m_20148_() { return uuid; }
    protected void setUUID(UUID id) { uuid = id; }
    public CompoundTag getPersistentData() { return persistentData; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }
    public float m_20206_() { return type.height; }

    public AABB m_20191_() {
        double w = type.width / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }

    public double m_20280_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_6084_() { return !removed; }

    /**
     * Makes a new DamageSources on every call, where Minecraft returns the one its level holds.
     */
    public DamageSources m_269291_() { return new DamageSources(); }

    /**
     * Only counts the age up, whereas Minecraft's base tick also handles fire, air and portals.
     */
    public void tick() { f_19797_++; }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }
}
