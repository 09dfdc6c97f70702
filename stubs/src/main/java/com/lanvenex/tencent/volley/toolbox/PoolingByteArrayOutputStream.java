/* Stand-in for the Volley fork relocated to com.lanvenex.tencent.volley (not served; its API differs from
   com.android.volley): a small working request queue over the relocated OkHttp. */
package com.lanvenex.tencent.volley.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** A ByteArrayOutputStream whose growing buffers come from, and go back to, a ByteArrayPool. */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
    private static final int DEFAULT_SIZE = 256;
    private final ByteArrayPool pool;

    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        this.buf = pool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    private void expand(int extra) {
        if (count + extra <= buf.length) {
            return;
        }
        byte[] bigger = pool.getBuf((count + extra) * 2);
        System.arraycopy(buf, 0, bigger, 0, count);
        pool.returnBuf(buf);
        buf = bigger;
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        expand(len);
        super.write(b, off, len);
    }

    @Override
    public synchronized void write(int b) {
        expand(1);
        super.write(b);
    }

    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        buf = null;
        super.close();
    }
}
