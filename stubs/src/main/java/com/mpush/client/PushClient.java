// Stand-in for the MPush client library's connection (com.mpush.client), which no registry serves.
// It keeps one TCP connection to the push server (serverHost:serverPort, or the first "host:port"
// the allot server answers) and speaks a line protocol:
//   client: HANDSHAKE <deviceId> <userId> <osName> <clientVersion> | BIND <userId> <tags> | UNBIND <userId> | HEARTBEAT
//   server: HANDSHAKE_OK <heartbeat ms> | BIND_OK <userId> | UNBIND_OK <userId> | PUSH <id> <base64 content> | KICK <deviceId> <userId>
// HTTP through the connection is sent as a plain HTTP request instead.
package com.mpush.client;

import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.api.http.HttpRequest;
import com.mpush.api.http.HttpResponse;
import com.mpush.api.protocol.MPushProtocol;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

final class PushClient implements Client, MPushProtocol {
    private final ClientConfig config;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private volatile boolean running;
    private volatile Socket socket;
    private volatile PrintWriter out;
    private volatile long lastRead;

    PushClient(ClientConfig config) {
        this.config = config;
    }

    @Override
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        executor.execute(this::connect);
    }

    private void connect() {
        ClientListener listener = config.clientListener;
        try {
            String host = config.serverHost;
            int port = config.serverPort;
            if ((host == null || host.isEmpty()) && config.allotServer != null && !config.allotServer.isEmpty()) {
                String first = new String(http("GET", config.allotServer, null, null).body, StandardCharsets.UTF_8)
                        .trim().split(",")[0];
                host = first.substring(0, first.lastIndexOf(':'));
                port = Integer.parseInt(first.substring(first.lastIndexOf(':') + 1));
            }
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), config.handshakeTimeoutMills);
            socket = s;
            out = new PrintWriter(s.getOutputStream(), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            config.logger.d("connect server ok %s:%d", host, port);
            if (listener != null) listener.onConnected(this);
            send("HANDSHAKE " + config.deviceId + " " + config.userId + " " + config.osName + " " + config.clientVersion);
            String line;
            while (running && (line = in.readLine()) != null) {
                lastRead = System.currentTimeMillis();
                String[] p = line.split(" ");
                if (listener == null) continue;
                switch (p[0]) {
                    case "HANDSHAKE_OK":
                        listener.onHandshakeOk(this, Integer.parseInt(p[1]));
                        break;
                    case "BIND_OK":
                        listener.onBind(true, p.length > 1 ? p[1] : config.userId);
                        break;
                    case "UNBIND_OK":
                        listener.onUnbind(true, p.length > 1 ? p[1] : config.userId);
                        break;
                    case "PUSH":
                        listener.onReceivePush(this, Base64.getDecoder().decode(p[2]), Integer.parseInt(p[1]));
                        break;
                    case "KICK":
                        listener.onKickUser(p[1], p[2]);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            config.logger.e(e, "connect server ex, %s", String.valueOf(e.getMessage()));
        }
        boolean wasRunning = running;
        running = false;
        closeSocket();
        if (wasRunning && listener != null) listener.onDisConnected(this);
    }

    private void send(String line) {
        PrintWriter w = out;
        if (w != null) w.println(line);
    }

    private void closeSocket() {
        Socket s = socket;
        socket = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void stop() {
        running = false;
        closeSocket();
    }

    @Override
    public void destroy() {
        stop();
        executor.shutdownNow();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void onNetStateChange(boolean isConnected) {
        if (!isConnected) {
            stop();
        } else if (!running) {
            start();
        }
    }

    @Override
    public boolean healthCheck() {
        if (!running || socket == null) {
            return false;
        }
        send("HEARTBEAT");
        return true;
    }

    @Override
    public void bindUser(String userId, String tags) {
        send("BIND " + userId + " " + (tags == null ? "" : tags));
    }

    @Override
    public void unbindUser() {
        send("UNBIND " + config.userId);
    }

    @Override
    public Future<HttpResponse> sendHttp(HttpRequest request) {
        return executor.submit(() -> http(request.method, request.uri, request.headers, request.body));
    }

    private static HttpResponse http(String method, String uri, Map<String, String> headers, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
        c.setRequestMethod(method);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
        }
        if (body != null) {
            c.setDoOutput(true);
            OutputStream o = c.getOutputStream();
            o.write(body);
            o.close();
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
            in.close();
        }
        return new HttpResponse(code, c.getResponseMessage(), bytes.toByteArray());
    }
}
