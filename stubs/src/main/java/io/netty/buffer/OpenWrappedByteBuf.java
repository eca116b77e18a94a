// Stand-in bridge (netty-buffer): makes the package-private WrappedByteBuf extendable by FriendlyByteBuf.
package io.netty.buffer;

public class OpenWrappedByteBuf extends WrappedByteBuf {
    protected OpenWrappedByteBuf(ByteBuf source) {
        super(source);
    }
}
