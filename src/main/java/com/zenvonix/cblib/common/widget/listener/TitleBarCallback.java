/*
 * Declares no methods, so implementing it requires no behavior.
 */
package com.zenvonix.cblib.common.widget.listener;

public interface TitleBarCallback {
}
