/*
 * Runs one TCP connection through the states Disconnected, Connecting and Connected; connect and
 * close check and change the state under the inherited lock. connect opens the socket on a
 * short-lived thread, then open creates a single-thread sender executor, a reader thread running
 * ReadLoop and an optional heartbeat timer. sendMsg queues writes on the sender, while ReadLoop
 * either waits for read(n) requests or lets IntHeaderProtocol frame messages; each outcome is
 * posted through post to a copy of the listener list. close stops the timer, sender, reader and
 * socket, and disconnectWithError also informs listeners and may reconnect.
 */
package com.zenvonix.cblib.socket.tcp.client;

import com.zenvonix.cblib.socket.HandlerBase;
import com.zenvonix.cblib.socket.tcp.client.bean.ClientConfig;
import com.zenvonix.cblib.socket.tcp.client.bean.TcpMsg;
import com.zenvonix.cblib.socket.tcp.client.listener.ClientListener;
import com.zenvonix.cblib.socket.util.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One TCP connection: either opened to a peer (getTcpClient, connect) or accepted by a
 * ServerClient. Writes run on a sender thread, reads on a reader thread; listeners hear of every
 * event on the main thread.
 */
public class ClientSession extends HandlerBase {

    private static final String TAG = "ClientSession";
    /**
     * Milliseconds connect waits for the peer before it fails and listeners get onConnectFailed.
     */
    private static final int CONNECT_TIMEOUT = 5000;

    private enum State { Disconnected, Connecting, Connected }

    private final ClientConfig address;
    /**
     * Used until config() replaces it; with the builder's defaults the session reads manually,
     * sends no heartbeat and does not reconnect.
     */
    private TcpConnConfig connConfig = new TcpConnConfig.Builder().build();
    private final List<ClientListener> listeners = new ArrayList<>();
    /**
     * Byte counts asked for through read(n), taken in order by ReadLoop under
     * ReadStrategy.Manually; open clears them so counts from an earlier connection are not served.
     */
    private final LinkedBlockingQueue<Integer> readRequests = new LinkedBlockingQueue<>();

    /**
     * volatile because the caller, connect, sender and reader threads read it without holding the
     * lock.
     */
    private volatile State state = State.Disconnected;
    private Socket socket;
    private OutputStream out;
    private ExecutorService sender;
    private ScheduledExecutorService heartbeat;
    private Thread reader;

    private ClientSession(ClientConfig address) {
        this.address = address;
    }

    public static ClientSession getTcpClient(ClientConfig config) {
        return new ClientSession(config);
    }

    /**
     * A session for a socket a server has accepted; it starts reading at once.
     */
    public static ClientSession accept(Socket socket, TcpConnConfig config) {
        // The config is applied before open, so the reader and heartbeat start with it.
        ClientSession session = new ClientSession(new ClientConfig(
                socket.getInetAddress().getHostAddress(), socket.getPort()));
        session.config(config);
        session.open(socket);
        return session;
    }

    public void config(TcpConnConfig config) {
        // null keeps the current config.
        if (config != null) {
            this.connConfig = config;
        }
    }

