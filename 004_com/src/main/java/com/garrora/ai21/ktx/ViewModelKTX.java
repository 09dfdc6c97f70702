/*
 * A ViewModel that keeps tagged objects in a map guarded by synchronized blocks, and closes any
 * Closeable among them when the model is cleared. setTagIfAbsent keeps the first value stored
 * under a key and returns it, getTag reads a value back, and removeTag removes and closes one
 * entry. onCleared calls clear, which sets the cleared flag and closes every stored value. A value
 * stored after that is closed straight away. An IOException from close is rethrown as
 * RuntimeException, which ends the loop in clear.
 */
package com.garrora.ai21.ktx;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class ViewModelKTX extends ViewModel{
    @Nullable
    private final Map<String, Object> tags = new HashMap<>();
    /**
     * volatile so that a setTagIfAbsent call on another thread sees that clearing has happened.
     */
    private volatile boolean cleared = false;

    private static void closeWithRuntimeException(Object obj) {
        if (obj instanceof Closeable) {
            try {
                ((Closeable) obj).close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void removeTag(String key) {
        if (this.tags != null) {
            synchronized(this.tags) {
                closeWithRuntimeException(this.tags.remove(key));
            }
        }

    }

    @MainThread
    final void clear() {
        this.cleared = true;
        if (this.tags != null) {
            synchronized(this.tags) {
                for (Object value : this.tags.values()) {
                    closeWithRuntimeException(value);
                }
            }
        }

    }

    <T> T getTag(String key) {
        if (this.tags == null) {
            return null;
        } else {
            Object value;
            synchronized(this.tags) {
                value = this.tags.get(key);
            }

            return (T) value;
        }
    }

    @Override
    public void onCleared() {
        this.clear();
    }

    <T> T setTagIfAbsent(String key, T newValue) {
        Object previous;
        synchronized(this.tags) {
            previous = this.tags.get(key);
            if (previous == null) {
                this.tags.put(key, newValue);
            }
        }

        // An existing value wins over the new one. For example, storing x and then y under "a"
        // returns x both times, and y is never stored or closed.
        T result = previous == null ? newValue : (T) previous;
        if (this.cleared) {
            closeWithRuntimeException(result);
        }

        return result;
    }
}
