package com.renrofen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

/**
 * The push SDK's servers (data file key "push"): the device sign-in (/auth/userAuth), whose answer
 * points the push connection, the task server and the log servers back at this machine; the alias
 * binding; the task server's trigger rules (the data file's "triggerRules", each checked rule may
 * show); and the push connection itself, a TCP socket on the loopback speaking the line protocol of
 * the MPush client's stand-in (com.mpush.client.PushClient): after the handshake each message of
 * the data file's "messages" is pushed once.
 */
final class PushServer {
    private static final int HEARTBEAT_MS = 4 * 60 * 1000;

    private final Catalog data;
    private final String baseUrl;
    private ServerSocket socket;
    private Thread acceptor;

    PushServer(Catalog data, String baseUrl) throws IOException {
        this.data = data;
        this.baseUrl = baseUrl;
        socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        acceptor = new Thread(this::accept, "stand-in push");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int getPort() {
        return socket.getLocalPort();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** Answers the request when it is one of this service's; false when it is not. */
    boolean route(HttpExchange ex, String path, Map<String, String> q, String body) throws IOException {
        if (path.equals("/auth/userAuth")) {
            JsonObject d = new JsonObject();
            d.addProperty("socketHost", "127.0.0.1:" + getPort());
            d.addProperty("taskServer", baseUrl.substring(0, baseUrl.length() - 1));
            d.addProperty("taskSyncTime", "10");
            d.addProperty("msgLogServer", baseUrl + "log/msg");
            d.addProperty("viewLogServer", baseUrl + "log/view");
            d.addProperty("errorLogServer", baseUrl + "log/error");
            d.addProperty("msgImgHost", baseUrl);
            d.addProperty("systemTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("data", d);
            json(ex, answer);
        } else if (path.equals("/auth/bindAlias")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            json(ex, answer);
        } else if (path.equals("/triggerRule/queryTriggerRuleList")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("data", rules());
            json(ex, answer);
        } else if (path.equals("/triggerRule/checkTriggerRule")) {
            // every asked rule of the data file may show now
            JsonArray checked = new JsonArray();
            String ids = q.getOrDefault("triggerRuleIds", "");
            for (JsonElement e : rules()) {
                String id = Catalog.str(e.getAsJsonObject(), "id");
                for (String asked : ids.split(",")) {
                    if (asked.equals(id)) {
                        JsonObject c = new JsonObject();
                        c.addProperty("id", id);
                        checked.add(c);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("data", checked);
            json(ex, answer);
        } else {
            return false;
        }
        return true;
    }

    private JsonArray rules() {
        JsonObject push = data.object("push");
        return push.has("triggerRules") ? push.getAsJsonArray("triggerRules") : new JsonArray();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> serve(client), "stand-in push client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] p = line.split(" ");
                if (p[0].equals("HANDSHAKE")) {
                    out.println("HANDSHAKE_OK " + HEARTBEAT_MS);
                    JsonObject push = data.object("push");
                    JsonArray messages = push.has("messages") ? push.getAsJsonArray("messages") : new JsonArray();
                    int id = 1;
                    for (JsonElement m : messages) {
                        String content = m.toString();
                        out.println("PUSH " + id++ + " " + Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8)));
                    }
                } else if (p[0].equals("BIND")) {
                    out.println("BIND_OK " + (p.length > 1 ? p[1] : ""));
                } else if (p[0].equals("UNBIND")) {
                    out.println("UNBIND_OK " + (p.length > 1 ? p[1] : ""));
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static void json(HttpExchange ex, JsonObject body) throws IOException {
        StandInServer.send(ex, 200, "application/json; charset=utf-8", body.toString());
    }
}
