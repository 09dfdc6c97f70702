/* Stand-in for the Tencent TVK player SDK (not served by any registry): its read-write lock; the read lock is a java.util.concurrent one, the other members are placeholders. */
package com.tencent.qqlive.tvkplayer.tools.utils;

public class TVKReadWriteLock {
    private final java.util.concurrent.locks.ReentrantReadWriteLock lock = new java.util.concurrent.locks.ReentrantReadWriteLock();
    public java.util.concurrent.locks.Lock readLock() { return lock.readLock(); }
    public void writeLock() { }
    public void writeLockCondSignalAll() { }
    public boolean writeLockCondWait(long p0) { return false; }
    public void writeUnlock() { }
}
