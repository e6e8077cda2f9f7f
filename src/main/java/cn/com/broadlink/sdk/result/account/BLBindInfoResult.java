/*
 * Carries a list of third-party binding entries on top of the base result fields and moves them
 * across Android Parcels. Each BindInfo writes its three strings in a fixed order and reads them
 * back in that same order. The outer result writes the base fields first and then the list as a
 * typed list, which its Parcel constructor rebuilds through BindInfo.CREATOR. Any change to field
 * order must be made in both writeToParcel and the matching Parcel constructor.
 */
package cn.com.broadlink.sdk.result.account;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

import java.util.List;

/**
 * 获取绑定信息结果
 */
public class BLBindInfoResult extends BLBaseResult implements Parcelable {

    /**
     * 一个绑定信息
     */
    public static class BindInfo implements Parcelable {

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order thirdtype, thirdid, nickname must match the reads in BindInfo(Parcel).
            // Swapping two writes would, for example, put the nickname into thirdid on the
            // receiving side.
            dest.writeString(this.thirdtype);
            dest.writeString(this.thirdid);
            dest.writeString(this.nickname);
        }

        public BindInfo() {
        }

        protected BindInfo(Parcel in) {
            this.thirdtype = in.readString();
            this.thirdid = in.readString();
            this.nickname = in.readString();
        }

        /**
         * createTypedArrayList in BLBindInfoResult(Parcel) uses this creator to rebuild each list
         * element.
         */
        public static final Parcelable.Creator<BindInfo> CREATOR = new Parcelable.Creator<BindInfo>() {
            @Override
            public BindInfo createFromParcel(Parcel source) {
                return new BindInfo(source);
            }

            @Override
            public BindInfo[] newArray(int size) {
                return new BindInfo[size];
            }
        };

        private String thirdtype;
        private String thirdid;
        private String nickname; // 昵称

        public String getThirdtype() {
            return this.thirdtype;
        }

        public void setThirdtype(String thirdtype) {
            this.thirdtype = thirdtype;
        }

        public String getThirdid() {
            return this.thirdid;
        }

        public void setThirdid(String thirdid) {
            this.thirdid = thirdid;
        }

        public String getNickname() {
            return this.nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    private List<BindInfo> bindInfos;

    public List<BindInfo> getBindInfos() {
        return bindInfos;
    }

    public void setBindInfos(List<BindInfo> bindInfos) {
        this.bindInfos = bindInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields of BLBaseResult come first, then the list, the order BLBindInfoResult(Parcel)
        // reads them.
        super.writeToParcel(dest, flags);
        // writeTypedList also writes the list size, so the reader rebuilds a list of the same
        // length, and a null list comes back as null.
        dest.writeTypedList(this.bindInfos);
    }

    public BLBindInfoResult() {
    }

    protected BLBindInfoResult(Parcel in) {
        super(in);
        // This read must follow super(in) so that the base fields are consumed first.
        this.bindInfos = in.createTypedArrayList(BindInfo.CREATOR);
    }

    public static final Parcelable.Creator<BLBindInfoResult> CREATOR = new Parcelable.Creator<BLBindInfoResult>() {
        @Override
        public BLBindInfoResult createFromParcel(Parcel source) {
            return new BLBindInfoResult(source);
        }

        @Override
        public BLBindInfoResult[] newArray(int size) {
            return new BLBindInfoResult[size];
        }
    };
}
