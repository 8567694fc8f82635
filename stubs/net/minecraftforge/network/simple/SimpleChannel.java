// Stand-in for Forge's SimpleChannel: a loopback that encodes each packet to bytes and decodes it on the other side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public final class SimpleChannel {
    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byId.containsKey(id)) throw new IllegalStateException("Channel " + name + " has discriminator " + id + " twice");
        Message<M> message = new Message<>(id, encoder, decoder, handler);
        byType.put(type, message);
        byId.put(id, message);
    }

    /** Server to client: the packet reaches the client of the target player, if that player has one. */
    public <M> void send(PacketDistributor.PacketTarget target, M packet) {
        // The handler runs at once on this thread with that client made current, where Forge sends
        // the packet over the network.
        Minecraft client = Minecraft.clientOf(target.player().m_20148_());
        if (client == null) return;
        Minecraft current = Minecraft.m_91087_();
        client.makeCurrent();
        try {
            deliver(packet, null);
        } finally {
            current.makeCurrent();
        }
    }

    /** Client to server: the sender is the server player of the current client. */
    public <M> void sendToServer(M packet) {
        Minecraft client = Minecraft.m_91087_();
        // Needs the integrated server, where the sender is looked up; Forge sends to any connected
        // server.
        deliver(packet, client.getSingleplayerServer().m_6846_().m_11259_(client.f_91074_.m_20148_()));
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M packet, ServerPlayer sender) {
        Message<M> out = (Message<M>) byType.get(packet.getClass());
        if (out == null) throw new IllegalArgumentException("Unregistered packet " + packet.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(out.id);
        out.encoder.accept(packet, buf);
        buf.flip();
        Message<M> in = (Message<M>) byId.get(buf.m_130242_());
        M decoded = in.decoder.apply(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Packet " + packet.getClass().getSimpleName() + " left " + buf.readableBytes() + " bytes unread");
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        in.handler.accept(decoded, () -> context);
    }
}
