/*
 * Declares a generic producer typed by a result T and a Throwable type E.
 */
package org.norvevio;

public interface ThrowingSupplier<T,E extends Throwable> {

    public T get();
}
