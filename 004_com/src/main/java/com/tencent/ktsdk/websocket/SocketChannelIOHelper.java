/*
 * Moves bytes between a WebSocketImpl and its ByteChannel for a non-blocking loop. batch drains
 * the connection's outQueue into the channel, and read and readMore fill a caller buffer and flip
 * it for parsing, reporting end of stream to the connection through eot.
 */
package com.tencent.ktsdk.websocket;

import com.tencent.ktsdk.websocket.enums.Role;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

public class SocketChannelIOHelper {

    private SocketChannelIOHelper() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Returns false while queued data remains unwritten. A partially written buffer stays at the
     * head of outQueue so the next call resumes it. When the queue was empty at entry, the result
     * also reflects whether a wrapped channel still has pending output; otherwise it is true once
     * the queue drains.
     */
    public static boolean batch(WebSocketImpl ws, ByteChannel sockchannel) throws IOException {
        if (ws == null) {
            return false;
        }

        ByteBuffer buffer = ws.outQueue.peek();
        WrappedByteChannel c = null;
        if (buffer == null) {
            if (sockchannel instanceof WrappedByteChannel) {
                c = (WrappedByteChannel) sockchannel;
                if (c.isNeedWrite()) {
                    c.writeMore();
                }
            }
        } else {
            do {
                sockchannel.write(buffer);
                if (buffer.remaining() > 0) {
                    return false;
                } else {
                    ws.outQueue.poll(); // Buffer finished. Remove it.
                    buffer = ws.outQueue.peek();
                }
            } while (buffer != null);
        }

        // Only a server-role connection that was asked to flush and close is closed here, and only
        // after every queued frame is written.
        if (ws.outQueue.isEmpty() && ws.isFlushAndClose() && ws.getDraft() != null
                && ws.getDraft().getRole() != null && ws.getDraft().getRole() == Role.SERVER) {
            // socket 写完成
            ws.closeConnection();
        }
        return c == null || !((WrappedByteChannel) sockchannel).isNeedWrite();
    }

    /**
     * The buffer is cleared before the read and flipped after it, so on return it holds exactly
     * the bytes just read. Returns true only if at least one byte arrived, and -1 signals end of
     * stream.
     */
    public static boolean read(ByteBuffer buf, WebSocketImpl ws, ByteChannel c) throws IOException {
        ((Buffer) buf).clear();
        int read = c.read(buf);
        ((Buffer) buf).flip();

        if (read == -1) {
            ws.eot();
            return false;
        }
        return read != 0;
    }

    public static boolean readMore(ByteBuffer buf, WebSocketImpl ws, WrappedByteChannel c) throws IOException {
        ((Buffer) buf).clear();
        int read = c.readMore(buf);
        ((Buffer) buf).flip();

        if (read == -1) {
            ws.eot();
            return false;
        }
        // The result tells the caller whether the wrapped channel holds more decoded data, meaning
        // readMore should be called again.
        return c.isNeedRead();
    }
}
