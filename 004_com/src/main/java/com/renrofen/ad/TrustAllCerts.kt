/*
 * Trust manager and hostname verifier that forward every check to the platform defaults. A helper
 * builds a TLS socket factory around this trust manager and returns the two together.
 */
package com.renrofen.ad

import android.annotation.SuppressLint

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object TrustAllCerts : X509TrustManager {

    /**
     * Built on first use from the default TrustManagerFactory. Passing a null KeyStore makes the
     * factory use the system's default CA certificates, and the first X509TrustManager it yields
     * is kept.
     */
    private val platformTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) {
        platformTrustManager.checkClientTrusted(chain, authType)
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {
        platformTrustManager.checkServerTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return platformTrustManager.acceptedIssuers
    }

    class TrustAllHostnameVerifier : HostnameVerifier {
        @SuppressLint("BadHostnameVerifier")
        override fun verify(hostname: String, session: SSLSession): Boolean {
            // Delegates to the default HTTPS hostname verifier, so a hostname mismatch still
            // returns false.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }

    class TrustAllParams {
        var sSLSocketFactory: SSLSocketFactory? = null
        var trustManager: X509TrustManager? = null
    }

    /**
     * If SSLContext setup throws, the exception is printed and the returned object has both fields
     * null, so callers must check them. The function itself never returns null.
     */
    fun createSSLSocketFactory(): TrustAllParams? {
        val r = TrustAllParams()
        try {
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf<TrustManager>(TrustAllCerts), SecureRandom())
            r.sSLSocketFactory = sslContext.socketFactory
            r.trustManager = TrustAllCerts
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return r
    }

}
