// Stand-in for the IM SDK (not served here): the link's TCP connection, on Netty. Packets are framed by a 4-byte
// length; ConnectListener reports the connect; reads and writes mark the keep-alive timer.
package com.netease.nimlib.net.connection;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.packet.RequestPacket;
import com.netease.nimlib.session.request.Request;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

public class Connector {
    public interface Listener {
        void onStateChanged(int state);

        void onReceive(ByteBuffer packet);
    }

    ChannelFuture connectFuture;
    public final AtomicInteger state = new AtomicInteger(0);
    Channel channel;
    Listener listener;
    public final KeepAliveTimer keepAlive;
    private final String tag;
    private EventLoopGroup group;

    public Connector(String tag, Listener listener) {
        this.tag = tag;
        this.listener = listener;
        this.keepAlive = new KeepAliveTimeoutTimer(this, tag);
    }

    public synchronized void connect(InetSocketAddress address) {
        if (!state.compareAndSet(0, 1)) {
            return;
        }
        if (group == null) {
            group = new NioEventLoopGroup(1);
        }
        log("connect to " + address);
        Bootstrap bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(1 << 20, 0, 4, 0, 4),
                                new LengthFieldPrepender(4), new InboundHandler());
                    }
                });
        connectFuture = bootstrap.connect(address);
        connectFuture.addListener(new ConnectListener(this));
    }

    void log(String msg) {
        NimLog.i("core", (tag == null ? "" : "room#" + tag + " ") + msg);
    }

    void handleDisconnect() {
        Channel old;
        synchronized (this) {
            old = channel;
            channel = null;
        }
        state.set(0);
        if (old != null) {
            old.close();
        }
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }

    public void disconnect() {
        Channel old;
        synchronized (this) {
            if (connectFuture != null) {
                connectFuture.cancel(false);
                connectFuture = null;
            }
            old = channel;
            channel = null;
        }
        state.set(0);
        if (old != null) {
            old.close();
        }
    }

    public void startKeepAlive() {
        keepAlive.markActivity(true);
        keepAlive.markActivity(false);
        keepAlive.checkIdle();
    }

    public void send(Request request) {
        send(new RequestPacket(request));
    }

    public void send(RequestPacket packet) {
        Channel current = channel;
        if (current == null || state.get() != 2) {
            return;
        }
        current.writeAndFlush(Unpooled.wrappedBuffer(packet.toBuffer()));
        keepAlive.markActivity(false);
    }

    private final class InboundHandler extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            ByteBuf buf = (ByteBuf) msg;
            byte[] data = new byte[buf.readableBytes()];
            buf.readBytes(data);
            buf.release();
            keepAlive.markActivity(true);
            if (listener != null) {
                listener.onReceive(ByteBuffer.wrap(data));
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            if (ctx.channel() == channel && state.get() == 2) {
                log("link closed by the other end");
                handleDisconnect();
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            log("link error: " + cause);
            ctx.close();
        }
    }
}
