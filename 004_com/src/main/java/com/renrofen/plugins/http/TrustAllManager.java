/*
 * X509 trust manager whose server check defers to the platform's default trust store, together
 * with a hostname verifier and a factory that builds a TLS SSLSocketFactory around this manager.
 * createTrustAllConfig returns the factory and its manager as a pair, so both can be handed to a
 * client that needs them together.
 */
package com.renrofen.plugins.http;

import android.annotation.SuppressLint;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    /**
     * The default trust manager is looked up again on every call rather than cached.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // 交由系统默认信任库校验服务端证书链
        systemTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /**
     * Initialising the factory with a null KeyStore loads the platform's default CA certificates,
     * and the first X509TrustManager it yields is used. Setup failures are wrapped in
     * CertificateException, the only checked exception checkServerTrusted declares, and a factory
     * with no X509 manager also fails the check.
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    /**
     * Accepts a hostname only when it equals the session's peer host, ignoring case, and the
     * platform default verifier matches it against the peer certificate. A null hostname throws.
     */
    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @SuppressLint("BadHostnameVerifier")
        @Override
        public boolean verify(String hostname, SSLSession session) {
            if (hostname.equalsIgnoreCase(session.getPeerHost())) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
            return false;
        }
    }

    /**
     * On any exception the stack trace is printed and the config is still returned with both
     * fields null, so callers must check them before use. The same manager instance is put into
     * the SSLContext and stored, so the factory and its manager match.
     */
    public static SslSocketConfig createTrustAllConfig() {
        SslSocketConfig config = new SslSocketConfig();
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustAllManager trustAllManager = new TrustAllManager();
            sslContext.init(null, new TrustManager[]{trustAllManager}, new SecureRandom());
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            config.socketFactory = socketFactory;
            config.trustManager = trustAllManager;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Public-field holder pairing a socket factory with the trust manager behind it.
     */
    public static class SslSocketConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }
}
