// Stand-in for androidx.multidex (served only as an AAR): there are no secondary dex files on the JVM, so install does nothing.
package androidx.multidex;

import android.content.Context;

public class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
