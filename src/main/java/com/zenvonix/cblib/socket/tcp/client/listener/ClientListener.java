/*
 * Callbacks a ClientSession makes through post for connecting, sending, receiving and losing a
 * connection; ServerClient implements them to forward events of its accepted sessions.
 */
package com.zenvonix.cblib.socket.tcp.client.listener;

import com.zenvonix.cblib.socket.tcp.client.ClientSession;
import com.zenvonix.cblib.socket.tcp.client.bean.TcpMsg;

/**
 * Session events, delivered on the main thread.
 */
public interface ClientListener {
    void onConnected(ClientSession client);

    void onSend(ClientSession client, TcpMsg msg);

    void onDisconnected(ClientSession client, String info, Exception e);

    void onConnectFailed(String info);

    void onResponse(ClientSession client, TcpMsg msg);
}
