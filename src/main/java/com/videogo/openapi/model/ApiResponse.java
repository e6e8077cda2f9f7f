package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of a server reply of the form {"result":{"code":"200","msg":"...","data":{...}}}.
 */
public abstract class ApiResponse {
    public static final int CODE_SUCCESS = 200;

    /**
     * @return the reply turned into the object the request asked for
     */
    public abstract Object paser(String raw) throws BaseException, JSONException;

    /**
     * @return true when the reply's code is 200
     * @throws BaseException with the server's code and message for any other code
     */
    protected boolean paserCode(String raw) throws BaseException, JSONException {
        // getJSONObject throws JSONException when "result" is absent, so a reply without it never
        // reaches the code check.
        JSONObject result = new JSONObject(raw).getJSONObject("result");
        // A missing or non-numeric code reads as -1, so it fails the check below instead of
        // passing.
        int code = result.optInt("code", -1);
        if (code != CODE_SUCCESS) {
            throw new BaseException(result.optString("msg", "server error"), code);
        }
        return true;
    }
}
