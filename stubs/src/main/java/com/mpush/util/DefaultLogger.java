// Stand-in for the MPush client library (com.mpush.util.DefaultLogger), which no registry serves:
// writes to standard output while enabled.
package com.mpush.util;

import com.mpush.api.Logger;

public class DefaultLogger implements Logger {
    private boolean enable = false;

    @Override
    public void enable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void d(String format, Object... arguments) {
        if (enable) System.out.println("[mpush] " + String.format(format, arguments));
    }

    @Override
    public void i(String format, Object... arguments) {
        if (enable) System.out.println("[mpush] " + String.format(format, arguments));
    }

    @Override
    public void w(String format, Object... arguments) {
        if (enable) System.out.println("[mpush] " + String.format(format, arguments));
    }

    @Override
    public void e(Throwable e, String format, Object... arguments) {
        if (enable) System.out.println("[mpush] " + String.format(format, arguments) + ": " + e);
    }
}
