// Stand-in for Minecraft's stream codec: only what the mod and the networking stand-in call.
package net.minecraft.network.codec;

/** Writes a value of type {@code V} to a buffer of type {@code B} and reads it back. */
public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {

    /** A codec whose encoding is an instance method of the value and whose decoding is a constructor. */
    static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return decoder.decode(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.encode(value, buffer);
            }
        };
    }
}
