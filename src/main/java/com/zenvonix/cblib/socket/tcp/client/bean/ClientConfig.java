package com.zenvonix.cblib.socket.tcp.client.bean;

/**
 * Address of a TCP peer. For a server the host is not used, only the port to listen on.
 */
public class ClientConfig {
    private String host;
    private int port;

    public ClientConfig(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
