// Stand-in for Forge's BlockEvent, BreakEvent and CropGrowEvent.Post.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public Level getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }

    /** Posted before a player breaks a block. */
    public static class BreakEvent extends BlockEvent {
        /**
         * Unlike Forge's BreakEvent, takes no player, so getPlayer is absent.
         */
        public BreakEvent(Level level, BlockPos pos, BlockState state) { super(level, pos, state); }
    }

    public static class CropGrowEvent extends BlockEvent {
        protected CropGrowEvent(Level level, BlockPos pos, BlockState state) { super(level, pos, state); }

        /** Posted after a crop grew; getState() is the grown state. */
        public static class Post extends CropGrowEvent {
            /**
             * Drops original; Forge keeps it for getOriginalState.
             */
            public Post(Level level, BlockPos pos, BlockState original, BlockState state) { super(level, pos, state); }
        }
    }
}
