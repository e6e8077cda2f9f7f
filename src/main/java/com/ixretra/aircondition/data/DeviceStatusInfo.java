/*
 * Holds one snapshot of an air conditioner's status as plain strings read out of a
 * BLStdControlResult by parameter key, and lets that snapshot be passed between Android components
 * as a Parcelable. The converting constructor pulls forty keys through BLCommonUtils.getParamVal
 * and also keeps the source result. Getters and setters then work on the string copies alone.
 * writeToParcel and the Parcel constructor move the source result first and then the forty strings
 * in one fixed order, and both sides must keep that order. The no-argument constructor leaves
 * every field null, and such an object still parcels, because null strings and a null parcelable
 * both round-trip.
 */
package com.ixretra.aircondition.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.ixretra.aircondition.common.BLCommonUtils;

/**
 * Being Parcelable lets instances go into Intent extras and Bundles. The parcel format is set only
 * by writeToParcel and the protected Parcel constructor below.
 */
public class DeviceStatusInfo implements Parcelable {
    /**
     * Source result the strings were read from. It has no getter and no setter touches it, so it
     * can fall out of step with the string fields. It is written to the parcel ahead of all
     * strings.
     */
    BLStdControlResult blStdControlResult;

    /**
     * Leaves every field null, the source result included, so each getter returns null until its
     * setter runs.
     */
    public DeviceStatusInfo() {
    }


    /**
     * Each call's result is dereferenced by toString(), so getParamVal must return a non-null
     * object for all forty keys, or construction fails with a NullPointerException. Fields keep
     * only the string form, whatever type the value had, so callers that need numbers must parse
     * them back.
     */
    public DeviceStatusInfo(BLStdControlResult stdControlResult) {
        blStdControlResult = stdControlResult;
        // The order of these assignments has no effect. Unlike the lines in the parcel methods,
        // they can be reordered freely.
        this.envtemp = BLCommonUtils.getParamVal(stdControlResult, "envtemp").toString();
        this.anionmode = BLCommonUtils.getParamVal(stdControlResult, "anionmode").toString();
        this.disimode = BLCommonUtils.getParamVal(stdControlResult, "disimode").toString();
        this.qtmode = BLCommonUtils.getParamVal(stdControlResult, "qtmode").toString();
        this.tempunit = BLCommonUtils.getParamVal(stdControlResult, "tempunit").toString();
        this.espmode = BLCommonUtils.getParamVal(stdControlResult, "espmode").toString();
        this.scrdisp = BLCommonUtils.getParamVal(stdControlResult, "scrdisp").toString();
        this.mldprf = BLCommonUtils.getParamVal(stdControlResult, "mldprf").toString();
        this.ac_clean = BLCommonUtils.getParamVal(stdControlResult, "ac_clean").toString();
        this.ac_slp = BLCommonUtils.getParamVal(stdControlResult, "ac_slp").toString();
        this.ecomode = BLCommonUtils.getParamVal(stdControlResult, "ecomode").toString();
        this.ac_vdir = BLCommonUtils.getParamVal(stdControlResult, "ac_vdir").toString();
        this.ac_hdir = BLCommonUtils.getParamVal(stdControlResult, "ac_hdir").toString();
        this.ac_mark = BLCommonUtils.getParamVal(stdControlResult, "ac_mark").toString();
        this.temp = BLCommonUtils.getParamVal(stdControlResult, "temp").toString();
        this.ac_mode = BLCommonUtils.getParamVal(stdControlResult, "ac_mode").toString();
        this.ac_pwr = BLCommonUtils.getParamVal(stdControlResult, "ac_pwr").toString();
        this.ac_timingtime = BLCommonUtils.getParamVal(stdControlResult, "ac_timingtime").toString();
        this.ac_timingenable = BLCommonUtils.getParamVal(stdControlResult, "ac_timingenable").toString();
        this.insectrepellent = BLCommonUtils.getParamVal(stdControlResult, "insectrepellent").toString();
        this.ac_evapordefroststate = BLCommonUtils.getParamVal(stdControlResult, "ac_evapordefroststate").toString();
        this.ac_fourwayvalvestatus = BLCommonUtils.getParamVal(stdControlResult, "ac_fourwayvalvestatus").toString();
        this.ac_heaterstatus = BLCommonUtils.getParamVal(stdControlResult, "ac_heaterstatus").toString();
        this.ac_indoorfanstatus = BLCommonUtils.getParamVal(stdControlResult, "ac_indoorfanstatus").toString();
        this.ac_compressorstatus = BLCommonUtils.getParamVal(stdControlResult, "ac_compressorstatus").toString();
        this.ac_errcode = BLCommonUtils.getParamVal(stdControlResult, "ac_errcode").toString();
        this.drmode = BLCommonUtils.getParamVal(stdControlResult, "drmode").toString();
        this.drtime = BLCommonUtils.getParamVal(stdControlResult, "drtime").toString();
        this.timer = BLCommonUtils.getParamVal(stdControlResult, "timer").toString();
        // The lookup key is all lowercase "modelnumber" while the field is camel case. The key
        // must match the name used in the control result, not the field name.
        this.modelNumber = BLCommonUtils.getParamVal(stdControlResult, "modelnumber").toString();
        this.sn = BLCommonUtils.getParamVal(stdControlResult, "sn").toString();
        this.filreset = BLCommonUtils.getParamVal(stdControlResult, "filreset").toString();
        this.ac_type = BLCommonUtils.getParamVal(stdControlResult, "ac_type").toString();
        this.ac_settempindehum = BLCommonUtils.getParamVal(stdControlResult, "ac_settempindehum").toString();
        this.ac_coldplasma = BLCommonUtils.getParamVal(stdControlResult, "ac_coldplasma").toString();
        this.ac_setsleepinfan = BLCommonUtils.getParamVal(stdControlResult, "ac_setsleepinfan").toString();
        this.ac_setecoindehum = BLCommonUtils.getParamVal(stdControlResult, "ac_setecoindehum").toString();
        this.ac_setmarkindehum = BLCommonUtils.getParamVal(stdControlResult, "ac_setmarkindehum").toString();
        this.smarteyes = BLCommonUtils.getParamVal(stdControlResult, "smarteyes").toString();
        this.upload_enable = BLCommonUtils.getParamVal(stdControlResult, "upload_enable").toString();

    }

