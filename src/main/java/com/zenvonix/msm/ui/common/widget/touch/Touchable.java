/*
 * Declares no members, so implementing it adds no behaviour itself.
 */
package com.zenvonix.msm.ui.common.widget.touch;

public interface Touchable {
}
