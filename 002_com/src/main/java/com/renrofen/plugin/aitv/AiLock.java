/*
 * One shared, fair semaphore with a single permit; waiting threads acquire it in arrival order.
 */
package com.renrofen.plugin.aitv;

import java.util.concurrent.Semaphore;

public final class AiLock {
    public static final Semaphore semaphore = new Semaphore(1, true);
}
