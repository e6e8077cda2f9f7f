/*
 * Builds OkHttp clients for the chosen HTTPS verification mode and fills OkHttp request builders
 * with headers and POST bodies. Subclasses set verification, the CA stream and the host list
 * through the setters. They then call verificateNone or verificateOneWay to get a client, and pass
 * header and body objects to addHeaderData and addBodyData or addBodyData2 before building the
 * request. A header or body given as a Map is copied entry by entry. Any other object is read by
 * reflection, field by field, with getFields supplying inherited fields too. No client builder
 * exists here for TWO_WAY.
 */
package com.ixretra.aircondition.http;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络基类
 */
public abstract class HttpBase implements HttpBaseInterface {

    /**
     * Read by the subclass when it decides which client to build; stays NONE unless
     * setVerification is called before the first request.
     */
    protected VerificateType verification=VerificateType.NONE;//校验方式，默认不需要验证
    /**
     * Handed to MyX509TrustManager each time a client is built; may stay null.
     */
    protected InputStream ca_inputstream=null;
    /**
     * Passed to TrustHostnameVerifier in verificateOneWay only; not read for NONE.
     */
    protected List<String> verifyHostList=null;

    /**
     * 如果没有HTTPS验证，需要初始化一个OkHttpClient
     *
     */
    protected OkHttpClient verificateNone() throws NoSuchAlgorithmException, KeyManagementException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // The second argument true is the only difference from the trust manager made in
        // verificateOneWay; the same instance goes to the SSLContext and to sslSocketFactory
        // below.
        MyX509TrustManager trustManager = new MyX509TrustManager(ca_inputstream,true);
        sslContext.init(null,  new TrustManager[]{trustManager}, new SecureRandom());
        // No hostname verifier or timeout is set here, so OkHttp's defaults apply.
        return builder.sslSocketFactory(sslContext.getSocketFactory(),trustManager).build();
    }

    /**
     * 如果是单向验证，需要初始化一个OkHttpClient
     *
     */
    protected OkHttpClient verificateOneWay() throws NoSuchAlgorithmException, KeyManagementException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        SSLContext sslContext = SSLContext.getInstance("TLS");
        MyX509TrustManager trustManager = new MyX509TrustManager(ca_inputstream,false);
        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
        // Host names are checked against verifyHostList, and the 15 second connect timeout is set
        // only in this mode.
        builder.hostnameVerifier(new TrustHostnameVerifier(verifyHostList));
        return builder.sslSocketFactory(sslSocketFactory,trustManager).connectTimeout(15, TimeUnit.SECONDS).build();
    }
    /**
     * 装填Http头部数据
     *
     */
    protected  void addHeaderData(Object headerData,Request.Builder builder) throws Exception {
        if(headerData!=null) {
            if (headerData instanceof Map) {
                // Each value goes through String.valueOf, so a null value is sent as the text
                // "null" rather than skipped, unlike the reflection branch below.
                for (Map.Entry<String, Object> entry : (((HashMap<String, Object>) headerData).entrySet())) {
                    builder.addHeader(entry.getKey(), String.valueOf(entry.getValue()));
                }
            } else {
                // Every declared field, private and static ones included, becomes a header named
                // after the field; subclass fields come before superclass fields.
                List<Field> fields = getFields(headerData.getClass(),Object.class);

                for (Field field : fields) {
                    field.setAccessible(true);
                    // Null fields are skipped; each field is read twice, once for the check and
                    // once for the value.
                    if (field.get(headerData) != null)
                        builder.addHeader(field.getName(),String.valueOf(field.get(headerData)));
                }
            }
        }
    }
    /**
     * 装填HttpPost数据
     *
     */
    protected  void addBodyData(Object bodyData,Request.Builder builder) throws Exception {
        // A null body leaves the builder untouched, so the request keeps OkHttp's default GET
        // method; otherwise builder.post below makes it a POST.
        if (bodyData != null) {
            RequestBody body = null;
            if(bodyData instanceof String){
                body = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), (String) bodyData);

            }else if(bodyData instanceof byte[]){
               // Raw bytes are labelled text/plain like strings, not application/octet-stream like
               // files.
               body= RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), (byte[])bodyData);

            }else if(bodyData instanceof File){
                // The file is read from disk when the request is written, not here.
                body= RequestBody.create(MediaType.parse("application/octet-stream"), (File)bodyData);
            }else if(bodyData instanceof Map){
                // Each entry becomes a plain text form field; an empty map adds no parts, and
                // OkHttp's MultipartBody.Builder.build throws IllegalStateException when there are
                // none.
                MultipartBody.Builder multipartBuilder =  new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                for (Map.Entry<String, Object> entry : (((HashMap<String, Object>) bodyData).entrySet())) {
                    multipartBuilder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
                body= multipartBuilder.build();
            }else {
                // Same form body, built from the object's non-null fields; if every field is null
                // there are no parts and build throws as above.
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                List<Field> fields = getFields(bodyData.getClass(), Object.class);

                for (Field field : fields) {
                    field.setAccessible(true);
                    if (field.get(bodyData) != null)
                        multipartBuilder.addFormDataPart(field.getName(), String.valueOf(field.get(bodyData)));
                }
                body= multipartBuilder.build();
            }
            builder.post(body);
        }
    }

    /**
     * 装填HttpPost数据
     *
     */
    protected  void addBodyData2(Object bodyData, Request.Builder builder) throws Exception {
        // Same as addBodyData except in the reflection branch, where File and byte[] fields become
        // file parts instead of text.
        if (bodyData != null) {
            RequestBody body = null;
            if(bodyData instanceof String){
                body = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), (String) bodyData);

            }else if(bodyData instanceof byte[]){
                body= RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), (byte[])bodyData);

            }else if(bodyData instanceof File){
                body= RequestBody.create(MediaType.parse("application/octet-stream"), (File)bodyData);
            }else if(bodyData instanceof Map){
                MultipartBody.Builder multipartBuilder =  new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                for (Map.Entry<String, Object> entry : (((HashMap<String, Object>) bodyData).entrySet())) {
                    multipartBuilder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
                body= multipartBuilder.build();
            }else {
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                List<Field> fields = getFields(bodyData.getClass(), Object.class);

                for (Field field : fields) {
                    field.setAccessible(true);
                    if (field.get(bodyData) != null) {
                        // Chosen by declared type: a field declared as Object that holds a File
                        // falls to the text branch and is sent as the file's path text.
                        if (field.getType().equals(File.class)) {
                            RequestBody filebody = RequestBody.create(MediaType.parse("application/octet-stream"), (File) field.get(bodyData));
                            // The field name doubles as the part's filename, e.g. a field upload
                            // holding a File is sent with name upload and filename upload.
                            multipartBuilder.addFormDataPart(field.getName(), field.getName(), filebody);
                        } else if (field.getType().equals(byte[].class)) {
                            RequestBody filebody = RequestBody.create(MediaType.parse("application/octet-stream"), (byte[]) field.get(bodyData));
                            multipartBuilder.addFormDataPart(field.getName(), field.getName(), filebody);
                        } else {
                            multipartBuilder.addFormDataPart(field.getName(), String.valueOf(field.get(bodyData)));
                        }
                    }
                }

                body= multipartBuilder.build();
            }
            builder.post(body);
        }
    }

    /**
     * Collects the declared fields of clazz and of each superclass; the recursion ends when clazz
     * equals stopClass, which contributes an empty list.
     */
    private List<Field> getFields(Class<?> clazz, Class<?>  stopClass){
        List<Field> flistType = new ArrayList<>();
        if (clazz.equals(stopClass))
            return flistType;
        Field[] type = clazz.getDeclaredFields();
        for (Field field:type)
            flistType.add(field);
        // The order puts clazz's own fields first, then its parent's, e.g. for B extends A the
        // list is B's fields followed by A's.
        flistType.addAll(getFields((Class<?>) clazz.getGenericSuperclass(),stopClass));
        return flistType;
    }

    public VerificateType getVerification() {
        return verification;
    }

    public void setVerification(VerificateType verification) {
        this.verification = verification;
    }

    public InputStream getCa_inputstream() {
        return ca_inputstream;
    }

    public void setCa_inputstream(InputStream ca_inputstream) {
        this.ca_inputstream = ca_inputstream;
    }

    public List<String> getVerifyHostList() {
        return verifyHostList;
    }

    public void setVerifyHostList(List<String> verifyHostList) {
        this.verifyHostList = verifyHostList;
    }

    /**
     * Only ONE_WAY and NONE have client builders here; HttpGet builds no client for TWO_WAY.
     */
    public enum VerificateType{
        NONE,//无验证
        ONE_WAY,//单向
        TWO_WAY//双向
    }
}
