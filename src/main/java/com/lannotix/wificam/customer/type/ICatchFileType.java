package com.lannotix.wificam.customer.type;

/**
 * Kind of a file in the camera's memory.
 */
public enum ICatchFileType {
	ICH_TYPE_IMAGE
}
