package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import org.json.JSONException;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the SDK's requests to the open API server. The requests go through a {@link Transport}
 * the app installs; the SDK itself opens no connection, and without a transport every request
 * fails with {@link #ERROR_NO_SERVER}.
 */
public class RestfulUtils {
    private static final String TAG = "RestfulUtils";

    /** No transport installed. */
    public static final int ERROR_NO_SERVER = 400031;
    /** The server's reply could not be read. */
    public static final int ERROR_BAD_REPLY = 400032;

    /**
     * Carries one request to the server and brings back its reply text.
     */
    public interface Transport {
        /**
         * @param path   the API path, e.g. "/api/camera/detail"
         * @param params the request's parameters, by name
         * @return the reply body
         */
        String post(String path, Map<String, String> params) throws BaseException;
    }

    private static RestfulUtils sInstance;

    /**
     * Volatile so a transport set on one thread is seen by the others.
     */
    private volatile Transport mTransport = null;

    public static synchronized RestfulUtils getInstance() {
        if (sInstance == null) {
            sInstance = new RestfulUtils();
        }
        return sInstance;
    }

    public void setTransport(Transport transport) {
        mTransport = transport;
    }

    /**
     * Posts the request's {@link HttpParam} fields (the access token from the local settings
     * when the request has none) and parses the reply.
     *
     * @return what the parser made of the reply
     */
    public Object post(BaseInfo info, String path, ApiResponse response) throws BaseException {
        // Read once, so a concurrent setTransport(null) can't slip in between the check and the
        // use.
        Transport transport = mTransport;
        if (transport == null) {
            throw new BaseException("no API server set", ERROR_NO_SERVER);
        }
        // Only a null token is replaced, and the request object itself is changed.
        if (info.getAccessToken() == null) {
            info.setAccessToken(LocalInfo.getInstance().getAccessToken());
        }
        Map<String, String> params = toParams(info);
        // Only the parameter names are logged, not their values.
        LogUtil.debugLog(TAG, "post " + path + " " + params.keySet());
        // Whatever the transport throws passes through unchanged; only a JSONException from the
        // parser is wrapped.
        String raw = transport.post(path, params);
        try {
            return response.paser(raw);
        } catch (JSONException e) {
            throw new BaseException("bad reply of " + path + ": " + e.getMessage(), ERROR_BAD_REPLY);
        }
    }

    /**
     * The fields marked {@link HttpParam} of the request's class and its superclasses; null
     * values are left out.
     */
    private static Map<String, String> toParams(BaseInfo info) throws BaseException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Subclass fields come first, then each superclass's; Object ends the walk. A later field
        // with the same name overwrites the earlier value, so the superclass's wins.
        for (Class<?> c = info.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                HttpParam param = field.getAnnotation(HttpParam.class);
                if (param == null) {
                    continue;
                }
                try {
                    // Needed because the fields, such as BaseInfo's token, are private.
                    field.setAccessible(true);
                    Object value = field.get(info);
                    if (value != null) {
                        // Primitives arrive boxed and are never null; an int 2 becomes "2".
                        params.put(param.name(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    throw new BaseException("param " + param.name() + " unreadable", 400001);
                }
            }
        }
        return params;
    }
}
