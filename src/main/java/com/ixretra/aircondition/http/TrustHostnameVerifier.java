/*
 * Checks a TLS peer host name. When the allow-list is non-empty, the host must appear in it
 * exactly (List.contains, case-sensitive) and the session is not consulted. Otherwise the
 * platform's default HttpsURLConnection verifier decides.
 */
package com.ixretra.aircondition.http;

import android.util.Log;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustHostnameVerifier implements HostnameVerifier{
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    protected List<String> verifyHostList = null;

    public TrustHostnameVerifier(List<String> verifyHostList){
        this.verifyHostList = verifyHostList;
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        Log.d("HttpBase","TrustHostnameVerifier verify:"+s);
        if (this.verifyHostList!= null && this.verifyHostList.size() > 0){
            return this.verifyHostList.contains(s);
        }
        return DEFAULT_VERIFIER.verify(s, sslSession);
    }
}
