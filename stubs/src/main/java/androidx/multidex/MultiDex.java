/* Stand-in for androidx.multidex.MultiDex (served only by Google's repository, not Maven Central): the
   runtime this app targets loads every dex file itself, where the library's install does nothing too. */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
