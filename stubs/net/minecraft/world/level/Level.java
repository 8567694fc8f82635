// Stand-in for Minecraft's Level: blocks, entities and time of one dimension (flat ground up to y=63, plains).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level {
    private static final Holder<Biome> PLAINS = new Holder.Reference<>(ResourceKey.create("worldgen/biome", new ResourceLocation("plains")), new Biome());

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.create();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    public Level(boolean clientSide) { this.f_46443_ = clientSide; }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        return (pos.m_123342_() <= 63 ? Blocks.DIRT : Blocks.AIR).defaultBlockState();
    }

    /**
     * This stub ignores the flags, sends no neighbour or client updates and always reports
     * success, where the game returns false outside the build height.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos.m_7949_(), state);
        return true;
    }

    public BlockEntity m_7702_(BlockPos pos) { return null; }

    public long m_46467_() { return gameTime; }

    public Holder<Biome> m_204166_(BlockPos pos) { return PLAINS; }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Sounds are not played by the stand-in host.
    }

    /** Adds an entity; EntityJoinLevelEvent is posted first. */
    public void addFreshEntity(Entity entity) {
        // The event's result is not checked, so the entity is added even if a listener cancels the
        // join, which in Forge keeps it out of the level.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        entities.add(entity);
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public List<Entity> getEntities() { return List.copyOf(entities); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e) && e.m_20191_().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public Player m_45930_(Entity from, double maxDistance) {
        // A negative distance is squared here and still limits the search, unlike the game, where
        // a negative distance means no limit.
        return entities.stream().filter(e -> e instanceof Player p && !p.m_5833_() && e.m_20280_(from) <= maxDistance * maxDistance)
                .map(Player.class::cast).min(Comparator.comparingDouble(p -> p.m_20280_(from))).orElse(null);
    }
}
