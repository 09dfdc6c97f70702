/*
 * Serves files from a storage directory over HTTP and accepts uploads and text commands. Builder
 * collects the port, listener and storage path, and its constructor records the new server as the
 * static instance used by getInstance and HttpService. Each request first passes a files map to
 * session.c and is then routed by URI. Root and /test return the index page, /getPicture and
 * /getFile go to serveFile, /postFile goes to handleUpload, and /postCommand notifies the callback
 * and listener. Paths for both downloads and uploads are canonicalised and must lie under the
 * storage directory. Saved uploads are reported to the FileCallback by file type.
 */
package tv.newtv.screening.http;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.nanohttpd.protocols.http.NanoHTTPD;
import org.nanohttpd.protocols.http.c;
import org.nanohttpd.protocols.http.response.Response;
import tv.newtv.screening.io.FileUtils;

public class ScreenHttpServer extends NanoHTTPD {
    private static final String TAG = "http_udpComDemo";
    /**
     * Static, so registerCallback on any instance replaces the callback for all of them.
     */
    private static FileCallback callback;
    private CommandListener listener;
    private static ScreenHttpServer instance;
    /**
     * Starts at 8080 and is replaced by the port of each server built through Builder.
     */
    private static int port = 8080;
    private String storagePath = null;
    private static final String PATH_ROOT = "/";
    private static final String PATH_TEST = "/test";
    private static final String PATH_GET_PICTURE = "/getPicture";
    private static final String PATH_GET_FILE = "/getFile";
    private static final String PATH_POST_COMMAND = "/postCommand";
    private static final String PATH_POST_FILE = "/postFile";

    /**
     * Throws IllegalArgumentException for ports below 1 or above 65536. It returns true only when
     * both sockets could be opened.
     */
    public static boolean isPortFree(int port) {
        if (port < 1 || port > 65536) {
            throw new IllegalArgumentException("Invalid start port: " + port);
        }

        ServerSocket ss = null;
        DatagramSocket ds = null;
        try {
            // Binding both a TCP and a UDP socket means the port counts as free only when both
            // protocols can use it.
            ss = new ServerSocket(port);
            ss.setReuseAddress(true);
            ds = new DatagramSocket(port);
            ds.setReuseAddress(true);
            ss.close();
            ds.close();
        } catch (IOException e) {
            if (ds != null) {
                ds.close();
            }

            if (ss != null) {
                try {
                    ss.close();
                } catch (IOException e1) {
                    /* should not be thrown */
                }
            }
            return false;
        } finally {
            if (ds != null) {
                ds.close();
            }

            if (ss != null) {
                try {
                    ss.close();
                } catch (IOException e) {
                    /* should not be thrown */
                }
            }
        }

        return true;
    }

    //处理文件上传
    private Response handleUpload(c session, Map<String, String> files, String postKey) throws NullPointerException {
        Map<String, String> params = session.b();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String paramsKey = entry.getKey();
            String paramsValue = entry.getValue();
            // Matching is by substring, so a key such as postFile2 also qualifies, and only the
            // first match in iteration order is saved.
            if (paramsKey.contains(postKey)) {
                //保存到本地存储中的文件路径
                String tempUrl = files.get(paramsKey);
                File tempFile = new File(tempUrl);
                //目标文件
                File targetFile = new File(storagePath + File.separator + paramsValue);
                try {
                    // Example: with storage /data/s, the value ../x resolves to /data/x, which
                    // lacks the /data/s/ prefix and is rejected before anything is copied.
                    if (!isInside(storageDir(), targetFile)) {
                        return Response.m("未知错误");
                    }
                } catch (IOException e) {
                    return Response.m("未知错误");
                }
                //复制上传的文件到指定的路径
                FileUtils.copyFile(tempFile.getAbsolutePath(), targetFile.getAbsolutePath());
                if (callback != null) {
                    // The file type is taken from the postFile parameter, not from the matched
                    // key's value.
                    dispatchCallback(targetFile.getAbsolutePath(), params.get("postFile"));
                }
                return Response.m("success");
            }
        }

