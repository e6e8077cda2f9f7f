/*
 * Collects string keys and int codes for air-conditioner properties as public static final
 * constants, grouped by divider comments into basic, mode, extra and other blocks. The class has
 * no methods or state. The key strings do not follow one pattern: some carry an "ac_" prefix and
 * some do not, and constant names do not always match their values, so each key must be used
 * exactly as written. The "sn" and "modelnumber" values are the same strings recordDeviceControl
 * uses as event keys.
 */
package com.ixretra.aircondition.common.app;

public class DevConstants {
    // -----------------------------------------------------basic---------------------------------------------
    public static final String DEV_ACTYPE = "ac_type";
    public static final String DEV_POWER = "ac_pwr";
    /**
     * DEV_TEMP and DEV_ENV_TEMP are separate keys, "temp" and "envtemp", and neither string is
     * built from the other.
     */
    public static final String DEV_TEMP = "temp";
    public static final String DEV_ENV_TEMP = "envtemp"; // 环境温度
    public static final String DEV_TEMP_UNIT = "tempunit";
    public static final String DEV_FAN_MARK = "ac_mark";
    /**
     * The DEV_MARK_* codes run from 0 to 7 with no gaps, but the numbers do not follow the order
     * the names suggest: MED_LOW is 6 and MED_HIGH is 7, above STRONG at 4, so comparing codes
     * with < or > does not rank them by level.
     */
    public static final int DEV_MARK_AUTO = 0;
    public static final int DEV_MARK_LOW = 1;
    public static final int DEV_MARK_MED = 2;
    public static final int DEV_MARK_HIGH = 3;
    public static final int DEV_MARK_STRONG = 4;
    public static final int DEV_MARK_SLIENCE = 5;
    public static final int DEV_MARK_MED_LOW = 6;   // 中低
    public static final int DEV_MARK_MED_HIGH = 7;  // 中高

    // -----------------------------------------------------mode----------------------------------------------
    public static final String DEV_MODE = "ac_mode";
    /**
     * Unlike DEV_MODE, this key has no "ac_" prefix.
     */
    public static final String DEV_MODE_ECO = "ecomode";
    /**
     * 除湿模式下的开关能效
     */
    public static final String DEV_SETECO_IN_DRY = "ac_setecoindehum";
    /**
     * 除湿模式下的档位
     */
    public static final String DEV_SETMARK_IN_DRY = "ac_setmarkindehum";
    /**
     * 送风模式下的睡眠模式
     */
    public static final String DEV_SETSLEEP_IN_FAN = "ac_setsleepinfan";
    /**
     * 自动模式下的睡眠模式
     */
    public static final String AC_SETSLEEPINAUTO = "setsleepinauto";
    /**
     * 上报使能
     */
    public static final String DEV_UPLOAD_ENABLE = "upload_enable";

    /**
     * The value ends in "onlyincool", which the constant name leaves out, so the string must be
     * taken from the constant and not rebuilt from the name.
     */
    public static final String DEV_SETECO_IN_COOL = "ac_setecoonlyincool";

    // ---------------------------------------------------extra------------------------------------------------
    /**
     * 驱虫
     */
    public static final String DEV_MOSQUITO = "insectrepellent";
    /**
     * 上下出风口
     */
    public static final String DEV_FAN_VDIR = "ac_vdir";
    /**
     * 左右出风口
     */
    public static final String DEV_FAN_HDIR = "ac_hdir";
    /**
     * 休眠模式
     */
    public static final String DEV_MODE_SLEEP = "ac_slp";
    /**
     * 灯光显示
     */
    public static final String DEV_DISPLAY_LIGHT = "lightdisplay";
    /**
     * mark显示
     */
    public static final String DEV_DISPLAY_MARK = "markdisplay";
    /**
     * 节能显示
     */
    public static final String DEV_DISPLAY_ECO = "ecodisplay";
    /**
     * 防冻显示
     */
    public static final String DEV_DISPLAY_EIGHT_HEAT = "8cdisplay";
    /**
     * sleep显示
     */
    public static final String DEV_DISPLAY_SLEEP = "slpdisplay";
    /**
     * 消音显示
     */
    public static final String DEV_DISPLAY_SILENCE = "silencedisplay";

