package tv.newtv.screening.io;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;

/**
 * Port helpers for the screening sockets.
 */
public class PortUtils {

    /**
     * Returns the first port in [from, to] that is free for both TCP and UDP. When none is free,
     * from is returned, so the caller's bind reports the failure.
     */
    public static int getAvailablePort(int from, int to) {
        for (int port = from; port <= to; port++) {
            if (isPortFree(port)) {
                return port;
            }
        }
        return from;
    }

    private static boolean isPortFree(int port) {
        if (port < 1 || port > 65535) {
            return false;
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
    }
}
