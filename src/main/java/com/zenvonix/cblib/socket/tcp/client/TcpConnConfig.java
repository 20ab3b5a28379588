package com.zenvonix.cblib.socket.tcp.client;

import com.zenvonix.cblib.socket.tcp.client.helper.protocol.IntHeaderProtocol;

/**
 * How a session reads, frames and keeps its connection alive.
 */
public class TcpConnConfig {

    public enum ReadStrategy {
        /**
         * Nothing is read until ClientSession.read(n) asks for exactly n bytes.
         */
        Manually,
        /**
         * A reader thread reads message after message as the protocol frames them.
         */
        AutoReadToTrailer
    }

    private IntHeaderProtocol protocol = new IntHeaderProtocol();
    private boolean autoReconnect;
    private long heartbeatInterval;
    private byte[] heartbeatData;
    private ReadStrategy readStrategy = ReadStrategy.Manually;

    public IntHeaderProtocol getProtocol() {
        return protocol;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public long getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public byte[] getHeartbeatData() {
        return heartbeatData;
    }

    public ReadStrategy getReadStrategy() {
        return readStrategy;
    }

    public static class Builder {
        private TcpConnConfig config = new TcpConnConfig();

        public Builder setProtocol(IntHeaderProtocol protocol) {
            config.protocol = protocol;
            return this;
        }

        public Builder setAutoReconnect(boolean autoReconnect) {
            config.autoReconnect = autoReconnect;
            return this;
        }

        /**
         * Milliseconds between two heartbeats; 0 or no heartbeat data sends none.
         */
        public Builder setHeartbeatInterval(long heartbeatInterval) {
            config.heartbeatInterval = heartbeatInterval;
            return this;
        }

        public Builder setHeartbeatData(byte[] heartbeatData) {
            config.heartbeatData = heartbeatData;
            return this;
        }

        public Builder setReadStrategy(ReadStrategy readStrategy) {
            config.readStrategy = readStrategy;
            return this;
        }

        public TcpConnConfig build() {
            return config;
        }
    }
}
