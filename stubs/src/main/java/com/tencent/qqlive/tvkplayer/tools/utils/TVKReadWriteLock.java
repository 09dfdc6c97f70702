/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.tools.utils;

public class TVKReadWriteLock {
    public void readLock() { }
    public void writeLock() { }
    public void writeLockCondSignalAll() { }
    public boolean writeLockCondWait(long p0) { return false; }
    public void writeUnlock() { }
}
