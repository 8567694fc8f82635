// Stand-in for Minecraft's integrated server: one level, the players, the commands and the tick loop.
package net.minecraft.server;

import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();

    /** Starting the server registers the commands, as Forge does. */
    public MinecraftServer() {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public ServerLevel m_129783_() { return overworld; }
    /**
     * Only the overworld here, unlike Minecraft, whose server also holds the Nether and the End.
     */
    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }
    public PlayerList m_6846_() { return playerList; }
    public Commands getCommands() { return commands; }

    /** A player joins, standing on the ground at the given place. */
    public ServerPlayer addPlayer(GameProfile profile, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(this, overworld, profile);
        player.setPos(x, y, z);
        playerList.getPlayers().add(player);
        overworld.addFreshEntity(player);
        return player;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
