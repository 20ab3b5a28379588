package com.zenvonix.cblib.socket.tcp.client.helper.protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Message framing used when a session reads by itself (ReadStrategy.AutoReadToTrailer): each
 * message is a 4-byte big-endian length followed by that many bytes. Sent data is written as given.
 */
public class IntHeaderProtocol {

    /**
     * Reads one framed message and returns its body. Blocks until it is complete.
     */
    public byte[] readMessage(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            throw new IOException("bad message length " + length);
        }
        byte[] body = new byte[length];
        in.readFully(body);
        return body;
    }
}
