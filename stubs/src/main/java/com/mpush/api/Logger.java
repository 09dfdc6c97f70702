// Stand-in for the MPush client library (com.mpush.api.Logger), which no registry serves.
package com.mpush.api;

public interface Logger {

    void enable(boolean enable);

    void d(String format, Object... arguments);

    void i(String format, Object... arguments);

    void w(String format, Object... arguments);

    void e(Throwable e, String format, Object... arguments);
}
