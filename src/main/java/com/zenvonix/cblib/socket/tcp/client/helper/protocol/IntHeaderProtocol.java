package com.zenvonix.cblib.socket.tcp.client.helper.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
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
        // Grow the body only as bytes actually arrive, so a header alone cannot force a large allocation.
        byte[] chunk = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream body = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            body.write(chunk, 0, n);
            remaining -= n;
        }
        return body.toByteArray();
    }
}
