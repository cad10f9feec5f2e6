// Stand-in for Batmobi's SDK (com.mnt): a blank placeholder 320x50 banner; it is itself the view.
package com.mnt;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MntBanner extends FrameLayout {
    MntBanner(Context context) {
        super(context);
    }

    public View getView() {
        return this;
    }
}
