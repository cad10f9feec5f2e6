// Stand-in for the Facebook SDK's CallbackManager (com.facebook): no login activity is ever
// started here, so no activity result belongs to it.
package com.facebook;

import android.content.Intent;
import android.util.Log;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Log.d("FacebookSdk", "onActivityResult " + requestCode + " " + resultCode);
                    return false;
                }
            };
        }
    }
}
