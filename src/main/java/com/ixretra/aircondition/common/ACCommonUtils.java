/*
 * Converts between the air conditioner's status codes and what the app shows or sends: codes
 * become localized labels or drawable ids, and UI labels become codes or protocol keys. Labels are
 * matched through context.getString, so a label only matches under the locale that produced it,
 * and the BLSettings display flags pick among alternative wordings. Timer and schedule strings
 * from DeviceStatusInfo are split on "|" into TimerInfo and ScheduleInfo records, and schedule
 * times are shifted between the device time zone and GMT+8. Other helpers switch and persist the
 * app language, convert temperatures within BLSettings limits, and map error and region codes.
 */
package com.ixretra.aircondition.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.data.ScheduleInfo;
import com.ixretra.aircondition.data.TimerInfo;
import com.ixretra.aircondition.http.data.BLApiUrls;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Has only static methods and no fields of its own; besides the objects passed in, it writes only
 * the language stored in AirApplication.mBlSettingUnits and the resource Configuration of the
 * given Context. Many mappings come in pairs that must be kept in step, e.g. getAcModeName(int)
 * with getAcMode and getAcMarkName with getAcMark, so adding a code means editing both directions
 * and the matching icon methods.
 */
public class ACCommonUtils {

    //摄氏度转换成接口需要发送的状态
    public static String getAcTempUnit(String type, Context context) {
        // Compares against the Fahrenheit label of the current locale; every other string, the
        // Celsius label included, yields "1", and a null type throws NullPointerException from
        // equals.
        if (type.equals(context.getString(R.string.str_device_fahrenheit))) {
            return "2";
        } else {
            return "1";
        }
    }

    //获取模式名称
    public static String getAcModeName(DeviceStatusInfo deviceInfo, Context context) {
        // Parses ac_mode with Integer.parseInt, so a null or non-numeric field throws
        // NumberFormatException instead of reaching the default branch; codes outside 0 to 7
        // return an empty string, while the int overload below falls back to the cool label.
        String mode = deviceInfo.getAc_mode();
        switch (Integer.parseInt(mode)) {
            case 0:
                return context.getString(R.string.str_mode_cool);
            case 1:
                return context.getString(R.string.str_mode_heat);
            case 2:
                return context.getString(R.string.str_mode_dry);
            case 3:
                return context.getString(R.string.str_mode_fan);
            case 4:
                return context.getString(R.string.str_mode_auto);
            case 5:
                return context.getString(R.string.str_mode_economy);
            case 6:
                // Code 6 has two wordings: displayHeat "0" selects the eight-heat label and any
                // other value the ten-heat label; getAcMode maps both back to 6, so the flag
                // changes only the text shown, not the code sent.
                if (BLSettings.displayHeat.equals("0")) {
                    return context.getString(R.string.str_mode_eight_heat);
                } else {
                    return context.getString(R.string.str_mode_ten_heat);
                }
            case 7:
                return context.getString(R.string.str_mode_twelve_heat);
            default:
                return "";
        }
    }

    //获取模式名称
    public static String getAcModeName(int mode, Context context) {
        // Same table as the DeviceStatusInfo overload but takes the code directly, and an unknown
        // code such as 9 yields the cool label instead of an empty string.
        switch (mode) {
            case 0:
                return context.getString(R.string.str_mode_cool);
            case 1:
                return context.getString(R.string.str_mode_heat);
            case 2:
                return context.getString(R.string.str_mode_dry);
            case 3:
                return context.getString(R.string.str_mode_fan);
            case 4:
                return context.getString(R.string.str_mode_auto);
            case 5:
                return context.getString(R.string.str_mode_economy);
            case 6:
                if (BLSettings.displayHeat.equals("0")) {
                    return context.getString(R.string.str_mode_eight_heat);
                } else {
                    return context.getString(R.string.str_mode_ten_heat);
                }
            case 7:
                return context.getString(R.string.str_mode_twelve_heat);
            default:
                return context.getString(R.string.str_mode_cool);
        }
    }

    //获取模式图标
    public static int getAcModeIcon(String mode) {
        // Picks the dark icon from the raw string code, independent of locale and flags; code "6"
        // gets the heating icon whichever heat label displayHeat selects, while the label-based
        // getAcModeIconDark can return the ten-heat icon. A two-digit string such as "01" does not
        // equal "1" and falls back to cool.
        switch (mode) {
            case "0":
                return R.drawable.mode_cool_dark;
            case "1":
                return R.drawable.mode_heat_dark;
            case "2":
                return R.drawable.mode_dry_dark;
            case "3":
                return R.drawable.mode_fan_dark;
            case "4":
                return R.drawable.mode_auto_dark;
            case "5":
                return R.drawable.mode_eco_dark;
            case "6":
                return R.drawable.mode_heating_dark;
            case "7":
                return R.drawable.mode_heat_twelve_dark;
            default:
                return R.drawable.mode_cool_dark;
        }
    }

    //获取风速图标
    public static int getAcFanIcon(String fan) {
        //0 – 自动 1 – 低风 2 – 中风 3 – 高风  4-Turbo  5 – Quiet 6-低中 7-中高
        switch (fan) {
            // Matches the raw fan code as an exact string, so a padded value like "01" misses and
            // gets the auto icon, as does any code outside 0 to 7.
            case "0":
                return R.drawable.fan_auto_dark;
            case "1":
                return R.drawable.fan_low_dark;
            case "2":
                return R.drawable.fan_med_dark;
            case "3":
                return R.drawable.fan_high_dark;
            case "4":
                return R.drawable.fan_turbo_dark;
            case "5":
                return R.drawable.fan_quiet_dark;
            case "6":
                return R.drawable.fan_low_med_dark;
            case "7":
                return R.drawable.fan_med_high_dark;
            default:
                return R.drawable.fan_auto_dark;
        }
    }

    //获取风速文字
    public static int getAcFanText(int fan) {
        // Returns a string resource id, not text, so the caller resolves it with its own Context.
        // For codes 1, 6, 2, 7 and 3, displayMark "0" selects the worded levels and any other
        // value the numbered ones; e.g. code 7 with displayMark "1" gives str_fan_eight. Codes 0
        // and 4 ignore the flag, and unknown codes give the auto label id.
        switch (fan) {
            case 0:
                return R.string.str_fan_auto;
            case 1:
                if (BLSettings.displayMark.equals("0")) {
                    return R.string.str_fan_low;
                } else {
                    return R.string.str_fan_two;
                }
            case 6:
                if (BLSettings.displayMark.equals("0")) {
                    return R.string.str_fan_low_med;
                } else {
                    return R.string.str_fan_four;
                }
            case 2:
                if (BLSettings.displayMark.equals("0")) {
                    return R.string.str_fan_med;
                } else {
                    return R.string.str_fan_six;
                }
            case 7:
                if (BLSettings.displayMark.equals("0")) {
                    return R.string.str_fan_med_high;
                } else {
                    return R.string.str_fan_eight;
                }
            case 3:
                if (BLSettings.displayMark.equals("0")) {
                    return R.string.str_fan_high;
                } else {
                    return R.string.str_fan_full;
                }
            case 4:
                return R.string.str_fan_turbo;
            case 5:
                // The quiet code follows displaySilence: "0" low-noise, "1" quiet, "2" silence,
                // and any other value also quiet; getAcMarkName uses low-noise as its fallback for
                // other values instead.
                if (BLSettings.displaySilence.equals("0")) {
                    return R.string.str_fan_lownoise;
                } else if (BLSettings.displaySilence.equals("1")) {
                    return R.string.str_fan_quiet;
                } else if (BLSettings.displaySilence.equals("2")) {
                    return R.string.str_fan_silence;
                }
                return R.string.str_fan_quiet;
            default:
                return R.string.str_fan_auto;
        }
    }

    //-------ui-------
    public static int getAcMode(String mode, Context context) {
        // Reverse of getAcModeName(int): compares the label with each mode string of the current
        // locale and returns the first match. Both heat wordings map to 6, and text matching
        // nothing returns 4 (auto), whereas getAcModeName(int) falls back to the cool label for
        // unknown codes.
        if (mode.equals(context.getString(R.string.str_mode_auto))) {
            return 4;
        } else if (mode.equals(context.getString(R.string.str_mode_cool))) {
            return 0;
        } else if (mode.equals(context.getString(R.string.str_mode_heat))) {
            return 1;
        } else if (mode.equals(context.getString(R.string.str_mode_dry))) {
            return 2;
        } else if (mode.equals(context.getString(R.string.str_mode_fan))) {
            return 3;
        } else if (mode.equals(context.getString(R.string.str_mode_economy))) {
            return 5;
        } else if (mode.equals(context.getString(R.string.str_mode_eight_heat)) || mode.equals(context.getString(R.string.str_mode_ten_heat))) {
            return 6;
        } else if (mode.equals(context.getString(R.string.str_mode_twelve_heat))) {
            return 7;
        } else {
            return 4;
        }
    }

