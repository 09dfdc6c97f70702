/* Stand-in for the obfuscated desugar ThrowableExtension com.google.a.a.a.a.a.a left over from a
 * former build (not served by any registry): a(t) is printStackTrace, handed on to the throwable. */
package com.google.a.a.a.a.a;

public final class a {
    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
