package com.lannotix.wificam.customer.exception;

public class IchTutkInitFailedption extends RuntimeException {
}
