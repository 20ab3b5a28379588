/*
 * Listens for TCP connections on one port and turns each accepted socket into a ClientSession that
 * uses the TcpConnConfig of its ServerConfig. getTcpServer keeps one instance per port in
 * ClientRegistry. startServer opens the ServerSocket under the lock, then a dedicated thread
 * accepts in a loop. The server registers itself as each session's ClientListener and passes
 * responses, sends and send failures on to its ServerEventListeners through post. When accept
 * throws, the state becomes Closed and listeners get onError and then onDisconnect.
 */
package com.zenvonix.cblib.socket.tcp.server;

import com.zenvonix.cblib.socket.HandlerBase;
import com.zenvonix.cblib.socket.tcp.client.ClientSession;
import com.zenvonix.cblib.socket.tcp.client.bean.TcpMsg;
import com.zenvonix.cblib.socket.tcp.client.listener.ClientListener;
import com.zenvonix.cblib.socket.tcp.server.listener.ServerEventListener;
import com.zenvonix.cblib.socket.tcp.server.registry.ClientRegistry;
import com.zenvonix.cblib.socket.tcp.server.state.ServerState;
import com.zenvonix.cblib.socket.util.Logger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * A TCP server on one port. Each accepted connection becomes a ClientSession read as the
 * server's ServerConfig says; its messages reach the ServerEventListeners on the main thread.
 * There is one server per port (its id is the port).
 */
public class ServerClient extends HandlerBase implements ClientListener {

    private static final String TAG = "ServerClient";

    private final int port;
    /**
     * Read again for each accepted socket, so a config set after startServer applies to
     * connections accepted from then on.
     */
    private ServerConfig config = new ServerConfig.Builder().build();
    private final List<ServerEventListener> listeners = new ArrayList<>();
    /**
     * volatile because the accept thread writes Closed without holding the lock.
     */
    private volatile ServerState state = ServerState.Created;
    private ServerSocket serverSocket;

    private ServerClient(int port) {
        this.port = port;
    }

    /**
     * synchronized so two callers asking for the same port get one shared server rather than each
     * creating and registering one.
     */
    public static synchronized ServerClient getTcpServer(int port) {
        ServerClient server = ClientRegistry.findById(port);
        if (server == null) {
            server = new ServerClient(port);
            ClientRegistry.register(server);
        }
        return server;
    }

    public int getId() {
        return port;
    }

    public void config(ServerConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void addServerListener(ServerEventListener listener) {
        synchronized (listeners) {
            // A listener added twice is kept once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * True until startServer listens, and again once the server socket has failed.
     */
    public boolean isClosed() {
        return state != ServerState.Listening;
    }

    public void startServer() {
        synchronized (lock) {
            // A listening server is left alone; from Created or Closed a new ServerSocket is
            // opened, so a failed server can be started again.
            if (state == ServerState.Listening) {
                return;
            }
            try {
                serverSocket = new ServerSocket(port);
            } catch (final IOException e) {
                Logger.error(TAG, "listen on " + port + " failed: " + e);
                // A failed bind, such as a port already in use, leaves the server Closed and
                // reports onError only; no accept thread starts.
                state = ServerState.Closed;
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (ServerEventListener l : listeners()) {
                            l.onError(ServerClient.this, "listen failed", e);
                        }
                    }
                });
                return;
            }
            state = ServerState.Listening;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (ServerEventListener l : listeners()) {
                    l.onConnect(ServerClient.this);
                }
            }
        });
        // Held in a local so the accept thread keeps the socket it started with.
        final ServerSocket ss = serverSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // Blocks until a peer connects; ClientSession.accept starts reading before
                        // the server adds itself as listener and before onAccept is posted.
                        Socket socket = ss.accept();
                        final ClientSession session = ClientSession.accept(socket, config.getTcpConnConfig());
                        // This is how the session's onResponse, onSend and onDisconnected below
                        // reach the ServerEventListeners.
                        session.addTcpClientListener(ServerClient.this);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                for (ServerEventListener l : listeners()) {
                                    l.onAccept(ServerClient.this, session);
                                }
                            }
                        });
                    }
                } catch (final IOException e) {
                    // Any accept failure ends the loop for good; each listener gets onError and
                    // then onDisconnect.
                    state = ServerState.Closed;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            for (ServerEventListener l : listeners()) {
                                l.onError(ServerClient.this, "accept failed", e);
                                l.onDisconnect(ServerClient.this);
                            }
                        }
                    });
                }
            }
        }, TAG + "-" + port).start();
    }

    /**
     * Copy so listeners may change the list while events are delivered.
     */
    private List<ServerEventListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    // events of the accepted sessions (already on the main thread)

    @Override
    public void onConnected(ClientSession client) {
    }

    /**
     * Every write on an accepted session, heartbeats included, becomes onMessageSent.
     */
    @Override
    public void onSend(ClientSession client, TcpMsg msg) {
        for (ServerEventListener l : listeners()) {
            l.onMessageSent(this, client, msg);
        }
    }

    @Override
    public void onDisconnected(ClientSession client, String info, Exception e) {
        // Only a failed write is passed on, as onSendError; a session lost through a read failure
        // is not reported to server listeners.
        if (!"send failed".equals(info)) {
            return;
        }
        for (ServerEventListener l : listeners()) {
            l.onSendError(this, client, info, e);
        }
    }

    @Override
    public void onConnectFailed(String info) {
    }

    /**
     * Messages from all accepted sessions arrive here, so listeners tell peers apart by the
     * ClientSession argument.
     */
    @Override
    public void onResponse(ClientSession client, TcpMsg msg) {
        for (ServerEventListener l : listeners()) {
            l.onMessage(this, client, msg);
        }
    }

    @Override
    public String toString() {
        return "ServerClient{" + port + ", " + state + "}";
    }
}
