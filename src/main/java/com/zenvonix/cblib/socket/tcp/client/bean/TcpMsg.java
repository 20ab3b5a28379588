package com.zenvonix.cblib.socket.tcp.client.bean;

/**
 * One block of bytes sent or received on a session.
 */
public class TcpMsg {
    private byte[] data;

    public TcpMsg(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
