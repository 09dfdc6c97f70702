/*
 * Connects a WebSocket to JavaScript running in an Android WebView. Page script calls send, close
 * and getId through the JavaScript interface, and sends run on a shared thread pool. Connection
 * callbacks for open, close, text or binary message and error are posted to the WebView's thread.
 * There, buildJavaScriptData turns the event name, this object's id and the escaped payload into a
 * javascript: URL that is passed to loadUrl. For wss URIs the constructor installs a socket from
 * SslConfig's factory, and onSetSSLParameters checks the server host name.
 */
package com.tencent.ktsdk.vipcharge.h5service.webservice;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;


import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.security.SslConfig;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.websocket.client.WebSocketClient;
import com.tencent.ktsdk.websocket.drafts.Draft_6455;
import com.tencent.ktsdk.websocket.handshake.ServerHandshake;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * rfc6455协议
 * Websocket不支持二进制的发送
 */
public class WebSocket extends WebSocketClient {
    private final static String TAG = "WebSocket";
    /**
     * The page that receives event callbacks. close sets it to null, and every callback checks it
     * before posting and again inside the posted runnable, so after close no further events reach
     * the page.
     */
    private WebView appView;
    private URI uri;
    private DraftVersion draft;
    /**
     * Sent as the _target of every event so page script can tell which socket an event came from;
     * also returned by getId.
     */
    private String id;

    private static String BLANK_MESSAGE = "";
    /**
     * Each event name is appended after "WebSocket.", so it names the function called on the page,
     * for example WebSocket.onmessage(...).
     */
    private static String EVENT_ON_MESSAGE = "onmessage";
    private static String EVENT_ON_CLOSE = "onclose";
    private static String EVENT_ON_OPEN = "onopen";
    private static String EVENT_ON_ERROR = "onerror";

    public enum DraftVersion {
        DRAFT75,
        DRAFT76,
        DRAFT17
    }

    protected WebSocket(WebView appView, URI uri, DraftVersion draft, Map<String, String> header, String id) {
        // Framing always uses Draft_6455 whatever draft value is given; that value is only stored
        // in the field.
        super(uri, new Draft_6455(), header, 0);
        this.appView = appView;
        this.uri = uri;
        this.id = id;
        this.draft = draft;

        // 启用SSL支持
        if (TextUtils.equals("wss", uri.getScheme())) {
            // If the factory is null or createSocket throws, the constructor carries on without
            // setting a socket, and the failure is only logged.
            SSLSocketFactory sf = SslConfig.getSslSocketFactory();
            if (null != sf) {
                CommonLog.warn(TAG, "use ssl:" + sf);
                try {
                    setSocket(sf.createSocket());
                } catch (Exception e) {
                    CommonLog.error(TAG, "Exception:" + e);
                }
            }
        }

        // 关闭连接丢失检测
        setConnectionLostTimeout(0);
    }

