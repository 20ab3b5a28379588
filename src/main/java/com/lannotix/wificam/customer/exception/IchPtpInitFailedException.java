package com.lannotix.wificam.customer.exception;

public class IchPtpInitFailedException extends RuntimeException {
}
