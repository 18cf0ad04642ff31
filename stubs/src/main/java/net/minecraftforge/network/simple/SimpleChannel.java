// Stand-in for Forge 47 (the game is not available here): a channel: sendToServer encodes, decodes and handles the message for the host's server player.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import standin.GameHost;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, MessageBuilder<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    /**
     * The id and direction are ignored here, and messages are found by class, whereas Forge tags
     * each packet with its id.
     */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type);
    }

    @SuppressWarnings("unchecked")
    public <M> void sendToServer(M message) {
        MessageBuilder<M> b = (MessageBuilder<M>) messages.get(message.getClass());
        if (b == null) throw new IllegalArgumentException("Unregistered message on " + name + ": " + message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        b.encoder.accept(message, buf);
        M decoded = b.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(GameHost.current().serverPlayer);
        b.consumer.accept(decoded, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type) { this.channel = channel; this.type = type; }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }
        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        /**
         * The consumer is only stored, and sendToServer calls it directly, where Forge would queue
         * the handler on the main thread.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() { channel.messages.put(type, this); }
    }
}
