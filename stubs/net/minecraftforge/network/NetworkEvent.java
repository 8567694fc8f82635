// Stand-in for Forge's NetworkEvent.Context.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class NetworkEvent {
    private NetworkEvent() {}

    /** The packet's context: its sender on the server, null on the client. */
    public static final class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        public ServerPlayer getSender() { return sender; }

        /** The stand-in host runs one thread, so the work runs at once. */
        public void enqueueWork(Runnable work) { work.run(); }

        public void setPacketHandled(boolean handled) {}
    }
}
