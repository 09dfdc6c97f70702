/* Stand-in for NanoHTTPD 3's server base org.nanohttpd.protocols.http.NanoHTTPD as called by this
 * code (obfuscated names; not served by any registry). The work is handed on to NanoHTTPD 2.3.1
 * (org.nanohttpd:nanohttpd, package fi.iki.elonen): B() starts, E() stops, requests reach w(session). */
package org.nanohttpd.protocols.http;

import java.io.IOException;

import org.nanohttpd.protocols.http.response.Response;

public abstract class NanoHTTPD {

    /** Thrown by c.c(files) when the request body cannot be parsed. */
    public static final class ResponseException extends Exception {
        private final fi.iki.elonen.NanoHTTPD.Response.Status status;

        public ResponseException(fi.iki.elonen.NanoHTTPD.Response.Status status, String message, Exception cause) {
            super(message, cause);
            this.status = status;
        }

        public fi.iki.elonen.NanoHTTPD.Response.Status getStatus() {
            return status;
        }
    }

    private final Engine engine;

    public NanoHTTPD(int port) {
        engine = new Engine(port, this);
    }

    public abstract Response w(c session);

    /** start: binds the port and serves on a daemon thread. */
    public void B() throws IOException {
        engine.start(fi.iki.elonen.NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** stop. */
    public void E() {
        engine.stop();
    }

    private static final class Engine extends fi.iki.elonen.NanoHTTPD {
        private final NanoHTTPD owner;

        Engine(int port, NanoHTTPD owner) {
            super(port);
            this.owner = owner;
        }

        @Override
        public Response serve(IHTTPSession session) {
            Response response = owner.w(new c(session));
            return response != null ? response
                    : newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "No response");
        }
    }
}
