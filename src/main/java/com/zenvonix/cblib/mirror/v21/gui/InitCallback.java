/*
 * Hook that GLFrameRenderer.setScreenSize calls at the end of every call.
 */
package com.zenvonix.cblib.mirror.v21.gui;

public interface InitCallback {
    void onInit();
}
