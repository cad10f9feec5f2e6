// Stand-in for the Facebook SDK's game request dialog (com.facebook.share.widget): there is no
// Facebook app or server here, so the request is only written to the log.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    public GameRequestDialog(Activity activity) {
    }

    public void show(GameRequestContent content) {
        Log.d("FacebookSdk", "game request: " + content.getTitle() + " / " + content.getMessage());
    }
}
