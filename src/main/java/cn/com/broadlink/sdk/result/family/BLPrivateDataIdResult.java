/*
 * Result holding one data id string on top of the base result fields, sent through a Parcel with
 * the base fields first and the id last. The Parcel constructor reads them back in the same order.
 */
package cn.com.broadlink.sdk.result.family;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.base.BLBaseResult;

public class BLPrivateDataIdResult extends BLBaseResult
{

    private String dataId;

    public String getDataId()
    {
        return dataId;
    }

    public void setDataId(String dataId)
    {
        this.dataId = dataId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(this.dataId);
    }

    public BLPrivateDataIdResult()
    {
    }

    protected BLPrivateDataIdResult(Parcel in)
    {
        super(in);
        // Must come after super(in), matching the write order. Otherwise the id and the base
        // fields would be read from each other's positions.
        this.dataId = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<BLPrivateDataIdResult> CREATOR = new Parcelable.Creator<BLPrivateDataIdResult>()
    {
        @Override
        public BLPrivateDataIdResult createFromParcel(Parcel source)
        {
            return new BLPrivateDataIdResult(source);
        }

        @Override
        public BLPrivateDataIdResult[] newArray(int size)
        {
            return new BLPrivateDataIdResult[size];
        }
    };
}
