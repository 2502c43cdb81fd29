// Stand-in for Minecraft's StreamCodec (see README: stubs/).
package net.minecraft.network.codec;

public interface StreamCodec<B, V> extends StreamDecoder<B, V> {
    void encode(B buf, V value);

    static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buf) {
                return decoder.decode(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.encode(value, buf);
            }
        };
    }

    /** Writes nothing and always reads back the one value. */
    static <B, V> StreamCodec<B, V> unit(V value) {
        // Encodes any value, without the game's check that it equals the unit value.
        return ofMember((written, buf) -> {}, buf -> value);
    }
}