    //获取模式灰色icon
    public static int getAcModeIconDark(String mode, Context context) {
        // Label-based dark icon lookup; unlike getAcModeIcon, the eight-heat and ten-heat labels
        // get separate icons. Text that matches no label, for instance one produced under a
        // different locale, gets the auto icon.
        if (mode.equals(context.getString(R.string.str_mode_auto))) {
            return R.drawable.mode_auto_dark;
        } else if (mode.equals(context.getString(R.string.str_mode_cool))) {
            return R.drawable.mode_cool_dark;
        } else if (mode.equals(context.getString(R.string.str_mode_heat))) {
            return R.drawable.mode_heat_dark;
        } else if (mode.equals(context.getString(R.string.str_mode_dry))) {
            return R.drawable.mode_dry_dark;
        } else if (mode.equals(context.getString(R.string.str_mode_fan))) {
            return R.drawable.mode_fan_dark;
        } else if (mode.equals(context.getString(R.string.str_mode_economy))) {
            return R.drawable.mode_eco_dark;
        } else if (mode.equals(context.getString(R.string.str_mode_eight_heat))) {
            return R.drawable.mode_heating_dark;
        } else if (mode.equals(context.getString(R.string.str_mode_ten_heat))) {
            return R.drawable.mode_heat_ten_dark;
        } else if (mode.equals(context.getString(R.string.str_mode_twelve_heat))) {
            return R.drawable.mode_heat_twelve_dark;
        } else {
            return R.drawable.mode_auto_dark;
        }
    }

    //获取模式白色icon
    public static int getAcModeIconLight(String mode, Context context) {
        // Same label checks and auto fallback as getAcModeIconDark, returning the light icon set;
        // the dark, light and big variants share one list of labels and should change together.
        if (mode.equals(context.getString(R.string.str_mode_auto))) {
            return R.drawable.mode_auto_light;
        } else if (mode.equals(context.getString(R.string.str_mode_cool))) {
            return R.drawable.mode_cool_light;
        } else if (mode.equals(context.getString(R.string.str_mode_heat))) {
            return R.drawable.mode_heat_light;
        } else if (mode.equals(context.getString(R.string.str_mode_dry))) {
            return R.drawable.mode_dry_light;
        } else if (mode.equals(context.getString(R.string.str_mode_fan))) {
            return R.drawable.mode_fan_light;
        } else if (mode.equals(context.getString(R.string.str_mode_economy))) {
            return R.drawable.mode_eco_light;
        } else if (mode.equals(context.getString(R.string.str_mode_eight_heat))) {
            return R.drawable.mode_heating_light;
        } else if (mode.equals(context.getString(R.string.str_mode_ten_heat))) {
            return R.drawable.mode_heat_ten_light;
        } else if (mode.equals(context.getString(R.string.str_mode_twelve_heat))) {
            return R.drawable.mode_heat_twelve_light;
        } else {
            return R.drawable.mode_auto_light;
        }
    }

    //获取模式大图标
    public static int getAcModeIconBig(String mode, Context context) {
        // Big icon variant with the same order of checks; unmatched text gets the big auto icon.
        if (mode.equals(context.getString(R.string.str_mode_auto))) {
            return R.drawable.mode_auto_big;
        } else if (mode.equals(context.getString(R.string.str_mode_cool))) {
            return R.drawable.mode_cool_big;
        } else if (mode.equals(context.getString(R.string.str_mode_heat))) {
            return R.drawable.mode_heat_big;
        } else if (mode.equals(context.getString(R.string.str_mode_dry))) {
            return R.drawable.mode_dry_big;
        } else if (mode.equals(context.getString(R.string.str_mode_fan))) {
            return R.drawable.mode_fan_big;
        } else if (mode.equals(context.getString(R.string.str_mode_economy))) {
            return R.drawable.mode_eco_big;
        } else if (mode.equals(context.getString(R.string.str_mode_eight_heat))) {
            return R.drawable.mode_heating_big;
        } else if (mode.equals(context.getString(R.string.str_mode_ten_heat))) {
            return R.drawable.mode_heat_ten_big;
        } else if (mode.equals(context.getString(R.string.str_mode_twelve_heat))) {
            return R.drawable.mode_heat_twelve_big;
        } else {
            return R.drawable.mode_auto_big;
        }
    }

    //获取风速灰色icon
    public static int getAcFanIconDark(String fan, Context context) {
        // Accepts both wordings of the four middle levels, e.g. the low or the two label, and maps
        // each pair to one icon. Recognised besides those are auto, high, turbo and low-noise; any
        // other text gets the auto icon.
        if (fan.equals(context.getString(R.string.str_fan_auto))) {
            return R.drawable.fan_auto_dark;
        } else if (fan.equals(context.getString(R.string.str_fan_low)) || fan.equals(context.getString(R.string.str_fan_two))) {
            return R.drawable.fan_low_dark;
        } else if (fan.equals(context.getString(R.string.str_fan_low_med)) || fan.equals(context.getString(R.string.str_fan_four))) {
            return R.drawable.fan_low_med_dark;
        } else if (fan.equals(context.getString(R.string.str_fan_med)) || fan.equals(context.getString(R.string.str_fan_six))) {
            return R.drawable.fan_med_dark;
        } else if (fan.equals(context.getString(R.string.str_fan_med_high)) || fan.equals(context.getString(R.string.str_fan_eight))) {
            return R.drawable.fan_med_high_dark;
        } else if (fan.equals(context.getString(R.string.str_fan_turbo))) {
            return R.drawable.fan_turbo_dark;
        } else if (fan.equals(context.getString(R.string.str_fan_lownoise))) {
            return R.drawable.fan_quiet_dark;
        } else if (fan.equals(context.getString(R.string.str_fan_high))) {
            return R.drawable.fan_high_dark;
        } else {
            return R.drawable.fan_auto_dark;
        }
    }

    //获取风速白色icon
    public static int getAcFanIconLight(String fan, Context context) {
        // Matches only the worded level labels plus turbo and low-noise; numbered labels such as
        // two or eight match none of these checks and return the auto light icon.
        if (fan.equals(context.getString(R.string.str_fan_auto))) {
            return R.drawable.fan_auto_light;
        } else if (fan.equals(context.getString(R.string.str_fan_low))) {
            return R.drawable.fan_low_light;
        } else if (fan.equals(context.getString(R.string.str_fan_low_med))) {
            return R.drawable.fan_low_med_light;
        } else if (fan.equals(context.getString(R.string.str_fan_med))) {
            return R.drawable.fan_med_light;
        } else if (fan.equals(context.getString(R.string.str_fan_med_high))) {
            return R.drawable.fan_med_high_light;
        } else if (fan.equals(context.getString(R.string.str_fan_turbo))) {
            return R.drawable.fan_turbo_light;
        } else if (fan.equals(context.getString(R.string.str_fan_lownoise))) {
            return R.drawable.fan_quiet_light;
        } else if (fan.equals(context.getString(R.string.str_fan_high))) {
            return R.drawable.fan_high_light;
        } else {
            return R.drawable.fan_auto_light;
        }
    }

    //获取风速大图标
    public static int getAcFanIconBig(String fan, Context context) {
        // Same label set as getAcFanIconLight(String), returning big icons with auto as the
        // fallback.
        if (fan.equals(context.getString(R.string.str_fan_auto))) {
            return R.drawable.fan_auto_big;
        } else if (fan.equals(context.getString(R.string.str_fan_low))) {
            return R.drawable.fan_low_big;
        } else if (fan.equals(context.getString(R.string.str_fan_low_med))) {
            return R.drawable.fan_low_med_big;
        } else if (fan.equals(context.getString(R.string.str_fan_med))) {
            return R.drawable.fan_med_big;
        } else if (fan.equals(context.getString(R.string.str_fan_med_high))) {
            return R.drawable.fan_med_high_big;
        } else if (fan.equals(context.getString(R.string.str_fan_turbo))) {
            return R.drawable.fan_turbo_big;
        } else if (fan.equals(context.getString(R.string.str_fan_lownoise))) {
            return R.drawable.fan_quiet_big;
        } else if (fan.equals(context.getString(R.string.str_fan_high))) {
            return R.drawable.fan_high_big;
        } else {
            return R.drawable.fan_auto_big;
        }
    }

    /**
     * Looks up the light icon by raw fan code, so the result depends neither on locale nor on the
     * displayMark and displaySilence flags. The checks are separate equalities, so their order (0,
     * 1, 6, 2, 7, 4, 5, 3) does not change the result; unknown codes return auto.
     */
    public static int getAcFanIconLight(int fan, Context context) {
        if (fan == 0) {
            return R.drawable.fan_auto_light;
        } else if (fan == 1) {
            return R.drawable.fan_low_light;
        } else if (fan == 6) {
            return R.drawable.fan_low_med_light;
        } else if (fan == 2) {
            return R.drawable.fan_med_light;
        } else if (fan == 7) {
            return R.drawable.fan_med_high_light;
        } else if (fan == 4) {
            return R.drawable.fan_turbo_light;
        } else if (fan == 5) {
            return R.drawable.fan_quiet_light;
        } else if (fan == 3) {
            return R.drawable.fan_high_light;
        } else {
            return R.drawable.fan_auto_light;
        }
    }

    /**
     * Dark counterpart of the int overload above, with the same code-to-icon table and auto
     * fallback.
     */
    public static int getAcFanIconDark(int fan, Context context) {
        if (fan == 0) {
            return R.drawable.fan_auto_dark;
        } else if (fan == 1) {
            return R.drawable.fan_low_dark;
        } else if (fan == 6) {
            return R.drawable.fan_low_med_dark;
        } else if (fan == 2) {
            return R.drawable.fan_med_dark;
        } else if (fan == 7) {
            return R.drawable.fan_med_high_dark;
        } else if (fan == 4) {
            return R.drawable.fan_turbo_dark;
        } else if (fan == 5) {
            return R.drawable.fan_quiet_dark;
        } else if (fan == 3) {
            return R.drawable.fan_high_dark;
        } else {
            return R.drawable.fan_auto_dark;
        }
    }

