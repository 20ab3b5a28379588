package com.lannotix.wificam.customer.exception;

public class IchSocketException extends RuntimeException {
}