    /**
     * Each string field below holds the text of the parameter with the same key, except
     * modelNumber, whose key is lowercase. All forty start null and are filled only by the
     * converting constructor, a setter or the Parcel constructor.
     */
    private String envtemp;// 环境温度
    private String anionmode;
    private String disimode;
    private String qtmode;
    private String tempunit;// 温度单位
    private String espmode;
    private String scrdisp;
    private String mldprf;
    private String ac_clean;
    private String ac_slp;
    private String ecomode;
    private String ac_vdir;
    private String ac_hdir;
    private String ac_mark;
    private String temp;// 空调设置温度
    private String ac_mode;// 空调模式
    private String ac_pwr;// 空调开关
    private String ac_timingtime;
    private String ac_timingenable;
    private String insectrepellent;
    private String ac_evapordefroststate;
    private String ac_fourwayvalvestatus;
    private String ac_heaterstatus;
    private String ac_indoorfanstatus;
    private String ac_compressorstatus;
    private String ac_errcode;
    private String drmode;
    private String drtime;
    private String timer;
    private String modelNumber; // 型号编号
    private String sn; // 序列号
    private String filreset;
    private String ac_type;
    private String ac_settempindehum;
    private String ac_coldplasma;
    private String ac_setsleepinfan;
    private String ac_setecoindehum;
    private String ac_setmarkindehum;
    private String smarteyes;
    private String upload_enable;

    /**
     * Returns the stored text as is. Getters in this class do no parsing, defaulting or null
     * checks.
     */
    public String getSn() {
        return sn;
    }

    public String getEnvtemp() {
        return envtemp;
    }

    /**
     * Setters replace only the string copy. blStdControlResult keeps the older value, and
     * writeToParcel writes both, so a receiver can see the two disagree.
     */
    public void setEnvtemp(String envtemp) {
        this.envtemp = envtemp;
    }

    public String getAnionmode() {
        return anionmode;
    }

    public void setAnionmode(String anionmode) {
        this.anionmode = anionmode;
    }

    public String getDisimode() {
        return disimode;
    }

    public void setDisimode(String disimode) {
        this.disimode = disimode;
    }

    public String getQtmode() {
        return qtmode;
    }

    public void setQtmode(String qtmode) {
        this.qtmode = qtmode;
    }

    public String getTempunit() {
        return tempunit;
    }

    public void setTempunit(String tempunit) {
        this.tempunit = tempunit;
    }

    public String getEspmode() {
        return espmode;
    }

    public void setEspmode(String espmode) {
        this.espmode = espmode;
    }

    public String getScrdisp() {
        return scrdisp;
    }

    public void setScrdisp(String scrdisp) {
        this.scrdisp = scrdisp;
    }

    public String getMldprf() {
        return mldprf;
    }

    public void setMldprf(String mldprf) {
        this.mldprf = mldprf;
    }

    public String getAc_clean() {
        return ac_clean;
    }

    public void setAc_clean(String ac_clean) {
        this.ac_clean = ac_clean;
    }

    public String getAc_slp() {
        return ac_slp;
    }

