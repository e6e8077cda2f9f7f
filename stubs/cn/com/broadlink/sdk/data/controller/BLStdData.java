/*
 * Stand-in for the vendor device SDK (the parameter/value table a device answers a control call
 * with). The SDK is served by no registry, so this small in-memory version takes its place.
 */
package cn.com.broadlink.sdk.data.controller;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameter names and, at the same positions, their value lists.
 */
public class BLStdData implements Parcelable {

    /**
     * One value of a parameter; idx numbers the values of a parameter from 1.
     */
    public static class Value<T> {

        private int idx;
        private T val;

        public Value() {
        }

        public int getIdx() {
            return idx;
        }

        public void setIdx(int idx) {
            this.idx = idx;
        }

        public T getVal() {
            return val;
        }

        public void setVal(T val) {
            this.val = val;
        }
    }

    private List<String> params = new ArrayList<String>();
    private List<List<Value>> vals = new ArrayList<List<Value>>();

    public BLStdData() {
    }

    protected BLStdData(Parcel in) {
        in.readStringList(this.params);
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            int size = in.readInt();
            List<Value> list = new ArrayList<Value>();
            for (int j = 0; j < size; j++) {
                Value<Object> value = new Value<Object>();
                value.setIdx(in.readInt());
                value.setVal(in.readValue(BLStdData.class.getClassLoader()));
                list.add(value);
            }
            this.vals.add(list);
        }
    }

    public List<String> getParams() {
        return params;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    public List<List<Value>> getVals() {
        return vals;
    }

    public void setVals(List<List<Value>> vals) {
        this.vals = vals;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.params);
        dest.writeInt(this.vals.size());
        for (List<Value> list : this.vals) {
            dest.writeInt(list.size());
            for (Value value : list) {
                dest.writeInt(value.getIdx());
                // Values are strings or boxed numbers, which writeValue carries with their type.
                dest.writeValue(value.getVal());
            }
        }
    }

    public static final Parcelable.Creator<BLStdData> CREATOR = new Parcelable.Creator<BLStdData>() {
        @Override
        public BLStdData createFromParcel(Parcel source) {
            return new BLStdData(source);
        }

        @Override
        public BLStdData[] newArray(int size) {
            return new BLStdData[size];
        }
    };
}
