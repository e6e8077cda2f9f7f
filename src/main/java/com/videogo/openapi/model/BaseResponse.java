package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of a reply of the older form {"resultCode":"200","resultDes":"...", ...data keys...}.
 */
public abstract class BaseResponse {
    public static final int CODE_SUCCESS = 200;

    public abstract Object paser(String response) throws BaseException, JSONException;

    /**
     * @return true when resultCode is 200, false for any other code
     */
    protected boolean paserCode(String response) throws BaseException, JSONException {
        // Unlike ApiResponse, a failure code returns false instead of throwing. A missing
        // resultCode reads as -1, which also gives false.
        return new JSONObject(response).optInt("resultCode", -1) == CODE_SUCCESS;
    }
}
