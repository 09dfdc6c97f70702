/*
 * Downloads a GIF over HTTP in an AsyncTask and passes the bytes to a callback on the main thread,
 * as a direct ByteBuffer or as null on any failure. The shared singleton keeps only the latest
 * task: each downloadGif call cancels the previous one, whose callback is then dropped. The whole
 * body is read into memory and must carry a Content-Length header.
 */
package tv.pelbevex.icntvplayersdk.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.exoplayer2ext.util.Log;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

public class GifDownloader {
    private static final String TAG = "GifDownloader";

    /**
     * The instance is created on the first getInstance call, and class initialization runs that
     * creation once.
     */
    private static class Inner {
        private final static GifDownloader instance = new GifDownloader();
    }

    public static GifDownloader getInstance() {
        return Inner.instance;
    }

    private GifDownloader() {

    }

    /**
     * This field is shared by every caller of the singleton, so a new request from any player
     * cancels the previous one.
     */
    private GifWorkerTask task;

    /**
     * cancel(false) does not interrupt a running download, but AsyncTask then calls onCancelled
     * instead of onPostExecute, so the old callback never fires. A task that has already finished
     * is not affected.
     */
    public void downloadGif(final Context context, final String gifUrl, GifCallback callback) {
        if (task != null) {
            task.cancel(false);
        }
        task = new GifWorkerTask(context, gifUrl, callback);
        task.execute();
    }

    @NBSInstrumented
    private static class GifWorkerTask extends AsyncTask<String, Boolean, ByteBuffer> {

        @SuppressLint("StaticFieldLeak")
        private Context context;
        private final String gifUrl;
        private GifCallback callback;

        public GifWorkerTask(Context context, String gifUrl, GifCallback callback) {
            this.context = context;
            this.gifUrl = gifUrl;
            this.callback = callback;
        }

        /**
         * Returns a buffer holding exactly contentLength bytes, or null on a missing length, a
         * short stream or an I/O error; the context argument is not read.
         */
        private ByteBuffer downloadGifInternal(Context context, final String urlString) {
            ByteBuffer byteBuffer = null;
            ReadableByteChannel readableByteChannel = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(urlString).openConnection());
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(5 * 1000);
                conn.setRequestMethod("GET");
                conn.setDoOutput(false);
                conn.setDoInput(true);
                conn.connect();
                // getContentLength gives -1 when the header is absent or the value is too large
                // for an int.
                int contentLength = conn.getContentLength();
                if (contentLength < 0) {
                    Log.e(TAG, "Gif Content-Length header not present");
                    return null;
                }
                // A zero length skips the loop and yields an empty buffer, not null.
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                ByteBuffer chunk = ByteBuffer.allocate(8192);
                readableByteChannel = Channels.newChannel(conn.getInputStream());
                // Example: for 20000 bytes the reads are capped at 8192, 8192 and then 3616, so
                // nothing past the declared length is consumed.
                while (received.size() < contentLength) {
                    chunk.clear();
                    chunk.limit(Math.min(chunk.capacity(), contentLength - received.size()));
                    int read = readableByteChannel.read(chunk);
                    // stream ended before Content-Length bytes arrived
                    if (read < 0) {
                        Log.e(TAG, "Gif stream ended before Content-Length");
                        return null;
                    }
                    received.write(chunk.array(), 0, read);
                }
                // The buffer is not flipped before return, so its position and limit both equal
                // contentLength; NewTVGifPlayer passes this direct buffer to GifDrawable.
                byteBuffer = ByteBuffer.allocateDirect(contentLength);
                byteBuffer.put(received.toByteArray());
                Log.d(TAG, "Gif download success, content-length:" + contentLength +
                                ", buffer position:" + byteBuffer.position() + ", limit:" + byteBuffer.limit() +
                                ", capacity:" + byteBuffer.capacity()
                );
            } catch (ProtocolException e1) {
                // ProtocolException and MalformedURLException are IOException subclasses; each
                // branch prints the trace and returns null.
                e1.printStackTrace();
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // The finally block also runs on the early null returns, so the channel and
                // connection are released on every path.
                if (readableByteChannel != null) {
                    try {
                        readableByteChannel.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return byteBuffer;
        }

        /**
         * Dropping the callback makes any late result from this task be ignored.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.d(TAG, "Gif downloader cancel the task, gif:" + gifUrl);
            callback = null;
        }

        /**
         * The varargs are unused: execute passes none, and the URL comes from the constructor.
         */
        @Override
        protected ByteBuffer doInBackground(String... urls) {
            return downloadGifInternal(context, this.gifUrl);
        }

        /**
         * Runs on the main thread; a null buffer is passed on as-is to signal failure.
         */
        @Override
        protected void onPostExecute(ByteBuffer byteBuffer) {
            super.onPostExecute(byteBuffer);
            if (callback != null) {
                callback.onResult(byteBuffer);
            }
        }
    }

    /**
     * The interface is protected, so NewTVGifPlayer can implement it from the same package.
     */
    protected interface GifCallback {
        void onResult(ByteBuffer byteBuffer);
    }
}
