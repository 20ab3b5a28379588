package com.lannotix.wificam.customer.exception;

public class IchDevicePropException extends RuntimeException {
}
