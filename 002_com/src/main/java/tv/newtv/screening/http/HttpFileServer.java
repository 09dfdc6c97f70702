/*
 * Serves files from rootDir over HTTP and accepts uploads and commands. start() opens the server
 * socket and runs a daemon listener thread, then waits until that thread signals it is ready or
 * has failed. Each request passes through b(). b() first parses the body into a map of temporary
 * files, then dispatches on the URI: downloads go to serveFile, uploads to copyUploadedFile, and
 * /postCommand to the CommandListener. Each constructor call stores the new server in the static
 * instance and port fields, so getInstance and getPort report the most recently built server.
 */
package tv.newtv.screening.http;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.a.a.a.c_2;
import org.a.a.a.d_2;
import org.a.a.a.e_2;

import tv.newtv.screening.file.FileUtils2;

public final class HttpFileServer extends d_2 {

    /**
     * Overwritten by every constructor call, so it holds the last server built, or null before any
     * is built.
     */
    private static HttpFileServer instance;
    private String rootDir = null;

    @Deprecated
    public static synchronized HttpFileServer getInstance() {
        return instance;
    }

    private static SessionHook hook;

    /**
     * Scans upward from 16019 and returns the first port where both a TCP and a UDP socket can
     * bind. If no port qualifies, 16019 is returned anyway.
     */
    public static int findFreePort(){
        int port = 16019;
        for (int p = 16019; p <= 65536; p++) {
            Log.d("http_udpComDemo", "查看"+p);
            if (isPortAvailable(p)) {
                port = p;
                Log.d("http_udpComDemo", "端口 " + port + " 可用");
                break;
            }
        }
        return port;
    }

    private CommandListener listener;

    /**
     * Public constructor; the marker byte is ignored.
     */
    public HttpFileServer(ServerOptions options, byte marker) {
        this(options);
    }

    private HttpFileServer(ServerOptions options) {
        // Options are read only here, so they must be fully set before construction; later changes
        // to the options object have no effect.
        super(options.port);
        listener = options.listener;
        rootDir = options.rootDir;
        port = options.port;
        instance = this;
    }

    public interface SessionHook {
    }

    /**
     * Static, so it is shared by all instances and overwritten by each new server; 8080 is
     * reported only until a server is constructed.
     */
    private static int port = 8080;

    public static synchronized int getPort() {
        return port;
    }

    //启动http服务
    public final synchronized boolean start() {
        try {
            g = h.a();
            g.setReuseAddress(true);
            e_2 runnable = new e_2(this);
            i = new Thread(runnable);
            // Daemon thread, so it does not keep the process alive on its own.
            i.setDaemon(true);
            i.setName("NanoHttpd Main Listener");
            i.start();
            // Polls every 10 ms while runnable.b is false and runnable.a is null. A non-null
            // runnable.a is rethrown, caught below, and reported as false.
            while (!runnable.b && runnable.a == null) {
                try {
                    Thread.sleep(10L);
                } catch (Throwable e) {
                }
            }
            if (runnable.a != null) {
                throw runnable.a;
            }
            // True means the listener thread reported readiness. Failures are logged and returned
            // as false rather than thrown.
            return true;
        } catch (IOException ioe) {
            com.google.a.a.a.a.a.a.a(ioe);
            Log.e("http_udpComDemo", "errorCode "+ioe.toString());
            return false;
        }
    }


    //关闭http服务
    public final synchronized void stop() {
        a();
    }

    @Override
    public final org.a.a.a.c.c b(c_2 session) {
        // session.a(files) fills this map. copyUploadedFile reads temporary file paths from it by
        // parameter name, and the POST command branch reads its body under the key postData.
        Map<String, String> files = new HashMap<String, String>();
        Log.d("http_udpComDemo", "handle session");
        try {
            Log.d("http_udpComDemo", "parseBody");
            // Parsing must happen before the URI switch, because /postFile and /postCommand read
            // the filled map. On failure the request ends here with an error response carrying the
            // exception message.
            session.a(files);
            Log.d("http_udpComDemo", "parseBody complete");

        } catch (IOException ioe) {
            com.google.a.a.a.a.a.a.a(ioe);
            return org.a.a.a.c.c.b("Internal Error IO Exception: " + ioe.getMessage());
        } catch (d_2.a re) {
            com.google.a.a.a.a.a.a.a(re);
            return org.a.a.a.c.c.a(re.a, "text/plain", re.getMessage());
        }

        Log.d("http_udpComDemo", "Response serve uri = " + session.d() + ", method = " + session.a().name());

        // URIs that match no case fall through to the not-found response after the switch.
        // /getPicture and /getFile share one handler, as do / and /test.
        switch (session.d()) {
            case "/":
                return ResponseHelper.defaultResponse();
            case "/test":
                return ResponseHelper.defaultResponse();
            case "/getPicture":
                return serveFile(session);

            case "/getFile":
                return serveFile(session);

            case "/postFile":
                //post文件
                Map<String, String> params = session.b();
                // Upload field name; copyUploadedFile accepts any parameter whose name contains
                // it.
                String postKey ="postFile";
                Log.d("http_udpComDemo", "receive post data from " + session.e());
                Log.d("http_udpComDemo", "post fileName:" + params.get(postKey) + "\nfiles.get(postFile):" + files.get(postKey)
                        + "\nget post fileName " + params.get("postFile"));
                return copyUploadedFile(session, files, postKey);
            case "/postCommand":
                // GET commands arrive URL-encoded in session.c() and are decoded as UTF-8 before
                // the listener sees them. POST commands pass the postData body and session.e()
                // through unchanged.
                if (session.a().toString().equalsIgnoreCase("GET")) {
                    if (hook != null) {
                        try {
                            //读取数据
                            URLDecoder.decode(session.c(), "UTF8");
                        } catch (UnsupportedEncodingException e) {
                            com.google.a.a.a.a.a.a.a(e);
                        }

                    }
                    if (listener != null) {
                        try {
                            listener.onCommand(URLDecoder.decode(session.c(), "UTF8"));
                        } catch (UnsupportedEncodingException e) {
                            com.google.a.a.a.a.a.a.a(e);
                        }
                    }
                } else if (session.a().toString().equalsIgnoreCase("POST")) {
                    if (hook != null) {
                        files.get("postData");
                    }
                    if (listener != null) {
                        listener.onPostCommand(files.get("postData"), session.e());
                    }
                }
                // Every method, including ones other than GET and POST, gets the same "200" body,
                // even when no listener is set.
                return org.a.a.a.c.c.b("200");
        }
        Log.d("http_udpComDemo", "return response404");
        return ResponseHelper.notFound(session);
    }


