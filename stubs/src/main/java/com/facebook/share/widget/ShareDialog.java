// Stand-in for the Facebook SDK's share dialog (com.facebook.share.widget): no Facebook here; link content counts as
// showable, and showing it only logs the link (no dialog opens, nothing is posted).
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static final String TAG = "Facebook";

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content) {
        Log.d(TAG, "share " + content.getContentUrl());
    }
}
