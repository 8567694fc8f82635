// Stand-in for Minecraft's ServerLevel: the server side of a level, with its saved data and its tick.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel() { super(false); }
    public DimensionDataStorage m_8895_() { return dataStorage; }

    public List<ServerPlayer> m_6907_() {
        return entities.stream().filter(e -> e instanceof ServerPlayer).map(ServerPlayer.class::cast).toList();
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Particles are drawn by the client's renderer, which the stand-in host does not have.
        return 0;
    }

    /** One tick: time moves on, blocks get their random tick, then every entity ticks. */
    public void tick() {
        gameTime++;
        for (Map.Entry<BlockPos, BlockState> e : new HashMap<>(blocks).entrySet()) e.getValue().m_60734_().randomTick(e.getValue(), this, e.getKey(), f_46441_);
        for (Entity entity : getEntities()) if (entity.m_6084_()) entity.tick();
    }
}