    // ---------------------------------------------------other------------------------------------------------
    /**
     * 设备sn
     */
    public static final String DEV_SN = "sn";
    /**
     * 滤网复位
     */
    public static final String DEV_FILRESET = "filreset";
    /**
     * 机型
     */
    public static final String DEV_MODEL_NUMBER = "modelnumber";
    /**
     * led
     */
    public static final String DEV_SCREEN_DISPLAY = "scrdisp";
    /**
     * 故障
     */
    public static final String DEV_ERROR_CODE = "ac_errcode";
    /**
     * The name DEV_SMART_EYE is singular, but its value "smarteyes" is plural.
     */
    public static final String DEV_SMART_EYE = "smarteyes";
    /**
     * 压缩机频率
     */
    public static final String DEV_COMPRESSOR_STATUS = "ac_compressorstatus";
    /**
     * 内风机转速
     */
    public static final String DEV_INDOOR_FAN_STATUS = "ac_indoorfanstatus";
    /**
     * 四通阀状态
     */
    public static final String DEV_FOUR_STATUS = "ac_fourwayvalvestatus";
    /**
     * 定时时间
     */
    public static final String DEV_TIMING = "ac_timingtime";
    /**
     * 定时开关机
     */
    public static final String DEV_TIMING_ENABLE = "ac_timingenable";
    /**
     * 定时功能
     */
    public static final String DEV_TIMER = "timer";
    /**
     * 蒸发器除霜状态
     */
    public static final String DEV_DEFROST = "ac_evapordefroststate";
    /**
     * 除湿
     */
    public static final String DEV_MODE_DISI = "disimode";
    /**
     * 消音设置
     */
    public static final String DEV_SETQUIET = "ac_setquietinallmode";
    /**
     * 电加热状态
     */
    public static final String DEV_HEATER_STATUS = "ac_heaterstatus";
    /**
     * 8-12度制热下的mark档位
     */
    public static final String DEV_SET_MARK_8_12_SCH = "ac_setsch_markin8_12_heat";
    /**
     * 节能在自动模式下
     */
    public static final String DEV_SET_ECO_IN_AUTO = "ac_setecoinauto";
    /**
     * 微冷感
     */
    public static final String DEV_MODE_DR = "drmode";
    /**
     * 微冷感时段
     */
    public static final String DEV_MODE_DRTIME = "drtime";
    /**
     * 竞技模式
     */
    public static final String DEV_MODE_ESP = "espmode";
    /**
     * 静音模式
     */
    public static final String DEV_MODE_QT = "qtmode";
    /**
     * 防霉显示
     */
    public static final String DEV_DISPLAY_MOULD_PROOF = "mldprfdisplay";
    /**
     * The value differs from DEV_DISPLAY_MOULD_PROOF's "mldprfdisplay" only by the missing
     * "display" suffix.
     */
    public static final String DEV_MODE_MOULD_PROOF = "mldprf";
    public static final String DEV_SET_SLEEP_HUM = "ac_setslpindehum"; // 除湿模式下的睡眠
    /**
     * Like DEV_SET_SLEEP_HUM above and the dry-mode keys in the mode block, this value ends in
     * "indehum", while its constant name uses DRY.
     */
    public static final String DEV_SETTEMP_IN_DRY = "ac_settempindehum";
    public static final String DEV_COLDPLASMA = "ac_coldplasma"; // 冷触媒
    public static final String DEV_SET_AUTO_IN_AUTO = "ac_setautomarkinauto"; //自动模式下的自动
    public static final String DEV_SET_AUTO_IN_FAN = "ac_setautomarkinfan"; //送风模式下的自动
    public static final String DEV_SET_MARK_IN_AUTO = "ac_setmarkinauto"; //自动模式下的Mark档
    /**
     * 负离子功能
     */
    public static final String DEV_MODE_ANION = "anionmode";
    /**
     * 健康功能
     */
    public static final String DEV_HEALTH = "DEV_HEALTH";
    /**
     * 健康显示
     */
    public static final String DEV_DISPLAY_HEALTH = "healthdisplay";
    /**
     * Unlike espmode, qtmode, drmode and anionmode, this DEV_MODE_* value carries the "ac_"
     * prefix.
     */
    public static final String DEV_MODE_CLEAN = "ac_clean"; // 清洁
    /**
     * This value starts with "ac_", while AC_SETSLEEPINAUTO's value "setsleepinauto" does not,
     * although both constant names begin with AC_.
     */
    public static final String AC_SETTEMPINAUTO = "ac_settempinauto"; // 自动模式下的温度

}
