/*
 * Sets up one Forge network channel carrying two messages: a server-to-client message that sets or
 * clears the client's GPS target, and an empty client-to-server message reporting that the sending
 * player's GPS has stopped. init must run before anything sends through CHANNEL. Both handlers run
 * on the network thread, so they queue their state changes onto the main thread. Both handlers
 * drop packets that arrive on the wrong side.
 */
package com.lorbedex.simplegps;

import com.lorbedex.simplegps.client.ClientGPSState;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class GPSNetwork {
    /**
     * Peers must report this exact string, because both equals predicates in init reject any other
     * version.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Stays null until init runs, so sending through it earlier throws NullPointerException.
     */
    public static SimpleChannel CHANNEL;

    public static void init() {
        CHANNEL = NetworkRegistry.newSimpleChannel(
                ResourceLocation.fromNamespaceAndPath(SimpleGPS.MOD_ID, "main"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals
        );

        // Ids follow registration order, with set-target as 0 and stop as 1, so both sides must
        // register in this same order and new messages go after these.
        int id = 0;
        CHANNEL.registerMessage(id++, ClientboundSetTargetPacket.class, ClientboundSetTargetPacket::encode, ClientboundSetTargetPacket::decode, ClientboundSetTargetPacket::handle);
        CHANNEL.registerMessage(id++, ServerboundStopGpsPacket.class, ServerboundStopGpsPacket::encode, ServerboundStopGpsPacket::decode, ServerboundStopGpsPacket::handle);
    }

    /**
     * When active is false or target is null, handle clears the client state, so target and
     * dimensionId may both be null.
     */
    public static class ClientboundSetTargetPacket {
        public final boolean active;
        public final BlockPos target;
        public final String dimensionId;

        public ClientboundSetTargetPacket(boolean active, BlockPos target, String dimensionId) {
            this.active = active;
            this.target = target;
            this.dimensionId = dimensionId;
        }

        /**
         * Each nullable field is preceded by a presence flag, and decode must read in the same
         * order: active, flag, position, flag, dimension.
         */
        public static void encode(ClientboundSetTargetPacket pkt, FriendlyByteBuf buf) {
            buf.writeBoolean(pkt.active);
            buf.writeBoolean(pkt.target != null);
            if (pkt.target != null) {
                buf.m_130064_(pkt.target);
            }
            buf.writeBoolean(pkt.dimensionId != null);
            if (pkt.dimensionId != null) {
                buf.m_130070_(pkt.dimensionId);
            }
        }

        /**
         * For example, (true, null, "d") is written as true, false, true, "d" and decodes back
         * with target null.
         */
        public static ClientboundSetTargetPacket decode(FriendlyByteBuf buf) {
            boolean active = buf.readBoolean();
            BlockPos target = null;
            if (buf.readBoolean()) {
                target = buf.m_130135_();
            }
            String dimId = null;
            if (buf.readBoolean()) {
                dimId = buf.m_130277_();
            }
            return new ClientboundSetTargetPacket(active, target, dimId);
        }

        public static void handle(ClientboundSetTargetPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            // A copy that reaches the server is marked handled and dropped, so it never touches
            // client-only state.
            if (context.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
                context.setPacketHandled(true);
                return; // wrong side
            }
            
            // enqueueWork moves the update onto the main thread, and unsafeRunWhenOn keeps the
            // ClientGPSState code from running on a dedicated server.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                if (pkt.active && pkt.target != null) {
                    ClientGPSState.setTarget(true, pkt.target, pkt.dimensionId);
                } else {
                    ClientGPSState.clear();
                }
            }));
            context.setPacketHandled(true);
        }
    }

    /**
     * Carries no fields, because its arrival alone means the sending player's GPS has stopped.
     */
    public static class ServerboundStopGpsPacket {
        public static void encode(ServerboundStopGpsPacket pkt, FriendlyByteBuf buf) {}

        public static ServerboundStopGpsPacket decode(FriendlyByteBuf buf) {
            return new ServerboundStopGpsPacket();
        }

        public static void handle(ServerboundStopGpsPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            if (context.getDirection() != NetworkDirection.PLAY_TO_SERVER) {
                context.setPacketHandled(true);
                return; // wrong side
            }
            
            context.enqueueWork(() -> {
                // A context with no player marks nothing, and the player's m_20148_ value keys the
                // inactive mark.
                if (context.getSender() != null) {
                    GPSCommand.markGpsInactive(context.getSender().m_20148_());
                }
            });
            context.setPacketHandled(true);
        }
    }
}
