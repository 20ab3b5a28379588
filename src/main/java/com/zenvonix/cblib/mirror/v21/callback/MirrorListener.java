/*
 * Empty marker interface that declares no methods for implementers to supply.
 */
package com.zenvonix.cblib.mirror.v21.callback;

public interface MirrorListener {
}
