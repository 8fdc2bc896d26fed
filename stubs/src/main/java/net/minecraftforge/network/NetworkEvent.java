// Stand-in for Forge's NetworkEvent (not the real loader code): what a packet handler is given.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** 发包的玩家；不是玩家发来的包时为 null */
        public ServerPlayer getSender() { return sender; }

        /** 服务端主线程上执行；这里只有一个线程，马上执行 */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** 这里没有网络层会再处理这个包，标记没有后果 */
        public void setPacketHandled(boolean handled) {}
    }
}
