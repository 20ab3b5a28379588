/*
 * Receives settled weights and stand-reading updates from WeightSampler.
 */
package com.zenvonix.cblib.ble;

public interface WeightListener {
    void onWeightStable(int type, int value);

    void onWeightUpdate(int type, int value);
}