    /**
     * Big icon counterpart of the int overloads; a code such as -1 or 8 returns the big auto icon.
     */
    public static int getAcFanIconBig(int fan, Context context) {
        if (fan == 0) {
            return R.drawable.fan_auto_big;
        } else if (fan == 1) {
            return R.drawable.fan_low_big;
        } else if (fan == 6) {
            return R.drawable.fan_low_med_big;
        } else if (fan == 2) {
            return R.drawable.fan_med_big;
        } else if (fan == 7) {
            return R.drawable.fan_med_high_big;
        } else if (fan == 4) {
            return R.drawable.fan_turbo_big;
        } else if (fan == 5) {
            return R.drawable.fan_quiet_big;
        } else if (fan == 3) {
            return R.drawable.fan_high_big;
        } else {
            return R.drawable.fan_auto_big;
        }
    }

    //获取扫风灰色图标
    public static int getAcSwingIconDark(String swing, Context context) {
        // Maps a single swing label to its dark icon. The combined "horizontal/vertical" text
        // built by getAcSwing matches none of the checks and gets the left-right icon, the same as
        // the fallback for unknown text.
        if (swing.equals(context.getString(R.string.str_swing_horizontal))) {
            return R.drawable.swing_left_right_dark;
        } else if (swing.equals(context.getString(R.string.str_swing_vertical))) {
            return R.drawable.swing_up_down_dark;
        } else if (swing.equals(context.getString(R.string.str_swing_smart1))) {
            return R.drawable.swing_smart1_dark;
        } else if (swing.equals(context.getString(R.string.str_swing_smart2))) {
            return R.drawable.swing_smart2_dark;
        } else if (swing.equals(context.getString(R.string.str_swing_smart_off))) {
            return R.drawable.swing_smart_off_dark;
        } else {
            return R.drawable.swing_left_right_dark;
        }
    }

    //获取扫风白色图标
    public static int getAcSwingIconLight(String swing, Context context) {
        // Light variant of getAcSwingIconDark with the same checks and left-right fallback.
        if (swing.equals(context.getString(R.string.str_swing_horizontal))) {
            return R.drawable.swing_left_right_light;
        } else if (swing.equals(context.getString(R.string.str_swing_vertical))) {
            return R.drawable.swing_up_down_light;
        } else if (swing.equals(context.getString(R.string.str_swing_smart1))) {
            return R.drawable.swing_smart1_light;
        } else if (swing.equals(context.getString(R.string.str_swing_smart2))) {
            return R.drawable.swing_smart2_light;
        } else if (swing.equals(context.getString(R.string.str_swing_smart_off))) {
            return R.drawable.swing_smart_off_light;
        } else {
            return R.drawable.swing_left_right_light;
        }
    }

    //获取附加灰色图标
    public static int getAcAddIconDark(String add, Context context) {
        // Some add-on labels share an icon: light and LED, dry and self-clean, health and fresh.
        // The same pairs share one protocol key in getAcFunction. Unmatched text gets the sleep
        // icon.
        if (add.equals(context.getString(R.string.str_addition_sleep))) {
            return R.drawable.add_sleep_dark;
        } else if (add.equals(context.getString(R.string.str_addition_mosquito_kill))) {
            return R.drawable.add_mosquito_dark;
        } else if (add.equals(context.getString(R.string.str_addition_light)) || add.equals(context.getString(R.string.str_addition_led))) {
            return R.drawable.add_light_dark;
        } else if (add.equals(context.getString(R.string.str_addition_mute))) {
            return R.drawable.add_mute_dark;
        } else if (add.equals(context.getString(R.string.str_addition_uv))) {
            return R.drawable.add_uv_dark;
        } else if (add.equals(context.getString(R.string.str_addition_dry)) || add.equals(context.getString(R.string.str_addition_self_clean))) {
            return R.drawable.add_dry_dark;
        } else if (add.equals(context.getString(R.string.str_addition_cold))) {
            return R.drawable.add_cold_dark;
        } else if (add.equals(context.getString(R.string.str_addition_dust))) {
            return R.drawable.add_dust_dark;
        } else if (add.equals(context.getString(R.string.str_addition_clean))) {
            return R.drawable.add_clean_dark;
        } else if (add.equals(context.getString(R.string.str_addition_economy))) {
            return R.drawable.add_eco_dark;
        } else if (add.equals(context.getString(R.string.str_addition_health)) || add.equals(context.getString(R.string.str_addition_fresh))) {
            return R.drawable.add_health_dark;
        } else {
            return R.drawable.add_sleep_dark;
        }
    }

    //获取附加白色图标
    public static int getAcAddIconLight(String add, Context context) {
        // Light variant of getAcAddIconDark; the two label lists must stay identical so a label
        // shows the matching icon in both themes.
        if (add.equals(context.getString(R.string.str_addition_sleep))) {
            return R.drawable.add_sleep_light;
        } else if (add.equals(context.getString(R.string.str_addition_mosquito_kill))) {
            return R.drawable.add_mosquito_light;
        } else if (add.equals(context.getString(R.string.str_addition_light)) || add.equals(context.getString(R.string.str_addition_led))) {
            return R.drawable.add_light_light;
        } else if (add.equals(context.getString(R.string.str_addition_mute))) {
            return R.drawable.add_mute_light;
        } else if (add.equals(context.getString(R.string.str_addition_uv))) {
            return R.drawable.add_uv_light;
        } else if (add.equals(context.getString(R.string.str_addition_dry)) || add.equals(context.getString(R.string.str_addition_self_clean))) {
            return R.drawable.add_dry_light;
        } else if (add.equals(context.getString(R.string.str_addition_cold))) {
            return R.drawable.add_cold_light;
        } else if (add.equals(context.getString(R.string.str_addition_dust))) {
            return R.drawable.add_dust_light;
        } else if (add.equals(context.getString(R.string.str_addition_clean))) {
            return R.drawable.add_clean_light;
        } else if (add.equals(context.getString(R.string.str_addition_economy))) {
            return R.drawable.add_eco_light;
        } else if (add.equals(context.getString(R.string.str_addition_health)) || add.equals(context.getString(R.string.str_addition_fresh))) {
            return R.drawable.add_health_light;
        } else {
            return R.drawable.add_sleep_light;
        }
    }

    //获取风速名称
    public static String getAcMarkName(int mark, Context context) {
        //0 – 自动 1 – 低风 2 – 中风 3 – 高风  4-Turbo  5 – Quiet
        String result = "";
        // displayMark "1" selects numbered labels and any other value the worded ones;
        // getAcFanText tests for "0" instead, so with displayMark "2" getAcFanText gives numbered
        // ids while this method returns worded text. A code outside the switch, e.g. 8, leaves the
        // result empty.
        if (BLSettings.displayMark.equals("1")) {
            switch (mark) {
                case 0:
                    result = context.getString(R.string.str_fan_auto);
                    break;
                case 1:
                    result = context.getString(R.string.str_fan_two);
                    break;
                case 6:
                    result = context.getString(R.string.str_fan_four);
                    break;
                case 2:
                    result = context.getString(R.string.str_fan_six);
                    break;
                case 7:
                    result = context.getString(R.string.str_fan_eight);
                    break;
                case 3:
                    result = context.getString(R.string.str_fan_full);
                    break;
                case 4:
                    result = context.getString(R.string.str_fan_turbo);
                    break;
                case 5:
                    // The quiet code uses "1" for quiet and "2" for silence; every other
                    // displaySilence value, "0" included, gives low-noise.
                    if (BLSettings.displaySilence.equals("1")) {
                        result = context.getString(R.string.str_fan_quiet);
                    } else if (BLSettings.displaySilence.equals("2")) {
                        result = context.getString(R.string.str_fan_silence);
                    } else {
                        result = context.getString(R.string.str_fan_lownoise);
                    }
                    break;
            }
        } else {
            switch (mark) {
                case 0:
                    result = context.getString(R.string.str_fan_auto);
                    break;
                case 1:
                    result = context.getString(R.string.str_fan_low);
                    break;
                case 6:
                    result = context.getString(R.string.str_fan_low_med);
                    break;
                case 2:
                    result = context.getString(R.string.str_fan_med);
                    break;
                case 7:
                    result = context.getString(R.string.str_fan_med_high);
                    break;
                case 3:
                    result = context.getString(R.string.str_fan_high);
                    break;
                case 4:
                    result = context.getString(R.string.str_fan_turbo);
                    break;
                case 5:
                    if (BLSettings.displaySilence.equals("1")) {
                        result = context.getString(R.string.str_fan_quiet);
                    } else if (BLSettings.displaySilence.equals("2")) {
                        result = context.getString(R.string.str_fan_silence);
                    } else {
                        result = context.getString(R.string.str_fan_lownoise);
                    }
                    break;
            }
        }
        return result;
    }

    //获取风速名称
    public static String getAcMarkName(DeviceStatusInfo deviceInfo, Context context) {
        //0 – 自动 1 – 低风 2 – 中风 3 – 高风  4-Turbo  5 – Quiet
        String mark = deviceInfo.getAc_mark();
        // Parses ac_mark with Integer.parseInt; a null or non-numeric field throws
        // NumberFormatException before the name lookup.
        return getAcMarkName(Integer.parseInt(mark), context);
    }

