package com.videogo.alarm;

/**
 * An alarm record of the SDK's older alarm list. Only its type is used here: EZAlarmInfo.copy
 * takes one and copies nothing from it.
 */
public class AlarmLogInfo {
}
