// Stand-in for the IM server (not served here): a small server on loopback that speaks the link protocol of the
// IM SDK stand-in. Frames: a 4-byte length, then PacketHeader and body. Its users and friends are the backend
// replacement's (stubserver.Store): a user is a member (account = member name, name = real name, mobile = the
// member's saved phone, else its name), friendships are the store's section "im_friends" ({owner, friend}). It
// answers sign-in (2/2: code 200 for a non-empty token, after pushing the users (item list 2/7, type 1) and the
// account's friends (type 2), then hands over the messages kept for the account; 302 for an empty token), pings
// (1/2), adding a friend (12/1: a known user becomes the account's friend and the account theirs; 404 for an
// unknown one), messages (7/1: 200 to a known user, whom the message is kept for and handed over to at once when
// signed in, as a message notify 4/1 around 7/2 keyed 1 to, 2 from, 7 time, 8 type, 9 text, 11 id; 404 to an
// unknown one) and the account's own user info (3/1: its name becomes the member's real name, its mobile the
// member's phone; 404 for an account that is no member), records every request, and pushes whatever packet a
// test gives it.
// The app reaches it through the system properties nim.link.host / nim.link.port, which start() sets.
package imserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.nortezo.qqddapp.testutil.Backend;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Member;
import stubserver.Server;
import stubserver.Store;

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
    public final List<Received> received = new CopyOnWriteArrayList<>();
    public final AtomicInteger logins = new AtomicInteger();
    private final Map<String, List<Property>> kept = new HashMap<>();
    private long seqNo;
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

    /** Starts on a free loopback port, on the tests' backend replacement, and points the link setting at it. */
    public static ImServer start() throws IOException {
        Backend.start();
        ImServer im = new ImServer(0);
        System.setProperty("nim.link.host", "127.0.0.1");
        System.setProperty("nim.link.port", String.valueOf(im.port()));
        return im;
    }

    /** The IM server on nim.link.port (9092), then the backend replacement with the given arguments (Server.main). */
    public static void main(String[] args) throws Exception {
        ImServer im = new ImServer(Integer.parseInt(System.getProperty("nim.link.port", "9092")));
        System.out.println("IM server stand-in on 127.0.0.1:" + im.port());
        Server.main(args);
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

    /** Makes the account a member of the store with that real name (the store keeps no avatar; the phone is the account until the member saves one). */
    public void addUser(String account, String name, String avatar, String mobile) {
        Store store = Store.current();
        synchronized (store) {
            Member m = store.member(account);
            if (m == null) {
                m = store.addMember(account, "abc123", "0", "");
            }
            m.truename = name;
        }
    }

    public void addFriend(String owner, String friend) {
        JsonObject pair = new JsonObject();
        pair.addProperty("owner", owner);
        pair.addProperty("friend", friend);
        synchronized (Store.current()) {
            if (!friendsOf(owner).contains(friend)) {
                Store.current().section("im_friends").add(pair);
            }
        }
    }

    private static List<String> friendsOf(String owner) {
        List<String> own = new ArrayList<>();
        synchronized (Store.current()) {
            for (JsonElement pair : Store.current().section("im_friends")) {
                if (owner.equals(pair.getAsJsonObject().get("owner").getAsString())) {
                    own.add(pair.getAsJsonObject().get("friend").getAsString());
                }
            }
        }
        return own;
    }

    private static boolean known(String account) {
        return Store.current().member(account) != null;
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
        List<Member> members = Store.current().members();
        Pack userList = new Pack().putByte((byte) 1).putInt(members.size());
        synchronized (Store.current()) {
            for (Member m : members) {
                Property record = new Property();
                record.put(1, m.name);
                record.put(2, m.truename);
                record.put(4, m.mobile != null ? m.mobile : m.name);
                record.pack(userList);
            }
        }
        link.write(new PacketHeader(2, 7), userList.buffer());
        List<String> own = friendsOf(account);
        Pack friendList = new Pack().putByte((byte) 2).putInt(own.size());
        for (String friend : own) {
            Property record = new Property();
            record.put(1, friend);
            record.pack(friendList);
        }
        link.write(new PacketHeader(2, 7), friendList.buffer());
        logins.incrementAndGet();
        link.write(answer, ByteBuffer.allocate(0));
        handOver(account);
    }

    private synchronized void onMessage(Link link, PacketHeader header, Unpack body) {
        String to = body.readString();
        body.readInt();
        Property message = new Property();
        message.put(1, to);
        message.put(2, link.account);
        message.put(11, body.readString());
        message.put(8, body.readInt());
        message.put(9, body.readString());
        message.put(7, body.readLong());
        if (known(to)) {
            kept.computeIfAbsent(to, k -> new ArrayList<>()).add(message);
        }
        answer(link, header, known(to) ? 200 : 404);
        handOver(to);
    }

    /** Pushes the messages kept for the account to its signed-in links, which then have them. */
    private void handOver(String account) {
        List<Property> messages = kept.get(account);
        if (messages == null) {
            return;
        }
        for (Link link : links) {
            if (account.equals(link.account)) {
                for (Property message : messages) {
                    Pack notify = new Pack().putLong(++seqNo).putHeader(new PacketHeader(7, 2));
                    message.pack(notify);
                    link.write(new PacketHeader(4, 1), notify.buffer());
                }
                kept.remove(account);
            }
        }
    }

    private synchronized void onAddFriend(Link link, PacketHeader header, Unpack body) {
        String friend = body.readString();
        if (known(friend)) {
            addFriend(link.account, friend);
            addFriend(friend, link.account);
        }
        answer(link, header, known(friend) ? 200 : 404);
    }

    private void onUpdateUserInfo(Link link, PacketHeader header, Unpack body) {
        Property record = new Property();
        record.unpack(body);
        Store store = Store.current();
        synchronized (store) {
            Member m = store.member(link.account);
            if (m != null) {
                m.truename = record.getString(2);
                m.mobile = record.getString(4);
            }
            answer(link, header, m != null ? 200 : 404);
        }
    }

    private void answer(Link link, PacketHeader request, int code) {
        PacketHeader answer = new PacketHeader(request.serviceId, request.commandId);
        answer.serialId = request.serialId;
        answer.resCode = (short) code;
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
                    } else if (header.serviceId == 12 && header.commandId == 1) {
                        onAddFriend(this, header, body);
                    } else if (header.serviceId == 7 && header.commandId == 1) {
                        onMessage(this, header, body);
                    } else if (header.serviceId == 3 && header.commandId == 1) {
                        onUpdateUserInfo(this, header, body);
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
