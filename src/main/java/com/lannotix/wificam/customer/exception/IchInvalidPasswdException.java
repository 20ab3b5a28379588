package com.lannotix.wificam.customer.exception;

public class IchInvalidPasswdException extends RuntimeException {
}
