/*
 * Stand-in for the vendor device SDK (answer of Controller.dnaControl). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.result.controller;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.data.controller.BLStdData;

/**
 * Status of a control call and, on success, the whole state of the unit as a parameter/value
 * table (every value a String).
 */
public class BLStdControlResult extends BLBaseResult {

    private BLStdData data;

    public BLStdControlResult() {
    }

    protected BLStdControlResult(Parcel in) {
        super(in);
        this.data = in.readParcelable(BLStdData.class.getClassLoader());
    }

    public BLStdData getData() {
        return data;
    }

    public void setData(BLStdData data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
    }

    public static final Parcelable.Creator<BLStdControlResult> CREATOR = new Parcelable.Creator<BLStdControlResult>() {
        @Override
        public BLStdControlResult createFromParcel(Parcel source) {
            return new BLStdControlResult(source);
        }

        @Override
        public BLStdControlResult[] newArray(int size) {
            return new BLStdControlResult[size];
        }
    };
}
