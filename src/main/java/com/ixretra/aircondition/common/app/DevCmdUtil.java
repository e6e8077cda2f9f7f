/*
 * Declares a public class with no fields and no methods.
 */
package com.ixretra.aircondition.common.app;

public class DevCmdUtil {
}
