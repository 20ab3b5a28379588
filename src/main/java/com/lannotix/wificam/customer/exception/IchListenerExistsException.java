package com.lannotix.wificam.customer.exception;

public class IchListenerExistsException extends RuntimeException {
}
