/*
 * Wraps another SSLSocketFactory so that each socket it creates is limited to TLSv1.1 and TLSv1.2
 * whenever the platform offers either. Every createSocket overload forwards to the delegate and
 * passes the result through enableTlsProtocols. Cipher-suite queries go straight to the delegate
 * unchanged. The only state is the delegate, which is fixed at construction.
 */
package com.renrofen.log2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    private static final String TLS_1_2 = "TLSv1.2";
    private static final String TLS_1_1 = "TLSv1.1";

    /**
     * Does all real socket creation and cipher-suite reporting, and every override calls it
     * without a null check.
     */
    private final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) throws KeyManagementException, NoSuchAlgorithmException {
        this.delegate = delegate;
    }

    // Restricts the socket to TLSv1.1/TLSv1.2 when the platform supports either of them
    private static Socket enableTlsProtocols(Socket socket) {

        // Null and non-SSL sockets pass through unchanged. For example, supported [TLSv1, TLSv1.1,
        // TLSv1.2] gives enabled [TLSv1.1, TLSv1.2], which turns TLSv1 off. Supported [SSLv3,
        // TLSv1] leaves the socket's protocols as they were.
        if (socket != null && (socket instanceof SSLSocket)) {
            SSLSocket sslSocket=((SSLSocket) socket);
            // Passing this check guarantees that the list built below has at least one entry.
            if (hasModernTls(sslSocket)) {
                List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
                List<String> enabled = new ArrayList<String>();
                if (supported.contains(TLS_1_1)) enabled.add(TLS_1_1);
                if (supported.contains(TLS_1_2)) enabled.add(TLS_1_2);
                // This replaces the enabled set rather than adding to it, so every protocol other
                // than TLSv1.1 and TLSv1.2 ends up disabled.
                sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
            }

        }
        return socket;
    }

    private static boolean hasModernTls(SSLSocket sslSocket) {
            System.out.println("__prova__ :: "+ Arrays.toString(sslSocket.getSupportedProtocols()));
            // Returns true on the first match, and the caller then reads the supported list again.
            for(String prot:sslSocket.getSupportedProtocols()){
                if(prot.equals(TLS_1_1) || prot.equals(TLS_1_2)) return true;
            }

            return false;
        }


    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // The layered overload wraps an existing connected socket, and it gets the same protocol
        // restriction.
        return enableTlsProtocols(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return enableTlsProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        // The InetAddress overloads take an already-resolved address and apply the same
        // restriction.
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTlsProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }
}
