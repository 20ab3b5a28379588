package com.lannotix.wificam.customer.exception;

public class IchVideoStreamClosedException extends RuntimeException {
}
