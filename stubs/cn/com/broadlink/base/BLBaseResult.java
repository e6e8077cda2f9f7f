/*
 * Stand-in for the vendor device SDK (base result of every sign-in, family and device call). The
 * SDK is served by no registry, so this small in-memory version takes its place.
 */
package cn.com.broadlink.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status code and message of one SDK call. Status 0 is success; getError() reads the same code.
 */
public class BLBaseResult implements Parcelable {

    private int status;
    private String msg;

    public BLBaseResult() {
    }

    /**
     * Reads status then msg, the order writeToParcel writes them; subclasses read their own fields
     * after this.
     */
    protected BLBaseResult(Parcel in) {
        this.status = in.readInt();
        this.msg = in.readString();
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

    /**
     * Same code as getStatus(); 0 means success.
     */
    public int getError() {
        return status;
    }

    public void setError(int error) {
        this.status = error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.msg);
    }

    public static final Parcelable.Creator<BLBaseResult> CREATOR = new Parcelable.Creator<BLBaseResult>() {
        @Override
        public BLBaseResult createFromParcel(Parcel source) {
            return new BLBaseResult(source);
        }

        @Override
        public BLBaseResult[] newArray(int size) {
            return new BLBaseResult[size];
        }
    };
}
