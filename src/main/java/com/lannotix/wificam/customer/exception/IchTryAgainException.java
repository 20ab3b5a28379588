package com.lannotix.wificam.customer.exception;

public class IchTryAgainException extends RuntimeException {
}
