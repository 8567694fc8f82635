// Stand-in for Minecraft's ServerPlayer: a player on the server; its messages go to its client.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    /** Chat and action-bar lines this player received, in order. */
    public final List<String> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    @Override
    public void m_213846_(Component message) { receive(message.getString()); }

    @Override
    public void m_5661_(Component message, boolean actionBar) { receive((actionBar ? "[action bar] " : "") + message.getString()); }

    private void receive(String line) {
        messages.add(line);
        Minecraft client = Minecraft.clientOf(m_20148_());
        if (client != null) client.chatListener.accept(line);
    }

    /** A right-click on a block with the item in hand: useOn, then use when useOn passes, as the game does. */
    public InteractionResult useItemOn(BlockPos pos) {
        InteractionResult result = m_21205_().m_41720_().m_6225_(new UseOnContext(this, InteractionHand.MAIN_HAND, pos));
        return result == InteractionResult.PASS ? useItem() : result;
    }

    /** A right-click in the air with the item in hand. */
    public InteractionResult useItem() {
        return m_21205_().m_41720_().m_7203_(m_9236_(), this, InteractionHand.MAIN_HAND).result();
    }

    /** Breaks a block: BreakEvent first, then the block goes and its drops spawn (none in creative). */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = m_284548_();
        BlockState state = level.m_8055_(pos);
        if (state.isAir()) return false;
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state));
        level.m_7731_(pos, Blocks.AIR.defaultBlockState(), 3);
        if (!m_7500_()) for (ItemStack drop : Block.m_49874_(state, level, pos, null, this, m_21205_())) Block.m_49840_(level, pos, drop);
        return true;
    }

    /** Takes a crafted stack from the result slot: ItemCraftedEvent, then what is left goes into the inventory. */
    public void takeCraftedItem(ItemStack result) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(this, result));
        if (!m_150109_().m_36054_(result)) m_36176_(result, false);
    }
}
