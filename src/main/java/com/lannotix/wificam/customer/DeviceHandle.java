/*
 * Keeps the handle value passed to its public constructor.
 */
package com.lannotix.wificam.customer;

public class DeviceHandle {

    private int handle;

    public DeviceHandle(int handle) {
        this.handle = handle;
    }

}
