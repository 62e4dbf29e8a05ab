// Stand-in for Forge's SimpleChannel: each message is written with its id, read back and handled.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final Map<Integer, Message<?>> messages = new HashMap<>();

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(id, new Message<>(id, type, encoder, decoder, handler));
    }

    /** Reaches the client only for the player it is logged in as; another player's client is elsewhere. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        FriendlyByteBuf buf = write(message);
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        if (client != null && target.target() instanceof ServerPlayer player && player.m_20148_().equals(client.m_20148_())) {
            // Handled at once inside send, while Forge delivers over the network and runs the
            // handler later on a network thread.
            read(buf, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    /** Reaches the server, sent by the player the client is logged in as. */
    public <M> void sendToServer(M message) {
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        ServerPlayer sender = client.m_20194_().m_6846_().m_11259_(client.m_20148_());
        // Also handled at once, while Forge sends to the server and finds the sender there.
        read(write(message), new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender));
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf write(M message) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        Message<M> registered = (Message<M>) messages.values().stream()
                .filter(m -> m.type() == message.getClass()).findFirst().orElseThrow();
        buf.writeByte(registered.id());
        registered.encoder().accept(message, buf);
        return buf;
    }

    private void read(FriendlyByteBuf buf, NetworkEvent.Context context) {
        handle(messages.get((int) buf.readByte()), buf, context);
    }

    private <M> void handle(Message<M> registered, FriendlyByteBuf buf, NetworkEvent.Context context) {
        registered.handler().accept(registered.decoder().apply(buf), () -> context);
    }
}