    @Override
    @JavascriptInterface
    public void send(final String data) {
        CommonLog.info(TAG, "send.text=" + data);
        // Returns at once; the write happens on the common executor rather than on the thread that
        // made the JavaScript call.
        ThreadPoolMng.getInstance().getCommonRtExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                sendMsg(data);
            }
        });
    }

    private void sendMsg(String data) {
        // Text sent before the connection opens or after it closes is dropped without notice, and
        // send exceptions are logged but not reported to the page.
        boolean isOpen = isOpen();
        if (isOpen) {
            try {
                super.send(data);
            } catch (Exception e) {
                CommonLog.error(TAG, "send.text ex:" + e.toString());
            }
        }
    }

    @Override
    @JavascriptInterface
    public void close() {
        CommonLog.debug(TAG, "close.");
        // After the normal close, forceClose closes the socket's streams directly. appView is then
        // cleared, so an onClose event produced by this close may find it null and not reach the
        // page.
        super.close();
        forceClose();
        if (appView != null) {
            appView = null;
        }
    }

    /**
     * 强制关闭
     */
    private void forceClose() {
        // Every exception, including IO errors from closing the streams, is printed and swallowed,
        // so close does not throw from here.
        try {
            super.close();
            Socket socket = getSocket();
            // Streams are only touched on a socket that is connected and not yet closed; closing a
            // Socket's input or output stream also closes the socket.
            if (socket != null && socket.isConnected() && !socket.isClosed()) {
                //关闭输入、输出流
                if (!socket.isInputShutdown()) {
                    InputStream inputStream = socket.getInputStream();
                    if (inputStream != null)
                        inputStream.close();
                }
                if (!socket.isOutputShutdown()) {
                    OutputStream outputStream = socket.getOutputStream();
                    if (outputStream != null)
                        outputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connect() {
        CommonLog.info(TAG, "connect.");
        super.connect();
    }

    @JavascriptInterface
    public String getId() {
        return id;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // The local copy makes the null check and post use the same reference even if close clears
        // the field meanwhile.
        final WebView appView = this.appView;
        if (appView != null) {
            appView.post(new Runnable() {
                @Override
                public void run() {
                    if (WebSocket.this.appView != null) {
                        WebSocket.this.appView.loadUrl(
                                buildJavaScriptData(EVENT_ON_OPEN, BLANK_MESSAGE)
                        );
                        CommonLog.info(TAG, "onMessage onConnect");
                    }
                }
            });
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // The close code and reason are only logged; the page gets an onclose event with empty
        // data, and the remote flag is not passed on.
        CommonLog.info(TAG, "### onDisconnect code:" + code + ", reason:" + reason);

        final WebView appView = this.appView;
        if (appView != null) {
            appView.post(new Runnable() {
                @Override
                public void run() {
                    if (WebSocket.this.appView != null) {
                        WebSocket.this.appView.loadUrl(
                                buildJavaScriptData(EVENT_ON_CLOSE, BLANK_MESSAGE)
                        );
                        CommonLog.info(TAG, "onMessage onDisconnect");
                    }
                }
            });
        }

    }

    @Override
    public void onMessage(final String message) {
        final WebView appView = this.appView;
        if (appView != null) {
            appView.post(new Runnable() {
                @Override
                public void run() {
                    if (WebSocket.this.appView != null) {
                        WebSocket.this.appView.loadUrl(
                                buildJavaScriptData(EVENT_ON_MESSAGE, message)
                        );
                        CommonLog.info(TAG, "onMessage message");
                    }
                }
            });
        }
    }

    @Override
    public void onMessage(final ByteBuffer data) {
        final WebView appView = this.appView;
        if (appView != null) {
            appView.post(new Runnable() {
                @Override
                public void run() {
                    if (WebSocket.this.appView != null) {
                        // Binary frames are decoded as UTF-8 and delivered as the same onmessage
                        // event as text, so the page cannot tell them apart; decoding consumes the
                        // buffer's remaining bytes.
                        String message = Charset.forName("utf-8").decode(data).toString();
                        WebSocket.this.appView.loadUrl(
                                buildJavaScriptData(EVENT_ON_MESSAGE, message)
                        );
                        CommonLog.info(TAG, "onMessage data");
                    }
                }
            });
        }
    }

    @Override
    public void onError(final Exception ex) {
        final WebView appView = this.appView;
        if (appView != null) {
            appView.post(new Runnable() {
                @Override
                public void run() {
                    // A null exception or null message is delivered as empty data.
                    String message = (ex != null && ex.getMessage() != null ? ex.getMessage() : "");
                    if (WebSocket.this.appView != null) {
                        WebSocket.this.appView.loadUrl(
                                buildJavaScriptData(EVENT_ON_ERROR, message)
                        );
                        CommonLog.info(TAG, "onMessage onError =" + message);
                    }
                }
            });
        }
    }

    /**
     * Backslashes are escaped first so the backslashes added by later replacements are not
     * doubled, and % becomes \x25 so percent sequences in the data are not read as URL escapes by
     * loadUrl. Example: event "onmessage", id "7" and data it's give
     * javascript:WebSocket.onmessage({"_target":"7","data":'it\'s'}).
     */
    private String buildJavaScriptData(String event, String _d) {
        String var_linker = "javascript:WebSocket.";
        String _d_linker = "({\"_target\":\"";
        String _d_linker2 = "\",\"data\":'";
        String _d_linker3 = "'})";
        // 转义为单引号包围的JS字符串字面量
        String target = _d.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25");

        // Only the data is escaped; id and event are inserted as they stand.
        String _d_construction = var_linker + event + _d_linker + id + _d_linker2 + target + _d_linker3;
        CommonLog.debug(TAG, "buildJavaScriptData::_d: " + _d_construction);
        return _d_construction;
    }

    @Override
    protected void onSetSSLParameters(SSLParameters sslParameters) {
        try {
            // Host name verification from the parent class is applied only on Android N (API 24)
            // and above; on older versions the host name is checked against the handshake's
            // session instead. Exceptions are logged and fail the connection.
            boolean httpsVerifyEnabled = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
            if (httpsVerifyEnabled) {
                super.onSetSSLParameters(sslParameters);
                CommonLog.info(TAG, "onSetSSLParameters set setEndpointIdentificationAlgorithm");
            } else {
                CommonLog.info(TAG, "onSetSSLParameters not set setEndpointIdentificationAlgorithm");
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(uri.getHost(), ((SSLSocket) getSocket()).getSession())) {
                    throw new SSLPeerUnverifiedException("Hostname " + uri.getHost() + " not verified");
                }
            }
        } catch (Exception e) {
            CommonLog.error(TAG, "onSetSSLParameters ex:" + e.toString());
            // Wrapping in an unchecked exception lets the checked SSLPeerUnverifiedException leave
            // a method that declares no exceptions.
            throw new IllegalStateException(e);
        }
    }
}
