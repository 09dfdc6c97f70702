/*
 * Builds a TLS socket factory from optional X.509 certificate streams and an optional BKS client
 * key store. When certificates load, a server chain is accepted if either the platform trust store
 * or those certificates validate it; when none are given or loading fails, only the platform store
 * is used. Errors while reading the inputs are logged and treated as absent input, while errors
 * while building the TLS context surface as AssertionError. The factory and its trust manager are
 * returned together in an SslConfig.
 */
package com.renrofen.plugin.usercenter.net;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.renrofen.plugin.usercenter.util.LogUtils2;

public class HttpsUtils {

    /**
     * Loads trust and key material, then initialises one TLS context with the key managers and a
     * single X509 trust manager; the certificate streams are consumed and closed during this call.
     */
    public static HttpsUtils.SslConfig getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        HttpsUtils.SslConfig sslConfig = new HttpsUtils.SslConfig();
        try {
            TrustManager[] trustManagers = prepareTrustManager(certificates);
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            X509TrustManager trustManager;
            // trustManagers is null both when no certificates were passed and when loading them
            // failed, so both cases fall back to the platform store alone.
            if (trustManagers != null) {
                trustManager = new HttpsUtils.FallbackTrustManager(chooseTrustManager(trustManagers));
            } else {
                // Without custom certificates, rely on the system trust store
                TrustManagerFactory defaultFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust anchors.
                defaultFactory.init((KeyStore) null);
                trustManager = chooseTrustManager(defaultFactory.getTrustManagers());
            }

            // Null key managers mean no client certificate is offered; a null SecureRandom lets
            // the provider pick its default.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslConfig.socketFactory = sslContext.getSocketFactory();
            sslConfig.trustManager = trustManager;
            return sslConfig;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns trust managers over an in-memory store that holds each stream's certificate under
     * its array index as alias, so three streams become entries "0", "1" and "2". Returns null for
     * a null or empty array and, after logging, for any failure.
     */
    private static TrustManager[] prepareTrustManager(InputStream... certificates) {
        if (certificates != null && certificates.length > 0) {
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with a null stream creates an empty store; setCertificateEntry throws
                // KeyStoreException on a store that was never loaded.
                keyStore.load((InputStream) null, null);
                int index = 0;

                for (InputStream certificate : certificates) {
                    int alias = index++;
                    keyStore.setCertificateEntry(Integer.toString(alias), certificateFactory.generateCertificate(certificate));

                    if (certificate != null) {
                        try {
                            certificate.close();
                        } catch (IOException e) {
                            LogUtils2.printLongLog(e.toString());
                        }
                    }
                }

                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                return trustManagerFactory.getTrustManagers();
            } catch (NoSuchAlgorithmException e) {
                LogUtils2.printLongLog(e.toString());
            } catch (CertificateException e) {
                LogUtils2.printLongLog(e.toString());
            } catch (KeyStoreException e) {
                LogUtils2.printLongLog(e.toString());
            } catch (Exception e) {
                LogUtils2.printLongLog(e.toString());
            } finally {
                // Closes the streams here as well, so they are also closed when an exception ended
                // the loop early.
                for (InputStream certificate : certificates) {
                    if (certificate != null) {
                        try {
                            certificate.close();
                        } catch (IOException e) {
                            LogUtils2.printLongLog(e.toString());
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns key managers that present the BKS store's keys as the client identity, using one
     * password both to open the store and to recover its private keys. Returns null when either
     * argument is null or, after logging, on any failure.
     */
    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) {
        try {
            if (bksFile != null && password != null) {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bksFile, password.toCharArray());
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientKeyStore, password.toCharArray());
                return keyManagerFactory.getKeyManagers();
            } else {
                return null;
            }
        } catch (KeyStoreException e) {
            LogUtils2.printLongLog(e.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtils2.printLongLog(e.toString());
        } catch (UnrecoverableKeyException e) {
            LogUtils2.printLongLog(e.toString());
        } catch (CertificateException e) {
            LogUtils2.printLongLog(e.toString());
        } catch (IOException e) {
            LogUtils2.printLongLog(e.toString());
        } catch (Exception e) {
            LogUtils2.printLongLog(e.toString());
        }

        return null;
    }

    /**
     * Returns the first X509TrustManager in the array, or null when none is present.
     */
    private static X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        TrustManager[] managers = trustManagers;
        int length = trustManagers.length;

        for (int i = 0; i < length; ++i) {
            TrustManager trustManager = managers[i];
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }

        return null;
    }

    /**
     * Accepts a server chain that either the platform trust store or the supplied certificates
     * validate, asking the platform store first.
     */
    private static final class FallbackTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager;
        private X509TrustManager customTrustManager;

        public FallbackTrustManager(X509TrustManager customTrustManager) throws KeyStoreException, NoSuchAlgorithmException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            this.defaultTrustManager = HttpsUtils.chooseTrustManager(trustManagerFactory.getTrustManagers());
            this.customTrustManager = customTrustManager;
        }

        public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        /**
         * Only a CertificateException from the platform check hands the chain to the custom check,
         * whose own exception then reaches the caller; any other exception skips it. Example: a
         * self-signed server certificate that is among the supplied streams fails the first check
         * and passes the second.
         */
        public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                this.defaultTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                this.customTrustManager.checkServerTrusted(chain, authType);
            }

        }

        public final X509Certificate[] getAcceptedIssuers() {
            X509Certificate[] certificates = new X509Certificate[0];
            return certificates;
        }
    }

    /**
     * Pairs the socket factory with the exact trust manager its TLS context was initialised with.
     */
    public static final class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;

        public SslConfig() {
        }
    }
}
