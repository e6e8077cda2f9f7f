/*
 * Stand-in for the vendor device SDK (sign-in session returned by login, regist, retrievePassword
 * and given back to localLogin). The SDK is served by no registry.
 */
package cn.com.broadlink.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A signed-in session: user id, session token, nickname and icon path.
 */
public class BLLoginResult extends BLBaseResult {

    private String userid;
    private String loginsession;
    private String nickname;
    private String iconpath;

    public BLLoginResult() {
    }

    protected BLLoginResult(Parcel in) {
        super(in);
        this.userid = in.readString();
        this.loginsession = in.readString();
        this.nickname = in.readString();
        this.iconpath = in.readString();
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLoginsession() {
        return loginsession;
    }

    public void setLoginsession(String loginsession) {
        this.loginsession = loginsession;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIconpath() {
        return iconpath;
    }

    public void setIconpath(String iconpath) {
        this.iconpath = iconpath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.userid);
        dest.writeString(this.loginsession);
        dest.writeString(this.nickname);
        dest.writeString(this.iconpath);
    }

    public static final Parcelable.Creator<BLLoginResult> CREATOR = new Parcelable.Creator<BLLoginResult>() {
        @Override
        public BLLoginResult createFromParcel(Parcel source) {
            return new BLLoginResult(source);
        }

        @Override
        public BLLoginResult[] newArray(int size) {
            return new BLLoginResult[size];
        }
    };
}
