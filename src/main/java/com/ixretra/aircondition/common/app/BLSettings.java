/*
 * Process-wide mutable static values: device model and serial, display switches kept as "0"/"1"
 * text, screen and bar sizes, refresh and update flags, the temperature range, and login and
 * privacy markers. Nothing here is saved or synchronized, so every value restarts at its
 * initializer when the process starts.
 */
package com.ixretra.aircondition.common.app;

public class BLSettings {
    /**
     * 是否是测试版本
     */
    public static final boolean IS_BATE_VERSION = false;
    public static String deviceModelNumber = "";//设备型号
    public static String deviceSN = "";//设备SN
    public static String displayMark = "0";//0为开，1为关
    public static String displayHealth = "0";//0为开，1为关
    public static String displayEco = "0";//0为开，1为关
    public static String displaymldprf = "0";//0为开，1为关
    public static String displayHeat = "0";//0为开，1为关
    public static String displaySleep = "0";//0为开，1为关
    public static String displaySilence = "0";//0为开，1为关
    public static String displaylight = "0";//0为开，1为关
    public static int P_HEIGHT;
    public static int P_WIDTH;
    public static int NAVIGATION_HEIGHT = 0;
    public static int STATUS_HEIGHT = 0;

    public static boolean MEED_REFRESH_ROOM = false;
    /**
     * 是否显示升级提示
     */
    public static boolean SHOW_UPDATE;

    /**
     * 当前产品的温度范围
     */
    public static int tempMaxC = 30;//这里C代表摄氏度
    public static int tempMaxF = 86;//这里F代表华氏度
    public static int tempMinC = 16;//这里C代表摄氏度
    /**
     * The two scales describe the same range. 16 °C × 9/5 + 32 = 60.8 °F, kept as 60, and 30 °C
     * converts to exactly 86 °F.
     */
    public static int tempMinF = 60;//这里F代表华氏度

    /**
     * 判断是否是登录前首页
     */
    public static boolean loginMark = false;
    /**
     * 用户是否阅读隐私协议
     */
    public static Boolean privacy = false;
}
