/* Stand-in for the listener runnable of an obfuscated NanoHTTPD copy, org.a.a.a.e_2 (not served by any
 * registry): binds the server's socket and starts serving through NanoHTTPD 2.3.1 (fi.iki.elonen);
 * b turns true once bound, a holds the bind failure. */
package org.a.a.a;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

public class e_2 implements Runnable {
    private final d_2 server;
    public volatile IOException a;
    public volatile boolean b;

    public e_2(d_2 server) {
        this.server = server;
    }

    @Override
    public void run() {
        try {
            server.engine.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            b = true;
        } catch (IOException e) {
            a = e;
        }
    }
}