    //获取风速整型数字
    public static int getAcMark(String mark, Context context) {
        // Inverse of getAcMarkName: both wordings of a level map to the same code, e.g. the six
        // label gives 2. Text matching none of the checks, including the quiet, silence and
        // low-noise labels and any unknown string, returns 5, so an unrecognised label is sent as
        // the quiet code.
        if (mark.equals(context.getString(R.string.str_fan_auto))) {
            return 0;
        } else if (mark.equals(context.getString(R.string.str_fan_low)) || mark.equals(context.getString(R.string.str_fan_two))) {
            return 1;
        } else if (mark.equals(context.getString(R.string.str_fan_med)) || mark.equals(context.getString(R.string.str_fan_six))) {
            return 2;
        } else if (mark.equals(context.getString(R.string.str_fan_low_med)) || mark.equals(context.getString(R.string.str_fan_four))) {
            return 6;
        } else if (mark.equals(context.getString(R.string.str_fan_med_high)) || mark.equals(context.getString(R.string.str_fan_eight))) {
            return 7;
        } else if (mark.equals(context.getString(R.string.str_fan_high)) || mark.equals(context.getString(R.string.str_fan_full))) {
            return 3;
        } else if (mark.equals(context.getString(R.string.str_fan_turbo))) {
            return 4;
        } else {
            return 5;
        }
    }

    //获取扫风名称
    public static String getAcSwing(DeviceStatusInfo deviceInfo, Context context) {
        // Both direction fields are parsed as decimal integers; only the value 1 counts as
        // swinging, so 0, 2 or any other number is treated as off for that axis. Both on gives the
        // two labels joined by "/", neither on gives an empty string.
        int hdir = Integer.parseInt(deviceInfo.getAc_hdir());
        int vdir = Integer.parseInt(deviceInfo.getAc_vdir());
        if (hdir == 0x01 && vdir == 0x01) {
            return context.getString(R.string.str_swing_horizontal) + "/" + context.getString(R.string.str_swing_vertical);
        } else if (hdir == 0x01 && vdir != 0x01) {
            return context.getString(R.string.str_swing_horizontal);
        } else if (hdir != 0x01 && vdir == 0x01) {
            return context.getString(R.string.str_swing_vertical);
        } else {
            return "";
        }
    }

    //获取附加名称
    public static String getAcFunction(String add, Context context) {
        // Converts an add-on label to the key sent to the device; label pairs that share an icon
        // also share a key, and unmatched labels return an empty key.
        if (add.equals(context.getString(R.string.str_addition_sleep))) {
            // The sleep and economy labels depend on two flags: sleep sends "ecomode" when
            // displayEco is "1", otherwise "ac_slp"; economy sends "ac_slp" when displaySleep is
            // "1", otherwise "ecomode". With both flags "1" the two labels send the opposite keys
            // from when neither is set.
            if (BLSettings.displayEco.equals("1")) {
                return "ecomode";
            } else {
                return "ac_slp";
            }
        } else if (add.equals(context.getString(R.string.str_addition_mosquito_kill))) {
            return "insectrepellent";
        } else if (add.equals(context.getString(R.string.str_addition_light)) || add.equals(context.getString(R.string.str_addition_led))) {
            return "scrdisp";
        } else if (add.equals(context.getString(R.string.str_addition_mute))) {
            return "qtmode";
        } else if (add.equals(context.getString(R.string.str_addition_uv))) {
            return "disimode";
        } else if (add.equals(context.getString(R.string.str_addition_dry)) || add.equals(context.getString(R.string.str_addition_self_clean))) {
            return "mldprf";
        } else if (add.equals(context.getString(R.string.str_addition_cold))) {
            return "anionmode";
        } else if (add.equals(context.getString(R.string.str_addition_dust))) {
            return "espmode";
        } else if (add.equals(context.getString(R.string.str_addition_clean))) {
            return "ac_clean";
        } else if (add.equals(context.getString(R.string.str_addition_economy))) {
            if (BLSettings.displaySleep.equals("1")) {
                return "ac_slp";
            } else {
                return "ecomode";
            }
        } else if (add.equals(context.getString(R.string.str_addition_health)) || add.equals(context.getString(R.string.str_addition_fresh))) {
            return "DEV_HEALTH";
        } else {
            return "";
        }
    }

    //获取移动星期名称
    public static String getAcDay(String day, Context context) {
        //星期一
        if (day.equals(context.getString(R.string.str_schedule_monday))) {
            // Converts a full weekday label to a two-digit day code, Sunday "00" and Monday to
            // Saturday "01" to "06", the same numbering getServerTime and getLocalTime derive from
            // Calendar.DAY_OF_WEEK minus one. Unmatched text returns an empty string.
            return "01";
        } else if (day.equals(context.getString(R.string.str_schedule_tuesday))) {
            return "02";
        } else if (day.equals(context.getString(R.string.str_schedule_wednesday))) {
            return "03";
        } else if (day.equals(context.getString(R.string.str_schedule_thursday))) {
            return "04";
        } else if (day.equals(context.getString(R.string.str_schedule_friday))) {
            return "05";
        } else if (day.equals(context.getString(R.string.str_schedule_saturday))) {
            return "06";
        } else if (day.equals(context.getString(R.string.str_schedule_sunday))) {
            return "00";
        } else {
            return "";
        }
    }

    //获取移动星期名称
    public static int getAcDayName(String day) {
        // Inverse of getAcDay but returns the abbreviated label's resource id; codes outside "00"
        // to "06", including single-digit forms like "1", return the str_common_error id.
        int result = R.string.str_common_error;
        switch (day) {
            case "01":
                result = R.string.str_schedule_monday_abbr;
                break;
            case "02":
                result = R.string.str_schedule_tuesday_abbr;
                break;
            case "03":
                result = R.string.str_schedule_wednesday_abbr;
                break;
            case "04":
                result = R.string.str_schedule_thursday_abbr;
                break;
            case "05":
                result = R.string.str_schedule_friday_abbr;
                break;
            case "06":
                result = R.string.str_schedule_saturday_abbr;
                break;
            case "00":
                result = R.string.str_schedule_sunday_abbr;
                break;
        }
        return result;
    }

    //获取定时数据
    public static List<TimerInfo> getAcTimer(DeviceStatusInfo mDeviceStatusInfo, Context context) {
        // Reads the timer field as "|"-separated pairs of an hhmm time and a power value. One
        // field, as from an empty timer string, gives no entries; two fields give one entry; four
        // give two; any other count, such as 3, returns an empty list. Each time field needs at
        // least four characters or substring throws StringIndexOutOfBoundsException.
        String power = "0" + mDeviceStatusInfo.getAc_pwr();
        String timer = mDeviceStatusInfo.getTimer();
        // The pipe is escaped because split takes a regular expression, where a bare "|" is an
        // alternation matching the empty string and would split between every character.
        String[] powerArray = timer.split("\\|");
        List<TimerInfo> timerInfoList = new ArrayList<>();
        switch (powerArray.length) {
            case 1:
                break;
            case 2:
                // A single entry is kept even when its time is 0000; only the four-field case
                // filters unset slots.
                TimerInfo timerInfo = new TimerInfo();
                timerInfo.setHour(powerArray[0].substring(0, 2));
                timerInfo.setMinute(powerArray[0].substring(2, 4));
                timerInfo.setPower(powerArray[1]);
                timerInfoList.add(timerInfo);
                break;
            case 4:
                TimerInfo timer1 = new TimerInfo();
                timer1.setHour(powerArray[0].substring(0, 2));
                timer1.setMinute(powerArray[0].substring(2, 4));
                timer1.setPower(powerArray[1]);
                // A time of 00:00 marks an unset slot and is left out; the test compares the
                // two-character strings, so the hour and minute must be exactly "00".
                if (!timer1.getHour().equals("00") || !timer1.getMinute().equals("00")) {
                    timerInfoList.add(timer1);
                }
                TimerInfo timer2 = new TimerInfo();
                timer2.setHour(powerArray[2].substring(0, 2));
                timer2.setMinute(powerArray[2].substring(2, 4));
                timer2.setPower(powerArray[3]);
                if (!timer2.getHour().equals("00") || !timer2.getMinute().equals("00")) {
                    timerInfoList.add(timer2);
                }
                List<TimerInfo> timerInfos = new ArrayList<>();
                // With two kept entries they are ordered by minutes since midnight: "2230" gives
                // 22*60+30 = 1350 and "0715" gives 435, so the 07:15 entry moves first. Equal
                // times keep their field order.
                if (timerInfoList.size() > 1) {
                    TimerInfo aTimer1 = timerInfoList.get(0);
                    TimerInfo aTimer2 = timerInfoList.get(1);
                    int timer1Time = Integer.parseInt(aTimer1.getHour()) * 60 + Integer.parseInt(aTimer1.getMinute());
                    int timer2Time = Integer.parseInt(aTimer2.getHour()) * 60 + Integer.parseInt(aTimer2.getMinute());
                    if (timer1Time > timer2Time) {
                        timerInfos.add(aTimer2);
                        timerInfos.add(aTimer1);
                    } else {
                        timerInfos.addAll(timerInfoList);
                    }
                } else {
                    timerInfos.addAll(timerInfoList);
                }
                // The ordered copy replaces the working list, so in the four-field case the caller
                // receives the earlier time first.
                timerInfoList = timerInfos;
                break;
        }
        return timerInfoList;
    }

