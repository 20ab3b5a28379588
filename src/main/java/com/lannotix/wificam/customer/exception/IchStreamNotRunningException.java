package com.lannotix.wificam.customer.exception;

public class IchStreamNotRunningException extends RuntimeException {
}
