// Stand-in for the IM server (not served here): a small server on loopback that speaks the link protocol of the
// IM SDK stand-in. Frames: a 4-byte length, then PacketHeader and body. It answers sign-in (2/2: code 200 for a
// non-empty token, after pushing the users (item list 2/7, type 1) and the account's friends (type 2); 302 for an
// empty token) and pings (1/2), records every request, and pushes whatever packet a test gives it.
// The app reaches it through the system properties nim.link.host / nim.link.port, which start() sets.
package imserver;

import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.net.protocol.pack.Unpack;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ImServer {
    /** A request as the server read it. */
    public static final class Received {
        public final PacketHeader header;
        public final Unpack body;

        Received(PacketHeader header, Unpack body) {
            this.header = header;
            this.body = body;
        }
    }

    private final ServerSocket server;
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final Map<String, String[]> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> friends = new LinkedHashMap<>();
    public final List<Received> received = new CopyOnWriteArrayList<>();
    public final AtomicInteger logins = new AtomicInteger();
    public volatile boolean answerKeepAlive = true;

    private ImServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "im-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts on a free loopback port and points the link setting at it. */
    public static ImServer start() throws IOException {
        ImServer im = new ImServer(0);
        System.setProperty("nim.link.host", "127.0.0.1");
        System.setProperty("nim.link.port", String.valueOf(im.port()));
        return im;
    }

    public static void main(String[] args) throws Exception {
        ImServer im = new ImServer(args.length > 0 ? Integer.parseInt(args[0]) : 9092);
        System.out.println("IM server stand-in on 127.0.0.1:" + im.port());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        dropLinks();
    }

    public synchronized void addUser(String account, String name, String avatar, String mobile) {
        users.put(account, new String[]{account, name, avatar, mobile});
    }

    public synchronized void addFriend(String owner, String friend) {
        Set<String> set = friends.get(owner);
        if (set == null) {
            set = new LinkedHashSet<>();
            friends.put(owner, set);
        }
        set.add(friend);
    }

    /** Closes every link, as a network drop would. */
    public void dropLinks() {
        for (Link link : links) {
            link.close();
        }
    }

    public int linkCount() {
        int n = 0;
        for (Link link : links) {
            if (!link.socket.isClosed()) {
                n++;
            }
        }
        return n;
    }

    /** Sends a packet to every open link. */
    public void push(PacketHeader header, Pack body) {
        ByteBuffer raw = body == null ? ByteBuffer.allocate(0) : body.buffer();
        for (Link link : links) {
            link.write(header, raw.duplicate());
        }
    }

    public List<Received> received(int service, int command) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.header.serviceId == service && r.header.commandId == command) {
                list.add(r);
            }
        }
        return list;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Link link = new Link(server.accept());
                links.add(link);
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        link.readLoop();
                    }
                }, "im-link");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private synchronized void onLogin(Link link, PacketHeader header, Unpack body) {
        String account = body.readString();
        String token = body.readString();
        PacketHeader answer = new PacketHeader(2, 2);
        answer.serialId = header.serialId;
        if (account == null || account.length() == 0 || token == null || token.length() == 0) {
            answer.resCode = 302;
            link.write(answer, ByteBuffer.allocate(0));
            return;
        }
        link.account = account;
        Pack userList = new Pack().putByte((byte) 1).putInt(users.size());
        for (String[] user : users.values()) {
            Property record = new Property();
            record.put(1, user[0]);
            record.put(2, user[1]);
            record.put(3, user[2]);
            record.put(4, user[3]);
            record.pack(userList);
        }
        link.write(new PacketHeader(2, 7), userList.buffer());
        Set<String> own = friends.containsKey(account) ? friends.get(account) : new LinkedHashSet<String>();
        Pack friendList = new Pack().putByte((byte) 2).putInt(own.size());
        for (String friend : own) {
            Property record = new Property();
            record.put(1, friend);
            record.pack(friendList);
        }
        link.write(new PacketHeader(2, 7), friendList.buffer());
        logins.incrementAndGet();
        link.write(answer, ByteBuffer.allocate(0));
    }

    private final class Link {
        final Socket socket;
        final DataOutputStream out;
        volatile String account;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    Unpack body = new Unpack(ByteBuffer.wrap(frame));
                    PacketHeader header = new PacketHeader();
                    header.unpack(body);
                    if (header.serviceId == 2 && header.commandId == 2) {
                        onLogin(this, header, body);
                    } else if (header.serviceId == 1 && header.commandId == 2) {
                        if (answerKeepAlive) {
                            PacketHeader pong = new PacketHeader(1, 2);
                            pong.serialId = header.serialId;
                            write(pong, ByteBuffer.allocate(0));
                        }
                    }
                    received.add(new Received(header, body));
                }
            } catch (IOException e) {
                close();
            }
        }

        synchronized void write(PacketHeader header, ByteBuffer body) {
            ByteBuffer frame = new Pack().putHeader(header).putRaw(body).buffer();
            try {
                out.writeInt(frame.remaining());
                out.write(frame.array(), frame.position(), frame.remaining());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            links.remove(this);
        }
    }
}
