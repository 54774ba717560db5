package com.sumsharp.stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain stand-in for the game's server (not part of the game): it listens on 127.0.0.1 and
 * answers each request (main/sub) with the replies listed for it in a data file, in order. It
 * knows no game rules. Segments on the wire: int payload length, byte main, byte sub, payload.
 *
 * Data file lines: {@code main/sub -> main/sub fields...}; '#' starts a comment. Fields:
 * i:int l:long h:short b:byte z:boolean (0/1) s:string (writeUTF), and [ ... ] for a block
 * written as an int length and then its fields.
 *
 * Run: {@code GameServer <data file> <port>}.
 */
public class GameServer implements Closeable {
    private final Map<String, List<byte[]>> replies = new HashMap<String, List<byte[]>>();

    private final ServerSocket server;

    /** Requests received, as "main/sub". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public GameServer(String dataFile, int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            String[] parts = line.split("->", 2);
            String[] reply = parts[1].trim().split("\\s+", 2);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            byte[] payload = reply.length > 1 ? encode(reply[1].replace("[", " [ ").replace("]", " ] ").trim().split("\\s+")) : new byte[0];
            String[] type = reply[0].split("/");
            out.writeInt(payload.length);
            out.writeByte(Integer.parseInt(type[0]));
            out.writeByte(Integer.parseInt(type[1]));
            out.write(payload);
            replies.computeIfAbsent(parts[0].trim(), k -> new ArrayList<byte[]>()).add(bytes.toByteArray());
        }
        server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "game-server");
        accept.setDaemon(true);
        accept.start();
    }

    private int pos;

    private byte[] encode(String[] fields) throws IOException {
        pos = 0;
        return encodeBlock(fields);
    }

    private byte[] encodeBlock(String[] fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        while (pos < fields.length) {
            String f = fields[pos++];
            if (f.equals("]")) {
                break;
            } else if (f.equals("[")) {
                byte[] block = encodeBlock(fields);
                out.writeInt(block.length);
                out.write(block);
                continue;
            }
            String v = f.substring(2);
            switch (f.charAt(0)) {
                case 'i': out.writeInt(Integer.parseInt(v)); break;
                case 'l': out.writeLong(Long.parseLong(v)); break;
                case 'h': out.writeShort(Integer.parseInt(v)); break;
                case 'b': out.writeByte(Integer.parseInt(v)); break;
                case 'z': out.writeBoolean(v.equals("1")); break;
                case 's': out.writeUTF(v); break;
                default: throw new IOException("unknown field " + f);
            }
        }
        return bytes.toByteArray();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        try {
            while (true) {
                final Socket client = server.accept();
                Thread t = new Thread(() -> serve(client), "game-client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                int length = in.readInt();
                String key = in.readUnsignedByte() + "/" + in.readUnsignedByte();
                in.readFully(new byte[length]);
                requests.add(key);
                for (byte[] reply : replies.getOrDefault(key, Collections.<byte[]>emptyList())) {
                    out.write(reply);
                }
                out.flush();
            }
        } catch (IOException e) {
            // client gone
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        GameServer server = new GameServer(args[0], Integer.parseInt(args[1]));
        System.out.println("game server on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
