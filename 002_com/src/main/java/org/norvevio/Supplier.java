/*
 * Declares a generic producer whose get() returns a value of type T.
 */
package org.norvevio;

public interface Supplier<T> {


    public  T get();
}