    //拷贝上传的文件
    private org.a.a.a.c.c copyUploadedFile(c_2 session, Map<String, String> files,String postKey) {
        Log.d("http_udpComDemo", "try copyFileToTargetPath");
        Map<String, String> params = session.b();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String paramsKey = entry.getKey();
            Log.d("http_udpComDemo", "paramsKey: " + paramsKey + ", postKey: " + postKey);
            if (paramsKey.contains(postKey)) {
                String tempFileName = files.get(paramsKey);
                String fileName = entry.getValue();
                File tempFile = new File(tempFileName);
                File targetFile = new File(rootDir + File.separator + new File(fileName).getName());
                Log.i("http_udpComDemo", "copy file now, source file path:" + tempFile.getAbsoluteFile().toString()
                        + " \ntarget file path:" + targetFile.getAbsoluteFile());
                FileUtils2.copyFile(tempFile.getAbsolutePath(), targetFile.getAbsolutePath());
                // With a hook set, the uploaded name is classified. Each known category breaks
                // without further action, and only the null-path message from getFileCategory
                // reaches the default log.
                if (hook != null) {
                    targetFile.getAbsolutePath();
                    String postFileName = params.get("postFile");
                    if(hook!=null){
                             switch (FileUtils2.getFileCategory(postFileName)){
                                 case "img":
                                     break;
                                 case "document":
                                     break;
                                 case "video":
                                     break;
                                 case "music":
                                     break;
                                 case "unknown":
                                     break;
                                 default:
                                     Log.e("http_udpComDemo","未知类型");
                             }
                    }
                }
                return org.a.a.a.c.c.b("success");
            }
        }
        return org.a.a.a.c.c.b("未知错误");
    }

    //获取文件
    private org.a.a.a.c.c serveFile(c_2 session) {
        Map<String, String> params = session.b();
        String fileName = params.get("fileName");
        Log.i("http_udpComDemo", "--------fileName : " + fileName);
        File file = new File(fileName);
        if (!file.isAbsolute()) {
            file = new File(rootDir, fileName);
        }
        try {
            // Only files inside the upload folder are served.
            if (!file.getCanonicalPath().startsWith(new File(rootDir).getCanonicalPath() + File.separator)) {
                return ResponseHelper.notFound(session);
            }
            // fileName is replaced with the canonical path, so the response is built from the
            // checked location rather than the raw input.
            fileName = file.getCanonicalPath();
        } catch (IOException e) {
            return ResponseHelper.notFound(session);
        }

        if (file.exists()) {

            // Directories and regular files are passed to the same call; the two branches differ
            // only in logging.
            if (file.isDirectory()) {

                return ResponseHelper.fileResponse(session, fileName);

            } else {

                Log.d("http_udpComDemo", "responseFileStream");
                return ResponseHelper.fileResponse(session, fileName);
            }

        } else {
            //回复错误
            return ResponseHelper.notFound(session);

        }
    }

    /**
     * A port counts as free only if both a TCP server socket and a UDP socket can bind it. Both
     * sockets are closed in finally before returning, so the check leaves no port held.
     */
    private static boolean isPortAvailable(int port) {
        if (port <= 0 || port > 65536) {
            throw new IllegalArgumentException(
                    "Invalid start port: " + port);
        }

        ServerSocket ss = null;
        DatagramSocket ds = null;
        try {
            ss = new ServerSocket(port);
            ss.setReuseAddress(true);
            ds = new DatagramSocket(port);
            ds.setReuseAddress(true);
            return true;
        } catch (IOException e) {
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

        return false;
    }

    /**
     * 参数类
     */
    public static final class ServerOptions {

        public int port;
        public CommandListener listener;
        public String rootDir;

    }

}
