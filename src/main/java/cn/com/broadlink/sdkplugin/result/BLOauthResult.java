/*
 * Carries an OAuth result between components as a Parcel: writeToParcel writes the base result's
 * fields first, then the token and its lifetime, and CREATOR rebuilds the object through the
 * protected constructor, which lets the base class read its own fields before this class reads the
 * last two.
 */
package cn.com.broadlink.sdkplugin.result;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

/**
 * Result of an OAuth callback: the base status and message, then the access token and its
 * lifetime in seconds.
 */
public class BLOauthResult extends BLBaseResult {

    private String accessToken;

    private int expires_in;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public BLOauthResult() {
    }

    protected BLOauthResult(Parcel in) {
        super(in);
        // Read after super(in) in the order writeToParcel writes them.
        this.accessToken = in.readString();
        this.expires_in = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.accessToken);
        dest.writeInt(this.expires_in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR to unparcel the type; createFromParcel hands
     * the Parcel to the constructor, and newArray returns the typed array that unparcelling an
     * array of these results needs.
     */
    public static final Parcelable.Creator<BLOauthResult> CREATOR = new Parcelable.Creator<BLOauthResult>() {
        @Override
        public BLOauthResult createFromParcel(Parcel source) {
            return new BLOauthResult(source);
        }

        @Override
        public BLOauthResult[] newArray(int size) {
            return new BLOauthResult[size];
        }
    };
}
