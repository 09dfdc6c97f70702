/*
 * HandlerThread that logs its creation, start and quit with the thread name.
 */
package app.util;

import android.os.HandlerThread;

// 在创建、启动和退出时输出日志的 HandlerThread。
public class LoggingHandlerThread extends HandlerThread {
    // 日志Tag标识
    private static final String LOG_TAG = "TVKPlayer[TVKHandlerThread]";

    public LoggingHandlerThread(String name, int priority) {
        super(name, priority);
        Logger2.info(LOG_TAG, "handlerThread create:" + name);
    }

    @Override
    public boolean quit() {
        Logger2.info(LOG_TAG, "handlerThread quit:" + getName());
        return super.quit();
    }

    @Override
    public void start() {
        // The isAlive guard makes a second start a no-op instead of an
        // IllegalThreadStateException, but the start is logged every time.
        if (!isAlive()) {
            super.start();
        }
        Logger2.info(LOG_TAG, "handlerThread start:" + getName());
    }

}