    //获取空调的排期数据列表
    public static List<ScheduleInfo> getAcSchedule(DeviceStatusInfo mDeviceStatusInfo) {
        // Each record is cut into fixed two-character slices for day, hour, minute, mode, mark,
        // temperature, unit and model; e.g. "0107300102240100" gives day 01, 07:30, mode 01, mark
        // 02, temperature 24, unit 01, model 00. A record shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        String scheduleStr = mDeviceStatusInfo.getAc_timingtime();
        String[] scheduleArray = scheduleStr.split("\\|");
        List<ScheduleInfo> list = new ArrayList<>();
        // The loop starts at index 2 because the first two fields are not records;
        // getAcScheduleEnable reads the first two characters of the same string as the enable
        // state.
        for (int i = 2; i < scheduleArray.length; i++) {
            ScheduleInfo scheduleInfo = new ScheduleInfo();
            scheduleInfo.setDay(scheduleArray[i].substring(0, 2));
            scheduleInfo.setHour(scheduleArray[i].substring(2, 4));
            scheduleInfo.setMinute(scheduleArray[i].substring(4, 6));
            scheduleInfo.setMode(scheduleArray[i].substring(6, 8));
            scheduleInfo.setMark(scheduleArray[i].substring(8, 10));
            scheduleInfo.setTemp(scheduleArray[i].substring(10, 12));
            scheduleInfo.setTempUnit(scheduleArray[i].substring(12, 14));
            scheduleInfo.setModel(scheduleArray[i].substring(14, 16));
            list.add(scheduleInfo);
        }
        return list;
    }

    //获取空调的排期数据列表
    public static List<ScheduleInfo> getAcSchedule(String scheduleStr) {
        // Same parsing as the DeviceStatusInfo overload for a raw string, used by
        // getAcScheduleInOrder; a string with two or fewer fields yields an empty list. The slice
        // offsets here, in the other overload and in getAcScheduleInfo must change together.
        String[] scheduleArray = scheduleStr.split("\\|");
        List<ScheduleInfo> list = new ArrayList<>();
        for (int i = 2; i < scheduleArray.length; i++) {
            ScheduleInfo scheduleInfo = new ScheduleInfo();
            scheduleInfo.setDay(scheduleArray[i].substring(0, 2));
            scheduleInfo.setHour(scheduleArray[i].substring(2, 4));
            scheduleInfo.setMinute(scheduleArray[i].substring(4, 6));
            scheduleInfo.setMode(scheduleArray[i].substring(6, 8));
            scheduleInfo.setMark(scheduleArray[i].substring(8, 10));
            scheduleInfo.setTemp(scheduleArray[i].substring(10, 12));
            scheduleInfo.setTempUnit(scheduleArray[i].substring(12, 14));
            scheduleInfo.setModel(scheduleArray[i].substring(14, 16));
            list.add(scheduleInfo);
        }
        return list;
    }

    //将排期数据按照升序进行排列
    public static String getAcScheduleInOrder(String scheduleStr) {
        // Rebuilds the schedule string with records grouped by day and ordered by time within each
        // day. The input must have at least five characters, which are copied unchanged as the
        // prefix; with two-character header fields such as "01|03" that is exactly the part
        // getAcSchedule skips, so the result parses back the same way.
        String result;
        result = scheduleStr.substring(0, 5);
        //设置升序排列
        List<ScheduleInfo> schedules = new ArrayList<>();
        schedules.addAll(getAcSchedule(scheduleStr));
        // Days are visited as codes "00" to "06", so the output runs Sunday first; a record whose
        // day code lies outside this range is not written back and drops out of the result.
        int numbers = 7;//一周七天
        for (int i = 0; i < numbers; i++) {
            List<ScheduleInfo> schedules1 = new ArrayList<>();
            for (int j = 0; j < schedules.size(); j++) {
                if (schedules.get(j).getDay().equals("0" + i)) {
                    schedules1.add(schedules.get(j));
                }
            }
            //冒泡排序
            for (int j = 0; j < schedules1.size() - 1; j++) {
                for (int k = 0; k < schedules1.size() - 1 - j; k++) {
                    // Bubble sort on minutes since midnight; the strict greater-than keeps records
                    // with equal times in their original order. For "0930" and "0715" on the same
                    // day, 570 > 435, so they swap.
                    if (Integer.parseInt(schedules1.get(k).getHour()) * 60 + Integer.parseInt(schedules1.get(k).getMinute()) > Integer.parseInt(schedules1.get(k + 1).getHour()) * 60 + Integer.parseInt(schedules1.get(k + 1).getMinute())) {
                        ScheduleInfo temp = schedules1.get(k);
                        schedules1.set(k, schedules1.get(k + 1));
                        schedules1.set(k + 1, temp);
                    }
                }
            }
            for (int j = 0; j < schedules1.size(); j++) {
                // Each record is rebuilt through ScheduleInfo.getSchInfo and prefixed with "|", so
                // the output only reparses if that method produces the same 16-character layout
                // that getAcSchedule reads.
                result = result + "|" + schedules1.get(j).getSchInfo();
            }
        }
        return result;
    }

    /**
     * Parses one 16-character schedule record with the same slices as getAcSchedule; shorter input
     * throws StringIndexOutOfBoundsException.
     */
    public static ScheduleInfo getAcScheduleInfo(String schedule) {
        ScheduleInfo scheduleInfo = new ScheduleInfo();
        scheduleInfo.setDay(schedule.substring(0, 2));
        scheduleInfo.setHour(schedule.substring(2, 4));
        scheduleInfo.setMinute(schedule.substring(4, 6));
        scheduleInfo.setMode(schedule.substring(6, 8));
        scheduleInfo.setMark(schedule.substring(8, 10));
        scheduleInfo.setTemp(schedule.substring(10, 12));
        scheduleInfo.setTempUnit(schedule.substring(12, 14));
        scheduleInfo.setModel(schedule.substring(14, 16));
        return scheduleInfo;
    }

    /**
     * Converts each entry's day, hour and minute from GMT+8 to the device time zone via
     * getLocalTime and writes the result back into the caller's ScheduleInfo objects, then returns
     * those whose converted day equals day, which must be a two-digit code such as "01". Because
     * the input objects are modified, calling this twice on the same list shifts the times twice.
     */
    public static List<ScheduleInfo> getAcScheduleByDay(List<ScheduleInfo> scheduleInfoList, String day) {
        List<ScheduleInfo> list = new ArrayList<>();
        for (int i = 0; i < scheduleInfoList.size(); i++) {
            ScheduleInfo oldInfo = scheduleInfoList.get(i);
            // getLocalTime expects day, hour and minute concatenated as six characters and returns
            // the same layout, which is read back below in two-character slices.
            String newInfo = getLocalTime(oldInfo.getDay() + oldInfo.getHour() + oldInfo.getMinute());
            String day1 = newInfo.substring(0, 2);
            String hour1 = newInfo.substring(2, 4);
            String minute1 = newInfo.substring(4, 6);
            scheduleInfoList.get(i).setDay(day1);
            scheduleInfoList.get(i).setHour(hour1);
            scheduleInfoList.get(i).setMinute(minute1);
            if (scheduleInfoList.get(i).getDay().equals(day)) {
                list.add(scheduleInfoList.get(i));
            }
        }
        return list;
    }

    //排期状态的数据需要自己进行进行组装判断
    public static String getAcScheduleEnable(DeviceStatusInfo deviceInfo) {
        // An empty or null timing string reports "00"; otherwise the first two characters are the
        // enable state, so a one-character string throws StringIndexOutOfBoundsException.
        if (TextUtils.isEmpty(deviceInfo.getAc_timingtime())) {
            return "00";
        }
        return deviceInfo.getAc_timingtime().substring(0, 2);
    }

    //获取时间排期数量
    public static int getAcScheduleNumber(DeviceStatusInfo deviceInfo) {
        // Empty or null timing data counts as no schedules; otherwise the count is the number of
        // records after the two leading fields.
        int result = 0;
        if (TextUtils.isEmpty(deviceInfo.getAc_timingtime())) {
            return result = 0;
        }
        List<ScheduleInfo> schedules = new ArrayList<>();
        schedules = getAcSchedule(deviceInfo);
        return schedules.size();
    }

    /**
     * Needs a list of at least two entries, otherwise get throws IndexOutOfBoundsException;
     * getAcTimer leaves out 00:00 slots, so its result does not always have two. Returns true only
     * when both of the first two entries are 00:00.
     */
    public static boolean isTimerEmpty(List<TimerInfo> timers) {
        boolean isAllNull;
        String hour1 = timers.get(0).getHour();
        String minute1 = timers.get(0).getMinute();
        String hour2 = timers.get(1).getHour();
        String minute2 = timers.get(1).getMinute();
        isAllNull = hour1.equals("00") && minute1.equals("00")
                && hour2.equals("00") && minute2.equals("00");
        return isAllNull;
    }

    /**
     * Maps a single-digit day, Sunday "0" to Saturday "6", to the full weekday label id; unlike
     * getAcDayName it takes one digit, so "01" returns the str_common_error id. The full labels
     * returned here are the ones getAcDay converts back, e.g. "1" gives Monday, which gives "01".
     */
    public static int getDayId(String s) {
        int dayId;
        switch (s) {
            case "0":
                dayId = R.string.str_schedule_sunday;
                break;
            case "1":
                dayId = R.string.str_schedule_monday;
                break;
            case "2":
                dayId = R.string.str_schedule_tuesday;
                break;
            case "3":
                dayId = R.string.str_schedule_wednesday;
                break;
            case "4":
                dayId = R.string.str_schedule_thursday;
                break;
            case "5":
                dayId = R.string.str_schedule_friday;
                break;
            case "6":
                dayId = R.string.str_schedule_saturday;
                break;
            default:
                dayId = R.string.str_common_error;
                break;
        }
        return dayId;
    }

