package com.lannotix.wificam.customer.exception;

public class IchListenerNotExistsException extends RuntimeException {
}
