/*
 * Process-wide singleton that hands out sequence numbers; nextSeq is synchronized, so concurrent
 * calls each advance the counter once.
 */
package com.zenvonix.cblib.mirror.v21.packet;

public class SequenceCounter {
    private static SequenceCounter ourInstance = new SequenceCounter();

    public static SequenceCounter getInstance() {
        return ourInstance;
    }

    protected int minSeq = 20;
    protected int maxSeq = 9999;
    protected int currentSeq = -1;

    private SequenceCounter() {
    }

    public synchronized int nextSeq() {
        // The first call returns 1, and after 9999 the next value is 1 again, so values run 1, 2,
        // ..., 9999, 1.
        if (currentSeq == -1) {
            currentSeq = initialSeq();
            return currentSeq;
        }
        if (reachedMax(currentSeq)) {
            resetSeq();
            return currentSeq;
        } else {
            currentSeq = currentSeq + 1;
            return currentSeq;
        }
    }

    private int initialSeq() {
        return 1;
    }

    private void resetSeq() {
        currentSeq = 1;
    }

    private boolean reachedMax(int seq) {
        return seq >= maxSeq;
    }
}
