/*
 * Holds a command's type, sequence number, acknowledgement flag and optional payload; the
 * three-argument constructor leaves the payload null.
 */
package com.zenvonix.cblib.mirror.v21.packet;

public class CBCommand {
    private CBCommandType type;
    private int seq;
    private boolean needAck;
    private Object data;

    public CBCommand(boolean needAck, CBCommandType type, int seq) {
        this(needAck, type, seq, null);
    }

    public CBCommand(boolean needAck, CBCommandType type, int seq, Object data) {
        this.needAck = needAck;
        this.type = type;
        this.data = data;
        this.seq = seq;
    }

}
