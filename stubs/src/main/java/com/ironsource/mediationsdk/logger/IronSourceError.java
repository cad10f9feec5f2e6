// Stand-in for IronSource's SDK (com.ironsource.mediationsdk.logger): an error handed to a show-failure
// callback.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "IronSourceError(" + errorCode + ", " + errorMessage + ")";
    }
}
