package com.lannotix.wificam.customer.exception;

public class IchInvalidArgumentException extends RuntimeException {
}