    public void setAc_slp(String ac_slp) {
        this.ac_slp = ac_slp;
    }

    public String getEcomode() {
        return ecomode;
    }

    public void setEcomode(String ecomode) {
        this.ecomode = ecomode;
    }

    public String getAc_vdir() {
        return ac_vdir;
    }

    public void setAc_vdir(String ac_vdir) {
        this.ac_vdir = ac_vdir;
    }

    public String getAc_hdir() {
        return ac_hdir;
    }

    public void setAc_hdir(String ac_hdir) {
        this.ac_hdir = ac_hdir;
    }

    public String getAc_mark() {
        return ac_mark;
    }

    public void setAc_mark(String ac_mark) {
        this.ac_mark = ac_mark;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getAc_mode() {
        return ac_mode;
    }

    public void setAc_mode(String ac_mode) {
        this.ac_mode = ac_mode;
    }

    public String getAc_pwr() {
        return ac_pwr;
    }

    public void setAc_pwr(String ac_pwr) {
        this.ac_pwr = ac_pwr;
    }

    public String getAc_timingtime() {
        return ac_timingtime;
    }

    public void setAc_timingtime(String ac_timingtime) {
        this.ac_timingtime = ac_timingtime;
    }

    public String getAc_timingenable() {
        return ac_timingenable;
    }

    public void setAc_timingenable(String ac_timingenable) {
        this.ac_timingenable = ac_timingenable;
    }

    public String getInsectrepellent() {
        return insectrepellent;
    }

    public void setInsectrepellent(String insectrepellent) {
        this.insectrepellent = insectrepellent;
    }

    public String getAc_evapordefroststate() {
        return ac_evapordefroststate;
    }

    public void setAc_evapordefroststate(String ac_evapordefroststate) {
        this.ac_evapordefroststate = ac_evapordefroststate;
    }

    public String getAc_fourwayvalvestatus() {
        return ac_fourwayvalvestatus;
    }

    public void setAc_fourwayvalvestatus(String ac_fourwayvalvestatus) {
        this.ac_fourwayvalvestatus = ac_fourwayvalvestatus;
    }

    public String getAc_heaterstatus() {
        return ac_heaterstatus;
    }

    public void setAc_heaterstatus(String ac_heaterstatus) {
        this.ac_heaterstatus = ac_heaterstatus;
    }

    public String getAc_indoorfanstatus() {
        return ac_indoorfanstatus;
    }

    public void setAc_indoorfanstatus(String ac_indoorfanstatus) {
        this.ac_indoorfanstatus = ac_indoorfanstatus;
    }

    public String getAc_compressorstatus() {
        return ac_compressorstatus;
    }

    public void setAc_compressorstatus(String ac_compressorstatus) {
        this.ac_compressorstatus = ac_compressorstatus;
    }

    public String getAc_errcode() {
        return ac_errcode;
    }

    public void setAc_errcode(String ac_errcode) {
        this.ac_errcode = ac_errcode;
    }

    public String getDrmode() {
        return drmode;
    }

    public void setDrmode(String drmode) {
        this.drmode = drmode;
    }

    public String getDrtime() {
        return drtime;
    }

    public void setDrtime(String drtime) {
        this.drtime = drtime;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }


    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    /**
     * Like the other setters, this stores its argument unchecked, null included. writeString
     * accepts null, so parceling still works afterwards.
     */
    public void setSn(String sn) {
        this.sn = sn;
    }


    public String getFilreset() {
        return filreset;
    }

    public void setFilreset(String filreset) {
        this.filreset = filreset;
    }

    public String getAc_type() {
        return ac_type;
    }

    public void setAc_type(String ac_type) {
        this.ac_type = ac_type;
    }

    public String getAc_settempindehum() {
        return ac_settempindehum;
    }

    public void setAc_settempindehum(String ac_settempindehum) {
        this.ac_settempindehum = ac_settempindehum;
    }

    public String getAc_coldplasma() {
        return ac_coldplasma;
    }

    public void setAc_coldplasma(String ac_coldplasma) {
        this.ac_coldplasma = ac_coldplasma;
    }

    public String getAc_setsleepinfan() {
        return ac_setsleepinfan;
    }

    public void setAc_setsleepinfan(String ac_setsleepinfan) {
        this.ac_setsleepinfan = ac_setsleepinfan;
    }

    public String getAc_setecoindehum() {
        return ac_setecoindehum;
    }

    public void setAc_setecoindehum(String ac_setecoindehum) {
        this.ac_setecoindehum = ac_setecoindehum;
    }

    public String getAc_setmarkindehum() {
        return ac_setmarkindehum;
    }

    public void setAc_setmarkindehum(String ac_setmarkindehum) {
        this.ac_setmarkindehum = ac_setmarkindehum;
    }

    public String getSmarteyes() {
        return smarteyes;
    }

    public void setSmarteyes(String smarteyes) {
        this.smarteyes = smarteyes;
    }

    public String getUpload_enable() {
        return upload_enable;
    }

    public void setUpload_enable(String upload_enable) {
        this.upload_enable = upload_enable;
    }

    /**
     * Rebuilds the object in exactly the order writeToParcel wrote it: the source result first,
     * then the forty strings. Adding, removing or moving a field on one side alone shifts every
     * later read. For example, if anionmode were written but not read, disimode would receive
     * anionmode's text, and each following field would receive its predecessor's text.
     */
    protected DeviceStatusInfo(Parcel in) {
        // Passing the BLStdControlResult class loader lets the nested object's class be found when
        // it is recreated. The read gives null when null was written.
        blStdControlResult = in.readParcelable(BLStdControlResult.class.getClassLoader());
        envtemp = in.readString();
        anionmode = in.readString();
        disimode = in.readString();
        qtmode = in.readString();
        tempunit = in.readString();
        espmode = in.readString();
        scrdisp = in.readString();
        mldprf = in.readString();
        ac_clean = in.readString();
        ac_slp = in.readString();
        ecomode = in.readString();
        ac_vdir = in.readString();
        ac_hdir = in.readString();
        ac_mark = in.readString();
        temp = in.readString();
        ac_mode = in.readString();
        ac_pwr = in.readString();
        ac_timingtime = in.readString();
        ac_timingenable = in.readString();
        insectrepellent = in.readString();
        ac_evapordefroststate = in.readString();
        ac_fourwayvalvestatus = in.readString();
        ac_heaterstatus = in.readString();
        ac_indoorfanstatus = in.readString();
        ac_compressorstatus = in.readString();
        ac_errcode = in.readString();
        drmode = in.readString();
        drtime = in.readString();
        timer = in.readString();
        modelNumber = in.readString();
        sn = in.readString();
        filreset = in.readString();
        ac_type = in.readString();
        ac_settempindehum = in.readString();
        ac_coldplasma = in.readString();
        ac_setsleepinfan = in.readString();
        ac_setecoindehum = in.readString();
        ac_setmarkindehum = in.readString();
        smarteyes = in.readString();
        upload_enable = in.readString();
    }

    /**
     * Android unparcels through this field, so it must stay public, static and named CREATOR.
     */
    public static final Creator<DeviceStatusInfo> CREATOR = new Creator<DeviceStatusInfo>() {
        @Override
        public DeviceStatusInfo createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which reads in writeToParcel order.
            return new DeviceStatusInfo(in);
        }

        @Override
        public DeviceStatusInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new DeviceStatusInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags in i are passed on to the nested parcelable. This write must stay first
        // because the Parcel constructor reads the result before any string.
        parcel.writeParcelable(blStdControlResult, i);
        parcel.writeString(envtemp);
        parcel.writeString(anionmode);
        parcel.writeString(disimode);
        parcel.writeString(qtmode);
        parcel.writeString(tempunit);
        parcel.writeString(espmode);
        parcel.writeString(scrdisp);
        parcel.writeString(mldprf);
        parcel.writeString(ac_clean);
        parcel.writeString(ac_slp);
        parcel.writeString(ecomode);
        parcel.writeString(ac_vdir);
        parcel.writeString(ac_hdir);
        parcel.writeString(ac_mark);
        parcel.writeString(temp);
        parcel.writeString(ac_mode);
        parcel.writeString(ac_pwr);
        parcel.writeString(ac_timingtime);
        parcel.writeString(ac_timingenable);
        parcel.writeString(insectrepellent);
        parcel.writeString(ac_evapordefroststate);
        parcel.writeString(ac_fourwayvalvestatus);
        parcel.writeString(ac_heaterstatus);
        parcel.writeString(ac_indoorfanstatus);
        parcel.writeString(ac_compressorstatus);
        parcel.writeString(ac_errcode);
        parcel.writeString(drmode);
        parcel.writeString(drtime);
        parcel.writeString(timer);
        parcel.writeString(modelNumber);
        parcel.writeString(sn);
        parcel.writeString(filreset);
        parcel.writeString(ac_type);
        parcel.writeString(ac_settempindehum);
        parcel.writeString(ac_coldplasma);
        parcel.writeString(ac_setsleepinfan);
        parcel.writeString(ac_setecoindehum);
        parcel.writeString(ac_setmarkindehum);
        parcel.writeString(smarteyes);
        // upload_enable is last on both sides. A field appended here needs a matching read
        // appended after upload_enable in the Parcel constructor.
        parcel.writeString(upload_enable);
    }
}