    public void addTcpClientListener(ClientListener listener) {
        synchronized (listeners) {
            // A listener added twice is kept once, so it hears each event once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeTcpClientListener(ClientListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean isConnected() {
        return state == State.Connected;
    }

    public boolean isDisconnected() {
        return state == State.Disconnected;
    }

    public void connect() {
        synchronized (lock) {
            // Only a disconnected session connects; state becomes Connecting before the thread
            // starts, so a second call while connecting or connected returns here.
            if (state != State.Disconnected) {
                return;
            }
            state = State.Connecting;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(address.getHost(), address.getPort()), CONNECT_TIMEOUT);
                } catch (IOException e) {
                    Logger.error(TAG, "connect " + address + " failed: " + e);
                    closeQuietly(s);
                    // Back to Disconnected so a later connect is accepted.
                    state = State.Disconnected;
                    final String info = "connect " + address + " failed: " + e.getMessage();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            for (ClientListener l : listeners()) {
                                l.onConnectFailed(info);
                            }
                        }
                    });
                    return;
                }
                open(s);
            }
        }, TAG + "-connect").start();
    }

    /**
     * Used by both connect and accept. socket is assigned before the reader starts because
     * ReadLoop keeps going only while socket is still the socket it was given.
     */
    private void open(Socket s) {
        try {
            s.setTcpNoDelay(true);
            out = s.getOutputStream();
            socket = s;
        } catch (IOException e) {
            closeQuietly(s);
            state = State.Disconnected;
            return;
        }
        readRequests.clear();
        state = State.Connected;
        sender = Executors.newSingleThreadExecutor();
        reader = new Thread(new ReadLoop(s), TAG + "-read");
        reader.start();
        post(new Runnable() {
            @Override
            public void run() {
                for (ClientListener l : listeners()) {
                    l.onConnected(ClientSession.this);
                }
            }
        });
        startHeartbeat();
    }

    private void startHeartbeat() {
        final byte[] data = connConfig.getHeartbeatData();
        long interval = connConfig.getHeartbeatInterval();
        // No heartbeat unless both data and a positive interval are set; the first beat goes out
        // one interval after connecting, e.g. 3000 ms.
        if (data == null || interval <= 0) {
            return;
        }
        heartbeat = Executors.newSingleThreadScheduledExecutor();
        heartbeat.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Heartbeats go through sendMsg like other data, so each one brings onSend and a
                // failed beat closes the session.
                sendMsg(data);
            }
        }, interval, interval, TimeUnit.MILLISECONDS);
    }

    /**
     * Queues the bytes for sending as they are. onSend follows once they are written.
     */
    public void sendMsg(final byte[] data) {
        // Read once into a local because close may set the field to null at any moment.
        ExecutorService s = sender;
        // Data is dropped without notice when the session is not connected or data is null.
        if (!isConnected() || s == null || data == null) {
            return;
        }
        try {
            s.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Writes run one at a time on the single sender thread, so the bytes of
                        // two sendMsg calls never interleave.
                        out.write(data);
                        out.flush();
                    } catch (IOException e) {
                        disconnectWithError("send failed", e);
                        return;
                    }
                    final TcpMsg msg = new TcpMsg(data);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            for (ClientListener l : listeners()) {
                                l.onSend(ClientSession.this, msg);
                            }
                        }
                    });
                }
            });
        } catch (java.util.concurrent.RejectedExecutionException e) {
            // A send that races with close finds the executor shut down; the data is dropped and
            // only logged.
            Logger.error(TAG, "send after close dropped");
        }
    }

    /**
     * With ReadStrategy.Manually: asks for the next length bytes, which arrive together as one
     * onResponse. Requests are served in order.
     */
    public void read(int length) {
        // Zero and negative lengths are ignored.
        if (length > 0) {
            readRequests.offer(length);
        }
    }

    /**
     * Closes the connection without telling the listeners.
     */
    public void disconnect() {
        // Unlike disconnectWithError, this posts no event and never reconnects.
        close();
    }

    /**
     * Closes the connection and reports info and e to the listeners through onDisconnected.
     */
    public void disconnectWithError(final String info, final Exception e) {
        // Only the call that moves the session out of Connected reports; a second error, from
        // reader and sender together, returns here, so onDisconnected comes once per connection.
        if (!close()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (ClientListener l : listeners()) {
                    l.onDisconnected(ClientSession.this, info, e);
                }
            }
        });
        // Reconnects at once, with no delay, when the config asks for it and a host is known.
        if (connConfig.isAutoReconnect() && address.getHost() != null) {
            connect();
        }
    }

    /**
     * Returns false if the session was not open.
     */
    private boolean close() {
        Socket s;
        synchronized (lock) {
            // A session that is not Connected, including one still Connecting, is left alone and
            // close returns false.
            if (state != State.Connected) {
                return false;
            }
            state = State.Disconnected;
            // Clearing socket under the lock makes ReadLoop's socket == s test fail, so the reader
            // stops without reporting an error of its own.
            s = socket;
            socket = null;
        }
        if (heartbeat != null) {
            heartbeat.shutdownNow();
            heartbeat = null;
        }
        if (sender != null) {
            // shutdown rather than shutdownNow: writes already queued still run, while new sendMsg
            // calls are rejected.
            sender.shutdown();
            sender = null;
        }
        if (reader != null) {
            // The interrupt wakes a reader blocked on readRequests.take; one blocked in a socket
            // read is freed by closing the socket below.
            reader.interrupt();
            reader = null;
        }
        closeQuietly(s);
        return true;
    }

    /**
     * Works on a copy, so a listener may add or remove listeners while events are delivered.
     */
    private List<ClientListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public String toString() {
        return "ClientSession{" + address + ", " + state + "}";
    }

    private class ReadLoop implements Runnable {
        private final Socket s;

        ReadLoop(Socket s) {
            this.s = s;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (socket == s) {
                    byte[] data;
                    if (connConfig.getReadStrategy() == TcpConnConfig.ReadStrategy.Manually) {
                        // Blocks until read(n) queues a length, then until exactly n bytes arrive:
                        // read(4) then read(10) give two onResponse calls of 4 and 10 bytes.
                        data = new byte[readRequests.take()];
                        in.readFully(data);
                    } else {
                        // Otherwise one framed body per pass, as IntHeaderProtocol reads it.
                        data = connConfig.getProtocol().readMessage(in);
                    }
                    final TcpMsg msg = new TcpMsg(data);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            for (ClientListener l : listeners()) {
                                l.onResponse(ClientSession.this, msg);
                            }
                        }
                    });
                }
            } catch (InterruptedException e) {
                // closed by disconnect
            } catch (IOException e) {
                // A read error after close is expected and ignored; only an error on the live
                // socket disconnects and reports.
                if (socket == s) {
                    disconnectWithError("read failed: " + e.getMessage(), e);
                }
            }
        }
    }
}
