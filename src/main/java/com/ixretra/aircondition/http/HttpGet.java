/*
 * Sends a GET to a fixed URL, either blocking with exec or queued with execAsync, with headers
 * from headerData added through addHeaderData. Both paths build the client lazily from the
 * verification mode on first use and keep it in mOkHttpClient. Because of that caching, changing
 * verification or the CA stream after the first call has no effect. Under TWO_WAY no client is
 * made and neither path sends anything; execAsync then calls neither callback method.
 */
package com.ixretra.aircondition.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpGet extends HttpBase {
    private String url;//连接地址
    private Object headerData;//Http header数据
    private OkHttpClient mOkHttpClient;//请求客户端

    public HttpGet(String url) {
        this.url = url;
    }

    public HttpGet(String url, Object headerData) {
        this.url = url;
        this.headerData = headerData;
    }

    @Override
    public String exec() {
        // Stays null on a non-2xx status, on any exception, or under TWO_WAY; callers cannot tell
        // these apart.
        String ret = null;
        try {
            // 双向验证时不创建客户端
            if (verification == VerificateType.ONE_WAY) {
                // Reused across calls; built only while still null.
                if (mOkHttpClient == null)
                    mOkHttpClient = verificateOneWay();
            } else if (verification != VerificateType.TWO_WAY) {
                if (mOkHttpClient == null)
                    mOkHttpClient = verificateNone();
            }
            if (mOkHttpClient != null) {
                Request.Builder builder = new Request.Builder().url(url);
                addHeaderData(headerData, builder);
                Request request = builder.build();
                Response response = mOkHttpClient.newCall(request).execute();
                Log.d("HttpBase","HttpGet response.code()=="+response.code());
                Log.d("HttpBase","HttpGet response.message()=="+response.message());
                // Only a 2xx status reads the body; for other codes the text is dropped and null
                // is returned.
                if (response.isSuccessful()) {
                    ret = response.body().string();
                    response.close();
                }
            }
        }catch (Exception e){
            // Exceptions are printed and swallowed, so a failure shows only as the null return.
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void execAsync(final HttpRequestCallBack callBack) {
        try {
            // 双向验证时不创建客户端
            if (verification == VerificateType.ONE_WAY) {
                if (mOkHttpClient == null)
                    mOkHttpClient = verificateOneWay();
            } else if (verification != VerificateType.TWO_WAY) {
                if (mOkHttpClient == null)
                    mOkHttpClient = verificateNone();
            }
            if (mOkHttpClient != null) {
                Request.Builder builder = new Request.Builder().url(url);
                addHeaderData(headerData, builder);
                Request request = builder.build();
                // enqueue returns at once; the methods below run later on OkHttp's dispatcher
                // thread, not on the caller's thread.
                mOkHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        if (callBack != null)
                            callBack.onException(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseMsg = null;
                        if (response != null) {
                            Log.d("HttpBase","HttpPost this.url=="+url);
                            Log.d("HttpBase","HttpPost response.code()=="+response.code());
                            Log.d("HttpBase","HttpPost response.message()=="+response.message());
                            // The body is passed on whatever the status code, unlike exec, which
                            // keeps only 2xx bodies; string() reads the whole body into memory.
                            responseMsg = response.body().string();
                            response.close();
                        }
                        if (callBack != null)
                            callBack.onCallBack(responseMsg);
                    }
                });
            }
        } catch (Exception e) {
            // Covers failures before the call is queued, such as client or header setup; network
            // errors reach onException through onFailure instead.
            e.printStackTrace();
            if (callBack != null)
                callBack.onException(e);
        }
    }

    public void setHeaderData(Object headerData) {
        this.headerData = headerData;
    }
}
