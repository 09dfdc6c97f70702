/*
 * Wraps the library WebSocketClient so its lifecycle callbacks are forwarded to a single Listener.
 * For wss URIs it installs an SSL socket taken from PushUtils. Close and error paths also shut the
 * socket streams through closeSocket, and TLS host name checking in onSetSSLParameters depends on
 * the Android API level.
 */
package com.tencent.ktsdk.common.push.wss;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.ktsdk.common.push.PushUtils;
import com.tencent.ktsdk.common.push.log.PushLog;
import com.tencent.ktsdk.websocket.client.WebSocketClient;
import com.tencent.ktsdk.websocket.drafts.Draft;
import com.tencent.ktsdk.websocket.drafts.Draft_6455;
import com.tencent.ktsdk.websocket.handshake.ServerHandshake;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class WssSocketClient extends WebSocketClient {
    private Listener listener;

    public interface Listener {
        void onHandshake(ServerHandshake handshake);

        void onBinaryMessage(ByteBuffer bytes);

        void onTextMessage(String message);

        void onFailure(Exception ex);

        void onClosed(int code, String reason, boolean remote);
    }

    public WssSocketClient(URI serverUri, Listener listener) {
        this(serverUri, new Draft_6455(), listener);
    }

    public WssSocketClient(URI serverUri, Draft draft, Listener listener) {
        this(serverUri, draft, null, 0, listener);
    }

    /**
     * For a wss URI with a factory from PushUtils, an unconnected socket from that factory is
     * installed via setSocket before connect; a creation failure is only logged and no socket is
     * set here. The connection-lost timeout is set to 0 for every instance.
     */
    public WssSocketClient(URI serverUri, Draft draft, Map<String, String> headers,
                           int connectTimeout, Listener listener) {
        super(serverUri, draft, headers, connectTimeout);
        PushLog.logDebug("MyWssClient", "MyWssClient call");
        if (TextUtils.equals("wss", serverUri.getScheme())) {
            SSLSocketFactory sslSocketFactory = PushUtils.getSslSocketFactory();
            if (sslSocketFactory != null) {
                PushLog.logWarn("MyWssClient", "use ssl:" + sslSocketFactory);
                try {
                    final Socket socket = sslSocketFactory.createSocket();
                    setSocket(socket);
                } catch (Exception e) {
                    PushLog.logError("MyWssClient", "Exception:" + e);
                }
            }
        }
        this.listener = listener;
        setConnectionLostTimeout(0);
    }

    /**
     * Calls super.close, then closes the input and output streams of a socket that is still
     * connected and open, skipping any side already shut down. Every exception is caught and
     * printed, so callers never see one.
     */
    public void closeSocket() {
        try {
            super.close();
            final Socket socket = getSocket();
            if (socket != null && socket.isConnected() && !socket.isClosed()) {
                if (!socket.isInputShutdown()) {
                    InputStream inputStream = socket.getInputStream();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
                if (!socket.isOutputShutdown()) {
                    OutputStream outputStream = socket.getOutputStream();
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        super.close();
        closeSocket();
    }

    @Override
    public void connect() {
        super.connect();
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (listener != null) {
            listener.onClosed(code, reason, remote);
        }
        closeSocket();
    }

    @Override
    public void onError(Exception ex) {
        if (listener != null) {
            listener.onFailure(ex);
        }
        closeSocket();
    }

    @Override
    public void onMessage(String message) {
        if (listener != null) {
            listener.onTextMessage(message);
        }
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        if (listener != null) {
            listener.onBinaryMessage(bytes);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        if (listener != null) {
            listener.onHandshake(handshakedata);
        }
    }

    /**
     * The base implementation runs only on API 24 (N) and later. Older versions leave the
     * parameters untouched and check the host name against the handshake's session instead. Any
     * exception is logged and fails the connection.
     */
    @Override
    protected void onSetSSLParameters(SSLParameters sslParameters) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                super.onSetSSLParameters(sslParameters);
                PushLog.logDebug("MyWssClient", "onSetSSLParameters set setEndpointIdentificationAlgorithm");
            } else {
                PushLog.logDebug("MyWssClient", "onSetSSLParameters not set setEndpointIdentificationAlgorithm");
                // Casts the installed socket to SSLSocket and checks the URI host against its
                // session with the platform default verifier; a mismatch throws
                // SSLPeerUnverifiedException, which the catch wraps in an IllegalStateException.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(getURI().getHost(), ((SSLSocket) getSocket()).getSession())) {
                    throw new SSLPeerUnverifiedException("Hostname " + getURI().getHost() + " not verified");
                }
            }
        } catch (Exception e) {
            PushLog.logError("MyWssClient", "onSetSSLParameters ex:" + e.toString());
            throw new IllegalStateException(e);
        }
    }
}
