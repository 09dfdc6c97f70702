/* Stand-in for the obfuscated desugar ThrowableExtension twin com.google.a.a.a.a.a.a_2 left over from
 * a former build (not served by any registry): a(t) is printStackTrace, handed on to the throwable. */
package com.google.a.a.a.a.a;

public final class a_2 {
    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
