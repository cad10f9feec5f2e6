// Stand-in for Play services (com.google.android.gms.common): declared by AdvertisingIdClient; never thrown here.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