    //计算校验码
    public static String checkSum(String b) {
        // Adds the UTF-16 values of all characters, keeps the low eight bits and returns them as
        // lowercase hex without padding. For "123": 49+50+51 = 150, giving "96"; for "zzz": 366 &
        // 0xff = 110, giving "6e"; a single tab (9) gives the one digit "9", and an empty string
        // gives "0".
        StringBuffer sb = new StringBuffer();
        char[] chArr = b.toCharArray();
        int sum = 0;
        for (int i = 0; i < chArr.length; i++) {
            if (i != chArr.length - 1) {
                sb.append((int) chArr[i]);
                sb.append(",");
            } else {
                sb.append((int) chArr[i]);
            }
            // 相加
            sum = sum + chArr[i];
        }
        // The mask keeps the sum modulo 256, so any input length produces at most two hex digits.
        return "" + Integer.toHexString(sum & 0xff);
    }

    //本地时间转云端时间
    public static String getServerTime(String hhmmwwTime) {
        // Converts a day-hour-minute string from the device's default time zone to GMT+8 in the
        // same six-character layout. The second and third pairs go to BLDateUtils.dateToMillis,
        // the instant is shifted with BLDateUtils.changeTimeZone, and hour and minute are read
        // back from a calendar in the default zone. The input day is not part of the instant; it
        // is only moved by the weekday change the shift caused.
        String result;
        //获取当前时区
        /** 计算东八区的时间数据，如果当前时区并非为东八区，需要进行转换
         * */
        TimeZone curTimeZone = TimeZone.getDefault();
        // A "GMT+8" zone has a fixed offset with no daylight saving; only the default zone side of
        // the conversion can vary through the year.
        TimeZone zoneTimeZone = TimeZone.getTimeZone("GMT+8");
        int curTimeZoneInMillis = curTimeZone.getRawOffset();//当前时区与0偏移时间戳
        int zoneTimeZoneInMillis = zoneTimeZone.getRawOffset();//东八区与0偏移时间戳
        //需要先将当前时间数据装换为时间戳 0时区时间戳
        long weekTimeChangeToMill = 0;
        // Each pair is parsed as a decimal integer; a non-numeric pair throws
        // NumberFormatException and input shorter than six characters throws
        // StringIndexOutOfBoundsException.
        int weekDay = Integer.parseInt(hhmmwwTime.substring(0, 2));
        int mmMills = Integer.parseInt(hhmmwwTime.substring(2, 4));
        int ssMills = Integer.parseInt(hhmmwwTime.substring(4, 6));
        weekTimeChangeToMill = BLDateUtils.dateToMillis(mmMills, ssMills, 0);

        Date dateBeforeHandle = new Date(weekTimeChangeToMill);
        Date dateAfterHandle = BLDateUtils.changeTimeZone(dateBeforeHandle, curTimeZone, zoneTimeZone);

        Calendar calendar=new GregorianCalendar();
        calendar.setTime(dateAfterHandle);
        int hour=calendar.get(Calendar.HOUR_OF_DAY);//小时
        int minute=calendar.get(Calendar.MINUTE);//分

        // The "00" pattern pads to two digits, and English symbols keep ASCII digits where the
        // default locale could use other digit shapes, which the two-character slicing elsewhere
        // relies on.
        DecimalFormat nf = new DecimalFormat("00", new DecimalFormatSymbols(Locale.ENGLISH));
        //转换星期，主要是因为不同时区，时间改变会导致星期数需要进行改动
        int curWeek = BLDateUtils.getWeekDayByMill(weekTimeChangeToMill);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives the same
        // 0-to-6, Sunday-first numbering as the day codes.
        int zoneWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int deltaWeek = 0;
        // The weekdays differ when the shift crossed midnight; a raw difference of 6 or -6 means
        // the change wrapped around the week and is treated as -1 or +1. Example: curWeek 0
        // (Sunday) and zoneWeek 6 (Saturday) give 6, corrected to -1.
        if (curWeek != zoneWeek) {
            deltaWeek = zoneWeek - curWeek;
            if (deltaWeek == 6) {
                deltaWeek = -1;
            } else if (deltaWeek == -6) {
                deltaWeek = 1;
            }
            weekDay = weekDay + deltaWeek;
            // Wraps the adjusted day back into 0 to 6: day 0 moved back one day becomes 6, and day
            // 6 moved forward becomes 0.
            if (weekDay == -1) {
                weekDay = 6;
            } else if (weekDay == 7) {
                weekDay = 0;
            }
        }

        //如果分钟的长度不是2，那么首先需要先进行补零，再进行拼接
        result = nf.format(weekDay) + nf.format(hour) + nf.format(minute);
        return result;
    }

    //云端时间转本地时间
    public static String getLocalTime(String hhmmwwTime) {
        // Reverse of getServerTime: converts a day-hour-minute string from GMT+8 to the device's
        // default time zone with the same parsing, weekday correction and two-digit output.
        // getAcScheduleByDay runs every schedule entry through it, so both rely on the
        // six-character layout.
        String result;
        //获取当前时区
        /** 计算东八区的时间数据，如果当前时区并非为东八区，需要进行转换
         * */
        TimeZone curTimeZone = TimeZone.getDefault();
        TimeZone zoneTimeZone = TimeZone.getTimeZone("GMT+8");
        //需要先将当前时间数据装换为时间戳 0时区时间戳
        long weekTimeChangeToMill = 0;
        int weekDay = Integer.parseInt(hhmmwwTime.substring(0, 2));
        int mmMills = Integer.parseInt(hhmmwwTime.substring(2, 4));
        int hhMills = Integer.parseInt(hhmmwwTime.substring(4, 6));
        weekTimeChangeToMill = BLDateUtils.dateToMillis(mmMills, hhMills, 0);


        Date dateBeforeHandle = new Date(weekTimeChangeToMill);
        // The zone arguments are swapped relative to getServerTime, which is what makes the two
        // methods opposite conversions.
        Date dateAfterHandle = BLDateUtils.changeTimeZone(dateBeforeHandle, zoneTimeZone, curTimeZone);

        // Calendar.getInstance uses the default time zone, so hour and minute are read in local
        // time, the target zone of the shift.
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(dateAfterHandle);
        int hour=calendar.get(Calendar.HOUR_OF_DAY);//小时
        int minute=calendar.get(Calendar.MINUTE);//分

        DecimalFormat nf = new DecimalFormat("00", new DecimalFormatSymbols(Locale.ENGLISH));
        //转换星期，主要是因为不同时区，时间改变会导致星期数需要进行改动
        int curWeek = BLDateUtils.getWeekDayByMill(weekTimeChangeToMill);
        // Same week-wrap correction as getServerTime: a difference of 6 or -6 becomes -1 or +1 and
        // the day then wraps within 0 to 6.
        int zoneWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int deltaWeek = 0;
        if (curWeek != zoneWeek) {
            deltaWeek = zoneWeek - curWeek;
            if (deltaWeek == 6) {
                deltaWeek = -1;
            } else if (deltaWeek == -6) {
                deltaWeek = 1;
            }
            weekDay = weekDay + deltaWeek;
            if (weekDay == -1) {
                weekDay = 6;
            } else if (weekDay == 7) {
                weekDay = 0;
            }
        }

        //如果分钟的长度不是2，那么首先需要先进行补零，再进行拼接
        result = nf.format(weekDay) + nf.format(hour) + nf.format(minute);
        return result;
    }

    /**
     * Changes the given Context's resources only when needUpdateLanguage reports a different
     * locale, so repeated calls with the same locale do nothing. It edits the Configuration
     * returned by getResources and pushes it back with updateConfiguration, which affects later
     * getString calls on that Context.
     */
    public static void updateLocale(Context context, Locale locale) {
        if (ACCommonUtils.needUpdateLanguage(context, locale)){
            Configuration config = context.getResources().getConfiguration();
            // setLocale exists from API 17; older versions only have the public locale field.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
            }else{
                config.locale=locale;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            context.getResources().updateConfiguration(config, dm);
        }
    }

