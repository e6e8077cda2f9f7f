package com.ixretra.aircondition.data;

/**
 * The fields every reply of the app's cloud carries: error and status (0 for success, the same
 * code under two names) and msg.
 */
public class BaseResult {
    private int error;
    private int status;
    private String msg;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
