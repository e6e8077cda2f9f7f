/*
 * Adapts the Apache HttpClient SSLSocketFactory so that its sockets come from a TLSv1.2
 * SSLContext. That context's trust manager first checks the leaf certificate's validity dates and
 * then delegates to the default trust manager built from the given truststore. The layered
 * createSocket wraps an existing socket and limits it to TLSv1.2. The no-argument createSocket
 * returns an unconnected socket from the same context.
 */
package com.ixretra.aircondition.http;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLSocketFactoryEx extends SSLSocketFactory {
    /**
     * This field initializer runs before the constructor body, and it throws
     * NoSuchAlgorithmException if TLSv1.2 is unavailable.
     */
    SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

    public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        // Configures the parent class, but both createSocket overrides use sslContext instead.
        super(truststore);

        // 使用传入的信任库校验证书链（为null时使用系统默认信任库）
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);
        // Takes the first trust manager the factory returns as the delegate for full chain checks.
        final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];

        X509TrustManager tm = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // A null or empty chain or authType raises IllegalArgumentException, not
                // CertificateException.
                if (chain == null || chain.length == 0){
                    throw new IllegalArgumentException("parameter is not used");
                }
                if (authType == null || authType.length() == 0){
                    throw new IllegalArgumentException("parameter is not used");
                }

                try {
                    X509Certificate xcert = (X509Certificate) chain[0];
                    // Checks only the leaf's notBefore and notAfter dates against the current
                    // time. Any failure here becomes CertificateException.
                    xcert.checkValidity();
                } catch (Exception e){
                    throw new CertificateException("Certificate not valid or trusted.");
                }
                defaultTm.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        };
        // Passing no key managers means no client certificate is offered, and a null SecureRandom
        // selects the default source.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException {
        javax.net.ssl.SSLSocketFactory factory = sslContext.getSocketFactory();
        SSLSocket ss = (SSLSocket)factory.createSocket(socket, host, port, autoClose);
        // Replaces the factory's enabled protocols, so only TLSv1.2 can be negotiated on this
        // socket.
        String[] array = {"TLSv1.2"};
        ss.setEnabledProtocols(array);
        return ss;
    }

    @Override
    public Socket createSocket() throws IOException {
        javax.net.ssl.SSLSocketFactory factory = sslContext.getSocketFactory();
        return factory.createSocket();
    }

    // trust all the certificate
    private static TrustManager myX509TrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    };
}
