/*
 * Stand-in for the vendor device SDK (answer of Controller.deviceAPConfig). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

/**
 * Status of sending Wi-Fi credentials to a unit in access-point mode.
 */
public class BLAPConfigResult extends BLBaseResult {
}
