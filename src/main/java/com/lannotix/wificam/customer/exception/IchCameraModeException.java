package com.lannotix.wificam.customer.exception;

public class IchCameraModeException extends RuntimeException {
}
