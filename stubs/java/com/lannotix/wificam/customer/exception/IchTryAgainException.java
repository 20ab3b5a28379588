// Stand-in for IchTryAgainException of the Wi-Fi camera SDK's customer API (vendor library, not available):
// only what the first commit's facade and the v20 code use.
package com.lannotix.wificam.customer.exception;

public class IchTryAgainException extends RuntimeException {
}