        return Response.m("未知错误");
    }

    //查询可用端口
    private static int findAvailablePort() {
        int freePort = 16019;
        for (int i = freePort; i <= 65536; i++) {
            if (isPortFree(i)) {
                freePort = i;
                break;
            }
        }
        return freePort;
    }

    private File storageDir() {
        return new File(storagePath + File.separator);
    }

    /**
     * Canonical paths resolve .. and symbolic links before the comparison. The added separator
     * stops /data/s2 from matching base /data/s. The base itself does not count as inside, because
     * its path lacks the trailing separator.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String dir = base.getCanonicalFile().getPath();
        String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
        return file.getCanonicalFile().getPath().startsWith(prefix);
    }

    /**
     * Returns the file named by the fileName parameter. It returns notFound when the parameter is
     * missing or the path lies outside storage, cannot be resolved or does not exist.
     */
    private Response serveFile(c session) {
        Map<String, String> params = session.b();
        String requested = params.get("fileName");
        if (requested == null) {
            return HttpResponses.notFound(session);
        }
        File base = storageDir();
        // An absolute name is kept as given but must still pass the containment check. A relative
        // name is resolved against the storage directory.
        File file = new File(requested);
        if (!file.isAbsolute()) {
            file = new File(base, requested);
        }
        try {
            if (!isInside(base, file)) {
                return HttpResponses.notFound(session);
            }
            file = file.getCanonicalFile();
        } catch (IOException e) {
            return HttpResponses.notFound(session);
        }
        String filePath = file.getPath();
        if (file.exists()) {
            if (file.isDirectory()) {
                return HttpResponses.fileResponse(session, filePath);
            } else {
                return HttpResponses.fileResponse(session, filePath);
            }
        } else {
            return HttpResponses.notFound(session);
        }
    }

    @Override
    public Response w(c session) throws NullPointerException {
        // Handed to session.c before routing. The upload and POST command branches later read
        // temporary file paths and postData from this map.
        final Map<String, String> files = new HashMap<>();
        try {
            session.c(files);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return Response.m("Internal Error IO Exception: " + ioe.getMessage());
        } catch (ResponseException re) {
            re.printStackTrace();
            return Response.o(re.getStatus(), "text/plain", re.getMessage());
        }
        // Matching is on the exact URI string, so a variant such as /test/ falls through to
        // notFound.
        switch (session.getUri()) {
            case PATH_ROOT:
            case PATH_TEST:
                return HttpResponses.indexPage(session);
            case PATH_GET_PICTURE:
            case PATH_GET_FILE:
                return serveFile(session);
            case PATH_POST_FILE:
                return handlePostFile(session, files);
            case PATH_POST_COMMAND:
                // For GET, the command is session.e() URL-decoded as UTF-8 and sent to both the
                // static callback and the listener.
                if (session.d().toString().equalsIgnoreCase("GET")) {
                    if (callback != null) {
                        try {
                            callback.onCommand(URLDecoder.decode(session.e(), "UTF8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (listener != null) {
                        try {
                            listener.onCommand(URLDecoder.decode(session.e(), "UTF8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (session.d().toString().equalsIgnoreCase("POST")) {
                    if (callback != null) {
                        callback.onCommand(files.get("postData"));
                    }
                    if (listener != null) {
                        listener.onPost(files.get("postData"), session.a());
                    }
                }
                // Every method gets the same text back, even when no one was notified.
                return Response.m("200");
        }

        return HttpResponses.notFound(session);
    }

    private Response handlePostFile(c session, Map<String, String> files) {
        return handleUpload(session, files, "postFile");
    }

    @Deprecated
    public static synchronized ScreenHttpServer getInstance() {
        return instance;
    }

    public static synchronized int getPort() {
        return port;
    }

    @Deprecated
    public static synchronized void setPort(int port) {
        ScreenHttpServer.port = port;
    }

    public ScreenHttpServer self() {
        return this;
    }

    /**
     * Types other than img, video, music and document have no case, so no callback is made for
     * them. Example: a name that getFileType maps to video goes to onVideo.
     */
    private void dispatchCallback(String filePath, String postPathName) {
        if (callback == null) {
            return;
        }
        String fileType = FileUtils.getFileType(postPathName);
        switch (fileType) {
            case "img":
                callback.onImage(filePath);
                break;
            case "video":
                callback.onVideo(filePath);
                break;
            case "music":
                callback.onMusic(filePath);
                break;
            case "document":
                callback.onDocument(filePath);
                break;
        }
    }

    /**
     * Unlike the Builder constructor, this one leaves listener, storagePath and the static port
     * and instance untouched.
     */
    private ScreenHttpServer(int port) {
        super(port);
    }

    /**
     * Overwrites the static port and instance, so after several builds, getInstance and getPort
     * describe the last server built.
     */
    private ScreenHttpServer(Builder builder) {
        super(builder.port);
        listener = builder.listener;
        storagePath = builder.storagePath;
        port = builder.port;
        instance = self();
    }

    /**
     * If setPort is never called, the port stays 0 and is passed to the server constructor as is.
     */
    public static class Builder {
        private int port;
        private CommandListener listener;
        private String storagePath;

        public ScreenHttpServer build() {
            return new ScreenHttpServer(this);
        }

        public Builder setListener(CommandListener l) {
            listener = l;
            return this;
        }

        public Builder setStoragePath(String path) {
            storagePath = path;
            return this;
        }

        /**
         * Falls back to findAvailablePort when the port is zero, negative or busy. A port above
         * 65536 instead makes isPortFree throw IllegalArgumentException.
         */
        public Builder setPort(int port) {
            if (port > 0 && isPortFree(port)) {
                this.port = port;
            } else {
                this.port = findAvailablePort();
            }
            return this;
        }
    }

    public synchronized void stopServer() {
        E();
    }

    @Deprecated
    public synchronized boolean registerCallback(FileCallback fileCallback, String path) {
        this.callback = fileCallback;
        if (path != null && path.length() > 0) {
            this.storagePath = path;
        }
        return true;
    }

    /**
     * Returns false, after printing the stack trace, only when B() throws IOException.
     */
    public synchronized boolean startServer() {
        try {
            B();//开启httpServer
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * onCommand receives /postCommand text. The other methods receive the saved path of an upload,
     * chosen by dispatchCallback.
     */
    public interface FileCallback {

        void onImage(String path);

        void onCommand(String path);

        void onVideo(String path);

        void onMusic(String path);

        void onDocument(String path);
    }
}