    /**
     * Resolves the language key in order: the argument, then the stored key, then a key derived
     * from the system default locale by getLangName. The chosen key is stored before the switch,
     * so an unrecognised key is saved even though English is applied. Returns the language's
     * display name, read after updateLocale so it comes out in the new language.
     */
    public static String setLocale(Context context,String languageLocal){
        String oldLanguageLocal=AirApplication.mBlSettingUnits.getLanguage();
        String disLanguage="";
        if (TextUtils.isEmpty(languageLocal)){
            languageLocal=oldLanguageLocal;
        }
        if (!TextUtils.isEmpty(languageLocal)){
            AirApplication.mBlSettingUnits.setLanguage(languageLocal);
        } else{
            // Reached only when neither the argument nor the stored key is set; the derived key is
            // stored so later calls reuse it instead of the system locale.
            languageLocal = ACCommonUtils.getLangName(Locale.getDefault());
            AirApplication.mBlSettingUnits.setLanguage(languageLocal);
        }
        // Keys must match getLangName's output exactly, and "Turkish" has no LANGUAGE_ prefix;
        // getLocale, getCountryCode and getDisLanguage use the same spellings.
        switch (languageLocal){
            case "LANGUAGE_CHINESE":
                updateLocale(context, Locale.SIMPLIFIED_CHINESE);
                disLanguage=context.getString (R.string.str_language_chinese);
                break;
            case "LANGUAGE_ENGLISH":
                updateLocale(context, Locale.ENGLISH);
                disLanguage=context.getString (R.string.str_language_english);
                break;
            case "LANGUAGE_Arabic":
                updateLocale(context, new Locale("ar"));
                disLanguage=context.getString (R.string.str_language_arabic);
                break;
            case "LANGUAGE_Czech":
                updateLocale(context, new Locale("cs"));
                disLanguage=context.getString (R.string.str_language_czech);
                break;
            case "LANGUAGE_Danish":
                updateLocale(context, new Locale("da"));
                disLanguage=context.getString (R.string.str_language_danish);
                break;
            case "LANGUAGE_German":
                updateLocale(context, new Locale("de"));
                disLanguage=context.getString (R.string.str_language_german);
                break;
            case "LANGUAGE_Finnish":
                updateLocale(context, new Locale("fi"));
                disLanguage=context.getString (R.string.str_language_finnish);
                break;
            case "LANGUAGE_French":
                updateLocale(context, new Locale("fr"));
                disLanguage=context.getString (R.string.str_language_french);
                break;
            case "LANGUAGE_Hungarian":
                updateLocale(context, new Locale("hu"));
                disLanguage=context.getString (R.string.str_language_hungarian);
                break;
            case "LANGUAGE_Italian":
                updateLocale(context, new Locale("it"));
                disLanguage=context.getString (R.string.str_language_italian);
                break;
            case "LANGUAGE_Dutch":
                updateLocale(context, new Locale("nl"));
                disLanguage=context.getString (R.string.str_language_dutch);
                break;
            case "LANGUAGE_Norwegian":
                updateLocale(context, new Locale("no"));
                disLanguage=context.getString (R.string.str_language_norwegian);
                break;
            case "LANGUAGE_Poliosh":
                updateLocale(context, new Locale("pl"));
                disLanguage=context.getString (R.string.str_language_poliosh);
                break;
            case "LANGUAGE_Romanian":
                updateLocale(context, new Locale("ro"));
                disLanguage=context.getString (R.string.str_language_romanian);
                break;
            case "LANGUAGE_Slovak":
                updateLocale(context, new Locale("sk"));
                disLanguage=context.getString (R.string.str_language_slovak);
                break;
            case "LANGUAGE_Swedish":
                updateLocale(context, new Locale("sv"));
                disLanguage=context.getString (R.string.str_language_swedish);
                break;
            case "Turkish":
                updateLocale(context, new Locale("tr"));
                disLanguage=context.getString (R.string.str_language_turkish);
                break;
            // Any unknown key applies English and returns the English display name.
            default:
                updateLocale(context, Locale.ENGLISH);
                disLanguage=context.getString (R.string.str_language_english);
                break;
        }
        return disLanguage;
    }

    /**
     * Pure lookup from language key to Locale with no side effect, unlike getDisLanguage; unknown
     * keys give Locale.ENGLISH, and a null key throws NullPointerException from the string switch.
     */
    public static Locale getLocale(Context context,String languageLocal){
        Locale disLanguage;
        switch (languageLocal){
            case "LANGUAGE_CHINESE":
                disLanguage=Locale.SIMPLIFIED_CHINESE;
                break;
            case "LANGUAGE_ENGLISH":
                disLanguage=Locale.ENGLISH;
                break;
            case "LANGUAGE_Arabic":
                disLanguage=new Locale("ar");
                break;
            case "LANGUAGE_Czech":
                disLanguage=new Locale("cs");
                break;
            case "LANGUAGE_Danish":
                disLanguage=new Locale("da");
                break;
            case "LANGUAGE_German":
                disLanguage=new Locale("de");
                break;
            case "LANGUAGE_Finnish":
                disLanguage=new Locale("fi");
                break;
            case "LANGUAGE_French":
                disLanguage=new Locale("fr");
                break;
            case "LANGUAGE_Hungarian":
                disLanguage=new Locale("hu");
                break;
            case "LANGUAGE_Italian":
                disLanguage=new Locale("it");
                break;
            case "LANGUAGE_Dutch":
                disLanguage=new Locale("nl");
                break;
            case "LANGUAGE_Norwegian":
                disLanguage=new Locale("no");
                break;
            case "LANGUAGE_Poliosh":
                disLanguage=new Locale("pl");
                break;
            case "LANGUAGE_Romanian":
                disLanguage=new Locale("ro");
                break;
            case "LANGUAGE_Slovak":
                disLanguage=new Locale("sk");
                break;
            case "LANGUAGE_Swedish":
                disLanguage=new Locale("sv");
                break;
            case "Turkish":
                disLanguage=new Locale("tr");
                break;
            default:
                disLanguage=Locale.ENGLISH;
                break;
        }
        return disLanguage;
    }

    /**
     * Returns a two-letter language code for the key; most follow getLocale, but LANGUAGE_CHINESE
     * gives "en" and LANGUAGE_Norwegian gives "nn" where getLocale uses Chinese and "no". Unknown
     * keys give "en".
     */
    public static String getCountryCode(String languageLocal){
        String countryCode;
        switch (languageLocal){
            case "LANGUAGE_CHINESE":
                countryCode="en";
                break;
            case "LANGUAGE_ENGLISH":
                countryCode="en";
                break;
            case "LANGUAGE_Arabic":
                countryCode="ar";
                break;
            case "LANGUAGE_Czech":
                countryCode="cs";
                break;
            case "LANGUAGE_Danish":
                countryCode="da";
                break;
            case "LANGUAGE_German":
                countryCode="de";
                break;
            case "LANGUAGE_Finnish":
                countryCode="fi";
                break;
            case "LANGUAGE_French":
                countryCode="fr";
                break;
            case "LANGUAGE_Hungarian":
                countryCode="hu";
                break;
            case "LANGUAGE_Italian":
                countryCode="it";
                break;
            case "LANGUAGE_Dutch":
                countryCode="nl";
                break;
            case "LANGUAGE_Norwegian":
                countryCode="nn";
                break;
            case "LANGUAGE_Poliosh":
                countryCode="pl";
                break;
            case "LANGUAGE_Romanian":
                countryCode="ro";
                break;
            case "LANGUAGE_Slovak":
                countryCode="sk";
                break;
            case "LANGUAGE_Swedish":
                countryCode="sv";
                break;
            case "Turkish":
                countryCode="tr";
                break;
            default:
                countryCode="en";
                break;
        }
        return countryCode;
    }

    /**
     * Same switch as setLocale without reading or storing the saved language: it applies the key's
     * locale to the Context as a side effect and returns the display name in that language.
     * Unknown keys apply English.
     */
    public static String getDisLanguage(Context context,String languageLocal){
        String disLanguage;
        switch (languageLocal){
            case "LANGUAGE_CHINESE":
                updateLocale(context, Locale.SIMPLIFIED_CHINESE);
                disLanguage=context.getString (R.string.str_language_chinese);
                break;
            case "LANGUAGE_ENGLISH":
                updateLocale(context, Locale.ENGLISH);
                disLanguage=context.getString (R.string.str_language_english);
                break;
            case "LANGUAGE_Arabic":
                updateLocale(context, new Locale("ar"));
                disLanguage=context.getString (R.string.str_language_arabic);
                break;
            case "LANGUAGE_Czech":
                updateLocale(context, new Locale("cs"));
                disLanguage=context.getString (R.string.str_language_czech);
                break;
            case "LANGUAGE_Danish":
                updateLocale(context, new Locale("da"));
                disLanguage=context.getString (R.string.str_language_danish);
                break;
            case "LANGUAGE_German":
                updateLocale(context, new Locale("de"));
                disLanguage=context.getString (R.string.str_language_german);
                break;
            case "LANGUAGE_Finnish":
                updateLocale(context, new Locale("fi"));
                disLanguage=context.getString (R.string.str_language_finnish);
                break;
            case "LANGUAGE_French":
                updateLocale(context, new Locale("fr"));
                disLanguage=context.getString (R.string.str_language_french);
                break;
            case "LANGUAGE_Hungarian":
                updateLocale(context, new Locale("hu"));
                disLanguage=context.getString (R.string.str_language_hungarian);
                break;
            case "LANGUAGE_Italian":
                updateLocale(context, new Locale("it"));
                disLanguage=context.getString (R.string.str_language_italian);
                break;
            case "LANGUAGE_Dutch":
                updateLocale(context, new Locale("nl"));
                disLanguage=context.getString (R.string.str_language_dutch);
                break;
            case "LANGUAGE_Norwegian":
                updateLocale(context, new Locale("no"));
                disLanguage=context.getString (R.string.str_language_norwegian);
                break;
            case "LANGUAGE_Poliosh":
                updateLocale(context, new Locale("pl"));
                disLanguage=context.getString (R.string.str_language_poliosh);
                break;
            case "LANGUAGE_Romanian":
                updateLocale(context, new Locale("ro"));
                disLanguage=context.getString (R.string.str_language_romanian);
                break;
            case "LANGUAGE_Slovak":
                updateLocale(context, new Locale("sk"));
                disLanguage=context.getString (R.string.str_language_slovak);
                break;
            case "LANGUAGE_Swedish":
                updateLocale(context, new Locale("sv"));
                disLanguage=context.getString (R.string.str_language_swedish);
                break;
            case "Turkish":
                updateLocale(context, new Locale("tr"));
                disLanguage=context.getString (R.string.str_language_turkish);
                break;
            default:
                updateLocale(context, Locale.ENGLISH);
                disLanguage=context.getString (R.string.str_language_english);
                break;
        }
        return disLanguage;
    }

