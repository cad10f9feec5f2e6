// Stand-in for Facebook Audience Network (com.facebook.ads): an error handed to a listener's onError.
// The placeholder ads never fail, so nothing here makes one.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
