/*
 * Result of an icon change that adds one icon string to the base result fields and carries both
 * through a Parcel. The base fields go first and the icon last, and writeToParcel and the Parcel
 * constructor must keep that order.
 */
package cn.com.broadlink.sdk.result.account;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

public class BLModifyUserIconResult extends BLBaseResult {

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.icon);
    }

    public BLModifyUserIconResult() {
    }

    protected BLModifyUserIconResult(Parcel in) {
        super(in);
        // Read after super(in) to mirror writeToParcel. Reading it first would take a base field's
        // bytes as the icon.
        this.icon = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BLModifyUserIconResult> CREATOR = new Parcelable.Creator<BLModifyUserIconResult>() {
        @Override
        public BLModifyUserIconResult createFromParcel(Parcel source) {
            return new BLModifyUserIconResult(source);
        }

        @Override
        public BLModifyUserIconResult[] newArray(int size) {
            return new BLModifyUserIconResult[size];
        }
    };
}
