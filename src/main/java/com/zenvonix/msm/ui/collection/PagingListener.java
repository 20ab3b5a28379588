/*
 * Two callbacks keyed by an int type: request a page, or reset.
 */
package com.zenvonix.msm.ui.collection;

public interface PagingListener {
    void onPageRequest(int type);

    void onPageReset(int type);
}
