package com.zenvonix.cblib.common.model;

import com.zenvonix.cblib.common.enums.HttpActionType;

/**
 * A test record waiting in TUploadData to be sent: its local id and the JSON to post.
 */
public class UploadData {
    public long clientId;
    public String data;
    public HttpActionType type;
}
