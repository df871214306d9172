// Stand-in for Amazon Mobile Ads' AdError: why a load failed.
package com.amazon.device.ads;

public final class AdError {
    public enum ErrorCode { NETWORK_ERROR, NETWORK_TIMEOUT, NO_FILL, INTERNAL_ERROR, REQUEST_ERROR }

    private final ErrorCode code;

    AdError(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
