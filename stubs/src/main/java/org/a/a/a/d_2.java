/* Stand-in for the server base of an obfuscated NanoHTTPD copy, org.a.a.a.d_2 (not served by any
 * registry). Subclasses create the server socket g through h.a() and run an e_2 on thread i; the HTTP
 * work is handed on to NanoHTTPD 2.3.1 (fi.iki.elonen), which serves on g and passes every request to
 * b(session). a() stops the server. */
package org.a.a.a;

import java.io.IOException;
import java.net.ServerSocket;

import fi.iki.elonen.NanoHTTPD;

public abstract class d_2 {

    /** Request error with its HTTP status in field a. */
    public static final class a extends Exception {
        public final NanoHTTPD.Response.Status a;

        public a(NanoHTTPD.Response.Status status, String message, Exception cause) {
            super(message, cause);
            this.a = status;
        }
    }

    /** Creates the (unbound) server socket. */
    public static class SocketFactory {
        public ServerSocket a() throws IOException {
            return new ServerSocket();
        }
    }

    protected volatile ServerSocket g;
    protected SocketFactory h = new SocketFactory();
    protected Thread i;

    final Engine engine;

    public d_2(int port) {
        engine = new Engine(port, this);
    }

    public abstract org.a.a.a.c.c b(c_2 session);

    /** stop. */
    public void a() {
        engine.stop();
        i = null;
    }

    static final class Engine extends NanoHTTPD {
        private final d_2 owner;

        Engine(int port, d_2 owner) {
            super(port);
            this.owner = owner;
            setServerSocketFactory(new ServerSocketFactory() {
                @Override
                public ServerSocket create() throws IOException {
                    ServerSocket socket = Engine.this.owner.g;
                    return socket != null ? socket : Engine.this.owner.h.a();
                }
            });
        }

        @Override
        public Response serve(IHTTPSession session) {
            Response response = owner.b(new c_2(session));
            return response != null ? response
                    : newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "No response");
        }
    }
}
