// Stand-in for Batmobi's SDK (com.mnt): an error handed to IAdListener.onAdError. The placeholder ads
// never fail, so nothing here makes one.
package com.mnt;

public class AdError {
    private final String msg;

    public AdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
