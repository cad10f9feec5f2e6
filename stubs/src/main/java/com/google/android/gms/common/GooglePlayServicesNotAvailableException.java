// Stand-in for Play services (com.google.android.gms.common): thrown because Play services are not available here.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
