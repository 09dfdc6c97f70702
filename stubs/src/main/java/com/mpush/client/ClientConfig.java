// Stand-in for the MPush client library (com.mpush.client.ClientConfig), which no registry serves:
// the client's settings, and create() gives the connection (PushClient).
package com.mpush.client;

import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.api.Logger;
import com.mpush.api.connection.SessionStorage;
import com.mpush.util.DefaultLogger;

public class ClientConfig {
    String allotServer;
    String serverHost;
    int serverPort;
    String publicKey;
    String deviceId;
    String userId;
    String tags;
    String osName;
    String osVersion;
    String clientVersion;
    int handshakeTimeoutMills = 3000;
    int handshakeRetryCount = 3;
    boolean enableHttpProxy;
    boolean logEnabled;
    Logger logger = new DefaultLogger();
    SessionStorage sessionStorage;
    ClientListener clientListener;

    public static ClientConfig build() {
        return new ClientConfig();
    }

    public Client create() {
        logger.enable(logEnabled);
        return new PushClient(this);
    }

    public ClientConfig setAllotServer(String allotServer) { this.allotServer = allotServer; return this; }
    public ClientConfig setServerHost(String serverHost) { this.serverHost = serverHost; return this; }
    public ClientConfig setServerPort(int serverPort) { this.serverPort = serverPort; return this; }
    public ClientConfig setPublicKey(String publicKey) { this.publicKey = publicKey; return this; }
    public ClientConfig setDeviceId(String deviceId) { this.deviceId = deviceId; return this; }
    public ClientConfig setUserId(String userId) { this.userId = userId; return this; }
    public ClientConfig setTags(String tags) { this.tags = tags; return this; }
    public ClientConfig setOsName(String osName) { this.osName = osName; return this; }
    public ClientConfig setOsVersion(String osVersion) { this.osVersion = osVersion; return this; }
    public ClientConfig setClientVersion(String clientVersion) { this.clientVersion = clientVersion; return this; }
    public ClientConfig setHandshakeTimeoutMills(int mills) { this.handshakeTimeoutMills = mills; return this; }
    public ClientConfig setHandshakeRetryCount(int count) { this.handshakeRetryCount = count; return this; }
    public ClientConfig setEnableHttpProxy(boolean enable) { this.enableHttpProxy = enable; return this; }
    public ClientConfig setLogEnabled(boolean enabled) { this.logEnabled = enabled; return this; }
    public ClientConfig setLogger(Logger logger) { this.logger = logger; return this; }
    public ClientConfig setSessionStorage(SessionStorage storage) { this.sessionStorage = storage; return this; }
    public ClientConfig setClientListener(ClientListener listener) { this.clientListener = listener; return this; }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
