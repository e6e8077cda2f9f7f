/*
 * Checks a server certificate chain in two stages. First, every trust manager from the platform's
 * default store must accept it. Then, if a CA stream was supplied, the leaf certificate must match
 * a locally parsed certificate in public key, subject name and issuer name. Any mismatch throws
 * CertificateException. The local certificate is parsed from the stream on the first check and
 * cached under a lock. Client certificates are not checked.
 */
package com.ixretra.aircondition.http;

import android.util.Log;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MyX509TrustManager implements X509TrustManager {

    /**
     * Source of the pinned certificate. When it is null, the pinning stage is skipped, and it is
     * read only once.
     */
    private InputStream ca_inputstream = null;
    private boolean trustAll = false;
    /**
     * Cached result of parsing ca_inputstream, guarded by synchronized(this) in
     * checkServerTrusted.
     */
    private X509Certificate localCaCert = null;

    public MyX509TrustManager(InputStream ca_inputstream) {
        this.ca_inputstream = ca_inputstream;
    }

    public MyX509TrustManager(InputStream ca_inputstream, boolean trustAll) {
        this.ca_inputstream = ca_inputstream;
        this.trustAll = trustAll;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] cert, String authType)
            throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] cert, String authType)
            throws CertificateException {

        if (cert == null) {
            throw new CertificateException("checkServerTrusted: X509Certificate array is null");
        }
        if (cert.length < 1) {
            throw new CertificateException("checkServerTrusted: X509Certificate is empty");
        }
        // Rejects any authType other than exactly "ECDHE_RSA" before any chain check, so
        // handshakes that use other key exchanges fail.
        if (authType == null || !(authType.equals("ECDHE_RSA"))) {
            throw new CertificateException("checkServerTrusted: AuthType is not ECDHE_RSA");
        }

        Log.d("HttpBase","checkServerTrusted 网络中的证书信息");
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            // A null KeyStore makes the factory use the platform's default trusted CA store.
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            // Every platform trust manager must accept the chain, and the first rejection throws
            // and aborts the handshake.
            for (TrustManager trustManager : trustManagers) {
                ((X509TrustManager) trustManager).checkServerTrusted(cert, authType);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        //未设置本地证书时不再做额外校验
        if (this.ca_inputstream==null){
            return;
        }

        Log.d("HttpBase","checkServerTrusted 检查本地证书和网络中的证书信息");
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate caCert;
        // Holding the lock makes concurrent handshakes parse the stream once, because the stream
        // can be consumed only once.
        synchronized (this) {
            if (this.localCaCert == null) {
                this.localCaCert = (X509Certificate) cf.generateCertificate(this.ca_inputstream);
            }
            caCert = this.localCaCert;
        }
        // Signum 1 treats the DER bytes as a positive number, so identical encodings always give
        // identical hex strings.
        BigInteger caPublicKeyBigInteger = new BigInteger(1, caCert.getPublicKey().getEncoded());
        String caPublicKey = caPublicKeyBigInteger.toString(16);
        String caSubjectName = caCert.getSubjectDN().getName();
        String caIssuerName = caCert.getIssuerDN().getName();
        // Only cert[0], the server's own certificate, is compared, and intermediate certificates
        // are not pinned.
        X509Certificate retCert = cert[0];
        PublicKey publicKey = retCert.getPublicKey();

        BigInteger publicKeyBigInteger = new BigInteger(1, publicKey.getEncoded());
        String publicKeyStr = publicKeyBigInteger.toString(16);
        if(!caPublicKey.equals(publicKeyStr)){
            throw new CertificateException("server's PublicKey is not equals to client's PublicKey");
        }
        if(!caSubjectName.equals(retCert.getSubjectDN().getName())){
            throw new CertificateException("server's subject is not equals to client's subject");
        }
        if(!caIssuerName.equals(retCert.getIssuerDN().getName())){
            throw new CertificateException("server's issuser is not equals to client's issuser");
        }

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        X509Certificate[] x509Certificates = new X509Certificate[0];
        return x509Certificates;
    }
}
