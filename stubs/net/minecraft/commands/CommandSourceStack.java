// Stand-in for Minecraft's CommandSourceStack: who runs a command.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.level.ServerPlayer;

public final class CommandSourceStack {
    private final ServerPlayer player;

    /**
     * Holds only a player, unlike the game's fuller source.
     */
    public CommandSourceStack(ServerPlayer player) { this.player = player; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }
}
