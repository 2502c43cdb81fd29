// Stand-in for Fabric API's client play networking (see README: stubs/).
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                 PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /**
     * The host's side: decodes a server packet with the codec registered for its id and hands the
     * payload to its receiver. An unknown id, or bytes that don't match the codec, throw.
     */
    @SuppressWarnings("unchecked")
    public static void receive(Identifier id, RegistryFriendlyByteBuf buf) {
        StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> codec =
                PayloadTypeRegistry.clientboundPlay().codec(id);
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(id);
        if (codec == null || handler == null) {
            throw new IllegalArgumentException("unknown payload " + id);
        }
        CustomPacketPayload payload = codec.decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalArgumentException(buf.readableBytes() + " bytes left over after " + id);
        }
        // The handler is called directly on whatever thread called receive; Fabric API runs play
        // payload handlers on the client thread.
        handler.receive(payload, Minecraft::getInstance);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        Minecraft client();
    }
}
