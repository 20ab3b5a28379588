/*
 * Callbacks a TCP server reports through: the server connecting or disconnecting, a client session
 * being accepted, each message received, each send that succeeds or fails, and server-level
 * errors. Every method gets the ServerClient, and per-connection events also get the ClientSession
 * involved.
 */
package com.zenvonix.cblib.socket.tcp.server.listener;

import com.zenvonix.cblib.socket.tcp.client.ClientSession;
import com.zenvonix.cblib.socket.tcp.client.bean.TcpMsg;
import com.zenvonix.cblib.socket.tcp.server.ServerClient;

public interface ServerEventListener {
    /**
     * 监听服务器链接
     */
    void onConnect(ServerClient serverClient);

    /**
     * 有客户端接入
     */
    void onAccept(ServerClient serverClient, ClientSession clientSession);

    // 服务器收到消息
    void onMessage(ServerClient client, ClientSession cs, TcpMsg msg);

    // 服务器消息发送失败
    void onSendError(ServerClient client, ClientSession cs, String msg, Exception e);

    // 服务器错误
    void onError(ServerClient client, String msg, Exception e);

    // 服务器断开异常回传
    void onDisconnect(ServerClient client);

    // 服务器消息发送成功
    void onMessageSent(ServerClient client, ClientSession cs,TcpMsg msg);
}
