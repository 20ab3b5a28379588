package com.lannotix.wificam.customer.exception;

public class IchDeviceException extends RuntimeException {
	public IchDeviceException(String message) {
		super(message);
	}
}
