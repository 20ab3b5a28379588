package com.lannotix.wificam.customer.exception;

public class IchBufferTooSmallException extends RuntimeException {
}
