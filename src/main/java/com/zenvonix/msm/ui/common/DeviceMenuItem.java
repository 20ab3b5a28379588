/*
 * Holds the resource ids for one menu row's icon, name and description, the device type the row
 * reports, and an optional class name that the four-argument constructor leaves null.
 */
package com.zenvonix.msm.ui.common;

import com.zenvonix.cblib.common.enums.TestDeviceType;

public class DeviceMenuItem {
    public int iconRes;
    public int nameRes;
    public int descRes;
    public String className;
    public TestDeviceType deviceType;

    public DeviceMenuItem(int icon, int name, int desc, TestDeviceType type) {
        this(icon, name, desc, null, type);
    }

    public DeviceMenuItem(int icon, int name, int desc, String cls, TestDeviceType type) {
        iconRes = icon;
        nameRes = name;
        descRes = desc;
        className = cls;
        deviceType = type;
    }
}
