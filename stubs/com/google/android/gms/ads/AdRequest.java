package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's AdRequest (the SDK is not served here): a request that carries nothing.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