    /**
     * Maps a Locale back to a key using only getLanguage, so country and variant are ignored, e.g.
     * fr-CA gives LANGUAGE_French. "zh" is not listed, so a Chinese system locale yields
     * LANGUAGE_ENGLISH, as does any other unlisted language.
     */
    public static String getLangName(Locale currentLo){
        String languageLocal;
        switch (currentLo.getLanguage()){
            case "en":
                languageLocal="LANGUAGE_ENGLISH";
                break;
            case "ar":
                languageLocal="LANGUAGE_Arabic";
                break;
            case "cs":
                languageLocal="LANGUAGE_Czech";
                break;
            case "da":
                languageLocal="LANGUAGE_Danish";
                break;
            case "de":
                languageLocal="LANGUAGE_German";
                break;
            case "fi":
                languageLocal="LANGUAGE_Finnish";
                break;
            case "fr":
                languageLocal="LANGUAGE_French";
                break;
            case "hu":
                languageLocal="LANGUAGE_Hungarian";
                break;
            case "it":
                languageLocal="LANGUAGE_Italian";
                break;
            case "nl":
                languageLocal="LANGUAGE_Dutch";
                break;
            case "no":
                languageLocal="LANGUAGE_Norwegian";
                break;
            case "pl":
                languageLocal="LANGUAGE_Poliosh";
                break;
            case "ro":
                languageLocal="LANGUAGE_Romanian";
                break;
            case "sk":
                languageLocal="LANGUAGE_Slovak";
                break;
            case "sv":
                languageLocal="LANGUAGE_Swedish";
                break;
            case "tr":
                languageLocal="Turkish";
                break;
            default:
                languageLocal="LANGUAGE_ENGLISH";
                break;
        }
        return languageLocal;
    }

    /**
     * False for a null locale; otherwise compares with the Context's current locale using
     * Locale.equals, which includes country and variant, so new Locale("zh") and
     * Locale.SIMPLIFIED_CHINESE count as different.
     */
    public static boolean needUpdateLanguage(Context context,Locale currentLo){
        return currentLo != null && !getCurrentLocale(context).equals(currentLo);
    }

    public static Locale getCurrentLocale(Context context) {
        // 7.0有多语言设置获取顶部的语言
        Locale locale;
        // From API 24 the configuration holds a LocaleList whose first entry is the preferred one;
        // older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }

    //摄氏度转华氏度
    public static int tempC2F(int tempC) {
        // Multiplies by 1.8, adds 32 and truncates toward zero, then clamps to BLSettings.tempMinF
        // and tempMaxF. Example before clamping: 17 °C gives 30.6 + 32 = 62.6, so 62 °F.
        // Truncation here and in tempF2C means 17 °C → 62 °F → 16 °C, so a round trip can come
        // back one degree lower.
        int result;
        result = (int) (tempC * 1.8 + 32);
        if (result < BLSettings.tempMinF) {
            result = BLSettings.tempMinF;
        }
        if (result > BLSettings.tempMaxF) {
            result = BLSettings.tempMaxF;
        }
        return result;
    }

    //华氏度转摄氏度
    public static int tempF2C(int tempF) {
        // Subtracts 32, divides by 1.8 and truncates toward zero; a result of 33 is forced to 32
        // before clamping to BLSettings.tempMinC and tempMaxC. Example: 61 °F gives 29 / 1.8 =
        // 16.1, so 16; 92 °F gives 33.3, so 33, then 32.
        int result;
        result = (int) ((tempF - 32) / 1.8);
        if (result == 33) {
            result = 32;
        }
        if (result < BLSettings.tempMinC) {
            result = BLSettings.tempMinC;
        }
        if (result > BLSettings.tempMaxC) {
            result = BLSettings.tempMaxC;
        }
        return result;
    }

    /**
     * Takes the error code as a decimal string, converts it to lowercase hexadecimal and looks
     * that up, so the case labels are hex values: "96" is 0x60, giving "E1", and "14" is "e",
     * giving "P1". Text that does not parse as an int returns an empty string, as does any code
     * without a case; a negative number becomes eight hex digits and matches nothing.
     */
    public static String getErrorCode(String errorCode) {
        String result = "";
        try {
            errorCode = Integer.toHexString(Integer.parseInt(errorCode)).toLowerCase();
        } catch (Exception e) {
            return result;
        }
        switch (errorCode) {
            case "1":
                result = "AS";
                break;
            case "2"://hs
                result = "HS";
                break;
            case "3"://es
                result = "ES";
                break;
            case "4"://cs
                result = "CS";
                break;
            case "5":
                result = "OS";
                break;
            // Several codes share one display value: 0xe and 0x77 both give P1, 0xf and 0x63 give
            // E4, 0x7b and 0x94 give PU, 0x82 and 0x83 give H5, so the mapping cannot be reversed
            // to a single code.
            case "e":
                result = "P1";
                break;
            case "f"://E4
                result = "E4";
                break;
            case "60"://E1
                result = "E1";
                break;
            case "61"://E2
                result = "E2";
                break;
            case "62"://E3
                result = "E3";
                break;
            case "63"://E4
                result = "E4";
                break;
            case "64"://E5
                result = "E5";
                break;
            case "65"://E6
                result = "E6";
                break;
            case "66"://E8
                result = "E8";
                break;
            case "67"://EE
                result = "EE";
                break;
            case "68"://EU
                result = "EU";
                break;
            case "69"://C5
                result = "C5";
                break;
            case "6a"://F0
                result = "F0";
                break;
            case "6b"://F1
                result = "F1";
                break;
            case "6c"://F2
                result = "F2";
                break;
            case "6d"://F3
                result = "F3";
                break;
            case "6e"://F4
                result = "F4";
                break;
            case "6f"://F5
                result = "F5";
                break;
            case "70"://F6
                result = "F6";
                break;
            case "71"://F8
                result = "F8";
                break;
            case "72"://F9
                result = "F9";
                break;
            case "73"://FH
                result = "FH";
                break;
            case "74"://PH
                result = "PH";
                break;
            case "75"://PL
                result = "PL";
                break;
            case "76"://P0
                result = "P0";
                break;
            case "77"://P1
                result = "P1";
                break;
            case "78"://P2
                result = "P2";
                break;
            case "79"://P3
                result = "P3";
                break;
            case "7a"://P5
                result = "P5";
                break;
            case "7b"://PU
                result = "PU";
                break;
            case "7c"://P7
                result = "P7";
                break;
            case "7d"://P8
                result = "P8";
                break;
            case "7e":
                result = "H0";
                break;
            case "7f":
                result = "H2";
                break;
            case "80":
                result = "H3";
                break;
            case "81"://H4
                result = "H4";
                break;
            case "82"://H5
                result = "H5";
                break;
            case "83"://H5
                result = "H5";
                break;
            case "84"://H6
                result = "H6";
                break;
            case "85"://H7
                result = "H7";
                break;
            case "86"://HC
                result = "HC";
                break;
            case "87"://L3
                result = "L3";
                break;
            case "88"://L9
                result = "L9";
                break;
            case "89"://LP
                result = "LP";
                break;
            case "8a"://LC
                result = "LC";
                break;
            case "8b"://U1
                result = "U1";
                break;
            case "8c"://U3
                result = "U3";
                break;
            case "8d"://U5
                result = "U5";
                break;
            case "8e"://U7
                result = "U7";
                break;
            case "8f"://U9
                result = "U9";
                break;
            case "90"://H1
                result = "H1";
                break;
            case "91"://AL
                result = "AL";
                break;
            case "92"://U8
                result = "U8";
                break;
            case "93"://EC
                result = "EC";
                break;
            case "94"://PU
                result = "PU";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Chooses the privacy policy link by region code: "NZ" gives the NZ link and every other
     * value, null and empty included, the AU link. Matching is case-sensitive, so "nz" gets the AU
     * link.
     */
    public static String getPrivacyURL(String code){
        String url = "";
        if (!TextUtils.isEmpty(code)){
            switch (code){
                case "AU":
                    url = BLApiUrls.PRIVACY_URL_AU;
                    break;
                case "NZ":
                    url = BLApiUrls.PRIVACY_URL_NZ;
                    break;
                default:
                    url = BLApiUrls.PRIVACY_URL_AU;
                    break;
            }
        } else {
            url = BLApiUrls.PRIVACY_URL_AU;
        }
        return url;
    }

    /**
     * Terms link follows the same rule as getPrivacyURL: only exactly "NZ" selects the NZ link,
     * and any other code, "nz" included, gets the AU link.
     */
    public static String getTermURL(String code){
        String url;
        // As in getPrivacyURL, a null code falls back to the AU URL.
        switch (code == null ? "" : code){
            case "AU":
                url = BLApiUrls.TERM_CONDITION_URL_AU;
                break;
            case "NZ":
                url = BLApiUrls.TERM_CONDITION_URL_NZ;
                break;
            default:
                url = BLApiUrls.TERM_CONDITION_URL_AU;
                break;
        }
        return url;
    }
}
