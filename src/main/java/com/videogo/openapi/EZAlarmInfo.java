/*
 * Holds one alarm record as plain fields and passes it between Android components as a Parcelable.
 * Each field carries a @Serializable key, and several keys differ from the field name.
 * writeToParcel flattens the fields in a fixed sequence. CREATOR.createFromParcel builds a new
 * instance and fills it through the setters by reading that same sequence. The constructor gives a
 * fresh object zero numbers, a false encryption flag, and an empty picture URL and start time; the
 * other strings stay null until set.
 */
package com.videogo.openapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.alarm.AlarmLogInfo;
import com.videogo.openapi.annotation.Serializable;

public class EZAlarmInfo implements Parcelable{
    /**
     * Key names are not always the field names: alarmEncryption is keyed "isEncrypt", isRead is
     * keyed "isChecked" and alarmStartTime is keyed "alarmStart".
     */
    @Serializable(name = "alarmId")
    private String alarmId;
    @Serializable(name = "alarmName")
    private String alarmName;
    @Serializable(name = "deviceSerial")
    private String deviceSerial;
    @Serializable(name = "")
    private String deviceName;
    @Serializable(name = "isEncrypt")
    private boolean alarmEncryption;
    @Serializable(name = "channelNo")
    private int channelNo;
    @Serializable(name = "alarmType")
    private int alarmType;
    @Serializable(name = "alarmPicUrl")
    private String alarmPicUrl;
    /**
     * Kept as an int rather than a boolean; writeToParcel and createFromParcel pass it through
     * writeInt and readInt, so any value, not only 0 or 1, survives a parcel round trip.
     */
    @Serializable(name = "isChecked")
    private int isRead;
    @Serializable(name = "alarmStart")
    private String alarmStartTime;
    @Serializable(name = "")
    private String checkSum;
    @Serializable(name = "delayTime")
    private int delayTime;
    @Serializable(name = "preTime")
    private int preTime;

    @Serializable(name = "customerType")
    private String customerType;
    @Serializable(name = "customerInfo")
    private String customerInfo;

    /**
     * Only channel, type, read flag, picture URL, start time and encryption are set here. alarmId,
     * the names, the serial, checkSum and the customer fields start null, and delayTime and
     * preTime keep the int default of 0.
     */
    public EZAlarmInfo() {
        channelNo = 0;
        alarmType = 0;
        alarmPicUrl = "";
        isRead = 0;
        alarmStartTime = "";
        alarmEncryption = false;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    /**
     * The setter spelling differs from the getter getAlarmEncryption; createFromParcel calls this
     * one when restoring the flag.
     */
    public void setAlarmIsEncyption(boolean encrypted){
        this.alarmEncryption = encrypted;
    }

    public boolean getAlarmEncryption(){
        return alarmEncryption;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmStartTime(String alarmStartTime) {
        this.alarmStartTime = alarmStartTime;
    }

    public String getAlarmStartTime() {
        return alarmStartTime;
    }

    public void setAlarmPicUrl(String alarmPicUrl) {
        this.alarmPicUrl = alarmPicUrl;
    }

    public String getAlarmPicUrl() {
        return alarmPicUrl;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getPreTime() {
        return preTime;
    }

    public void setPreTime(int preTime) {
        this.preTime = preTime;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }

    public void copy(AlarmLogInfo other){
    }

    @Override
    public String toString() {
        // Prints all fifteen fields; a null string prints as the text null inside the quotes, e.g.
        // alarmId='null'.
        return "EZAlarmInfo{" +
                "alarmId='" + alarmId + '\'' +
                ", alarmName='" + alarmName + '\'' +
                ", channelNo=" + channelNo +
                ", alarmType=" + alarmType +
                ", alarmPicUrl='" + alarmPicUrl + '\'' +
                ", isRead=" + isRead +
                ", alarmStartTime='" + alarmStartTime + '\'' +
                ", isEncryption=" + alarmEncryption +
                ", checkSum='" + checkSum + '\'' +
                ", delayTime=" + delayTime +
                ", preTime=" + preTime +
                ", deviceSerial='" + deviceSerial + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", customerType='" + customerType + '\'' +
                ", customerInfo='" + customerInfo + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match createFromParcel exactly, because a Parcel has no field
        // names.
        dest.writeString(alarmId);
        dest.writeString(alarmName);
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
        dest.writeInt(channelNo);
        dest.writeInt(alarmType);
        dest.writeString(alarmPicUrl);
        dest.writeInt(isRead);
        dest.writeString(alarmStartTime);
        // The boolean travels as one byte, 1 for true and 0 for false, matched by the readByte()
        // == 1 test on the reading side.
        dest.writeByte((byte) (alarmEncryption?1:0));
        dest.writeString(checkSum);
        dest.writeInt(delayTime);
        dest.writeInt(preTime);

        // The two customer fields are written last, so a new field must be appended after them
        // here and read at the same position in createFromParcel.
        dest.writeString(customerInfo);
        dest.writeString(customerType);
    }
    /**
     * Android locates this public static CREATOR field to rebuild EZAlarmInfo objects from a
     * Parcel.
     */
    public static final Creator<EZAlarmInfo> CREATOR = new Creator<EZAlarmInfo>() {
        @Override
        public EZAlarmInfo createFromParcel(Parcel source) {
            // Reads four strings, two ints, a string, an int, a string, a byte, a string and two
            // ints, then the two customer strings, exactly as writeToParcel emitted them; any
            // mismatch would shift every later value into the wrong field.
            EZAlarmInfo alarmLogInfo = new EZAlarmInfo();
            alarmLogInfo.setAlarmId(source.readString());
            alarmLogInfo.setAlarmName(source.readString());
            alarmLogInfo.setDeviceSerial(source.readString());
            alarmLogInfo.setDeviceName(source.readString());
            alarmLogInfo.setChannelNo(source.readInt());
            alarmLogInfo.setAlarmType(source.readInt());
            alarmLogInfo.setAlarmPicUrl(source.readString());
            alarmLogInfo.setIsRead(source.readInt());
            alarmLogInfo.setAlarmStartTime(source.readString());
            // Any byte other than 1 reads back as false.
            alarmLogInfo.setAlarmIsEncyption(source.readByte() == 1);
            alarmLogInfo.setCheckSum(source.readString());
            alarmLogInfo.setDelayTime(source.readInt());
            alarmLogInfo.setPreTime(source.readInt());

            // Reads customerInfo then customerType, mirroring writeToParcel.
            alarmLogInfo.setCustomerInfo(source.readString());
            alarmLogInfo.setCustomerType(source.readString());
            return alarmLogInfo;
        }

        @Override
        public EZAlarmInfo[] newArray(int size) {
            // Returns an array of the requested length with every slot null, for Parcel code that
            // reads arrays of this type.
            return new EZAlarmInfo[size];
        }
    };
}
