/*
 * Runs the one server link. connect starts a reader thread that opens the socket, queues the login
 * request, then loops reading segments and posts each one to the main thread, where
 * CommonProcessor handles them in arrival order. Writes go through a single-thread executor, so
 * requests leave in the order send was called and the caller never blocks. A read failure leads to
 * the relogin function unless close() was called first.
 */
package com.sumsharp.loong.net;

import android.os.Handler;
import android.os.Looper;

import com.sumsharp.loong.common.CommonProcessor;
import com.talritia.loong.gamefunction.GameFunction;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one connection to the game's server. A thread reads the segments and hands each to
 * CommonProcessor on the main thread; requests are written in order on a second thread.
 * Host and port come from the system properties loong.server.host and loong.server.port.
 */
public class Connection {
    public static final String HOST = System.getProperty("loong.server.host", "127.0.0.1");

    private static Socket socket;

    private static DataOutputStream out;

    private static ExecutorService writer;

    private static Handler handler;

    /**
     * Set by close before the socket is shut, so the read error caused by closing is not taken for
     * a lost connection.
     */
    private static volatile boolean closed;

    /**
     * Connects on a new thread and sends the login request 1/1 first.
     */
    public static void connect() {
        // Read on each connect; without the property, the port is 7100.
        final int port = Integer.getInteger("loong.server.port", 7100);
        closed = false;
        handler = new Handler(Looper.getMainLooper());
        writer = Executors.newSingleThreadExecutor();
        new Thread("loong-net") {
            @Override
            public void run() {
                try {
                    // Opened on this thread because Android forbids network calls on the main
                    // thread.
                    Socket s = new Socket(HOST, port);
                    socket = s;
                    out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                    // Queued before reading starts; since writes run in order, the login request
                    // leaves before any later request.
                    send(new UWAPSegment((byte) 1, (byte) 1));
                    DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                    while (true) {
                        // Blocks until a segment arrives; any IOException ends the loop through
                        // the catch.
                        final UWAPSegment segment = UWAPSegment.read(in);
                        // Posted to the main looper, so segment handling runs on the same thread
                        // as the frame loop.
                        handler.post(new Runnable() {
                            public void run() {
                                CommonProcessor.process(segment);
                            }
                        });
                    }
                } catch (IOException e) {
                    if (!closed) {
                        // 连接断开：转到重新登录
                        handler.post(new Runnable() {
                            public void run() {
                                GameFunction.switchToFunction(GameFunction.FUNCTION_ID_RELOGIN);
                            }
                        });
                    }
                }
            }
        }.start();
    }

    public static void send(final UWAPSegment segment) {
        writer.execute(new Runnable() {
            public void run() {
                try {
                    // Until the reader thread has set out, queued segments are dropped rather than
                    // held.
                    if (out != null) {
                        segment.write(out);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void close() {
        closed = true;
        try {
            if (socket != null) {
                // Closing the socket makes the blocked read fail; the reader thread then ends
                // without a relogin because closed is already set.
                socket.close();
            }
        } catch (IOException e) {
        }
        socket = null;
        if (writer != null) {
            // Writes already queued still run, and the executor accepts no new ones.
            writer.shutdown();
        }
    }
}
