/*
 * Holds the TCP connection settings handed to each accepted session, defaulting to a TcpConnConfig
 * built with no options set; the nested Builder fills a single ServerConfig and hands it out.
 */
package com.zenvonix.cblib.socket.tcp.server;

import com.zenvonix.cblib.socket.tcp.client.TcpConnConfig;

/**
 * Settings of a ServerClient: the connection settings given to every accepted session.
 */
public class ServerConfig {
    private TcpConnConfig tcpConnConfig = new TcpConnConfig.Builder().build();

    public TcpConnConfig getTcpConnConfig() {
        return tcpConnConfig;
    }

    public static class Builder {
        /**
         * build returns this same instance rather than a copy, so setters called after build still
         * change the config already returned.
         */
        private ServerConfig config = new ServerConfig();

        public Builder setTcpConnConfig(TcpConnConfig tcpConnConfig) {
            config.tcpConnConfig = tcpConnConfig;
            return this;
        }

        public ServerConfig build() {
            return config;
        }
    }
}
