package com.lannotix.wificam.customer.exception;

public class IchInvalidSessionException extends RuntimeException {
}
