/* Stand-in for an obfuscated RxJava 2 schedulers class io.reactivex.e.b_2 left over from a former
 * build (not served by any registry): b() is the I/O scheduler, handed on to Schedulers.io(). */
package io.reactivex.e;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class b_2 {
    public static Scheduler b() {
        return Schedulers.io();
    }
}
