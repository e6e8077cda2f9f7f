/*
 * Stand-in for the vendor device SDK (its entry point: the sign-in service, the cloud family
 * service and the device controller on the LAN). The SDK is served by no registry, so this small
 * in-memory version takes its place; StandInCloud and StandInUnit do the work.
 */
package cn.com.broadlink.sdk;

import android.content.Context;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLGetAPListResult;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.param.account.BLRegistParam;
import cn.com.broadlink.sdk.param.controller.BLConfigParam;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.param.family.BLFamilyDeviceInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyModuleInfo;
import cn.com.broadlink.sdk.result.account.BLGetUserInfoResult;
import cn.com.broadlink.sdk.result.account.BLModifyUserIconResult;
import cn.com.broadlink.sdk.result.controller.BLAPConfigResult;
import cn.com.broadlink.sdk.result.controller.BLDeviceConfigResult;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;
import cn.com.broadlink.sdk.result.controller.BLFirmwareVersionResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;
import cn.com.broadlink.sdk.result.family.BLAllFamilyInfoResult;
import cn.com.broadlink.sdk.result.family.BLFamilyConfigedDevicesResult;
import cn.com.broadlink.sdk.result.family.BLFamilyIdListGetResult;
import cn.com.broadlink.sdk.result.family.BLFamilyInfoResult;
import cn.com.broadlink.sdk.result.family.BLFamilyMemberInfoGetResult;
import cn.com.broadlink.sdk.result.family.BLModuleControlResult;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the SDK. Calls block and are safe from background threads; status 0 is success.
 *
 * <p>Error codes of the stand-in (getStatus() and getError() read the same code):
 * <ul>
 * <li>-1000 not signed in or session expired; -1001 a required value is empty or missing</li>
 * <li>-1002 account already registered; -1003 account does not exist; -1004 wrong password;
 * -1005 verification code is wrong (or none was sent)</li>
 * <li>-2010 family does not exist; -2011 no permission on this family; -2012 family version is
 * out of date; -2014 module does not exist; -2015 device is not in this family; -2022 share
 * code is not valid; -2023 cannot share with yourself; -2044 family has no share member</li>
 * <li>-3 device is offline; -7 authentication failed, the device was reset (the key the SDK
 * holds is older than the unit's); -3103 device is not added to the SDK; -4001 device is not in
 * the LAN (firmware update); -4002 configuration cancelled; -4003 invalid control or
 * configuration parameter; -4004 configuration timed out, no device answered; -4020 no script
 * for this product; -4021 script could not be saved</li>
 * </ul>
 *
 * <p>Stand-in hooks: {@link #init(Context)} chooses where scripts and icons are written,
 * {@link Account#lastVerificationCode(String)} reads the code a user would get by SMS or e-mail,
 * {@link #resetStandIn()} forgets every account, family and device state,
 * {@link #standInUnitReports(String, String)} makes the unit report a value of its own and
 * {@link #setUnitPower(boolean)} switches it off and on.
 */
public final class BLLet {

    private static volatile File filesDir;

    private BLLet() {
    }

    /**
     * Stand-in hook: scripts and uploaded icons go under the app's files directory. Until this is
     * called they go under java.io.tmpdir.
     */
    public static void init(Context context) {
        filesDir = new File(context.getApplicationContext().getFilesDir(), "sdk");
    }

    /**
     * Stand-in hook: forgets all accounts, sessions, families, shares, the SDK's devices and the
     * unit's Wi-Fi, key, firmware and state, and stops probing.
     */
    public static void resetStandIn() {
        StandInUnit.reset();
        StandInCloud.reset();
    }

    /**
     * Stand-in hook: the unit itself reports a new value of a status key, as its sensors and fault
     * checks would (a fault code in ac_errcode, a dirty filter in filreset).
     */
    public static void standInUnitReports(String param, String value) {
        StandInUnit.ownState(param, value);
    }

    /**
     * Stand-in hook: switches the unit off or on again. Off, it hears no configuration (deviceConfig
     * waits its whole timeout and fails), lists no networks, answers no probe and no control, and
     * shows as offline; it keeps its Wi-Fi, key and state. resetStandIn switches it on.
     */
    public static void setUnitPower(boolean on) {
        StandInUnit.setPowered(on);
    }

    static File filesDir() {
        File dir = filesDir;
        return dir != null ? dir : new File(System.getProperty("java.io.tmpdir"), "sdk");
    }

    /**
     * The cloud sign-in service. A successful login, regist or retrievePassword, or localLogin,
     * sets the session later calls (here and in Family) are made with.
     */
    public static final class Account {

        private Account() {
        }

        public static BLLoginResult login(String account, String password) {
            return StandInCloud.login(account, password);
        }

        /**
         * Restores a stored session without asking the service.
         */
        public static BLBaseResult localLogin(BLLoginResult loginResult) {
            return StandInCloud.localLogin(loginResult);
        }

        /**
         * Sends a registration code to a phone number or e-mail address not yet registered.
         */
        public static BLBaseResult sendRegVCode(String account, String countryCode) {
            return StandInCloud.sendRegVCode(account, countryCode);
        }

        /**
         * Registers with the code from sendRegVCode and signs the new account in.
         */
        public static BLLoginResult regist(BLRegistParam param, File icon) {
            return StandInCloud.regist(param, icon);
        }

        /**
         * Sends a password-reset code to a registered account.
         */
        public static BLBaseResult sendRetrieveVCode(String account) {
            return StandInCloud.sendRetrieveVCode(account);
        }

        /**
         * Sets a new password with the code from sendRetrieveVCode, ends the account's other
         * sessions and signs it in.
         */
        public static BLLoginResult retrievePassword(String account, String vcode, String newPassword) {
            return StandInCloud.retrievePassword(account, vcode, newPassword);
        }

        public static BLBaseResult modifyPassword(String oldPassword, String newPassword) {
            return StandInCloud.modifyPassword(oldPassword, newPassword);
        }

        public static BLBaseResult modifyUserNickname(String nickname) {
            return StandInCloud.modifyUserNickname(nickname);
        }

        /**
         * Uploads a new icon; getIcon() of the answer is the icon's URI.
         */
        public static BLModifyUserIconResult modifyUserIcon(File icon) {
            return StandInCloud.modifyUserIcon(icon);
        }

        /**
         * Public profiles of the given users; unknown ids are left out.
         */
        public static BLGetUserInfoResult getUserInfo(List<String> userids) {
            return StandInCloud.getUserInfo(userids);
        }

        /**
         * Stand-in hook, the way to "read the SMS or e-mail": the last verification code sent to
         * the account, or null when none was sent.
         */
        public static String lastVerificationCode(String account) {
            return StandInCloud.lastVerificationCode(account);
        }
    }

    /**
     * The cloud family service, for the signed-in account. Changes to a family must carry its
     * current version and give it a new one.
     */
    public static final class Family {

        private Family() {
        }

        /**
         * Families the user owns, then families with units shared to the user.
         */
        public static BLFamilyIdListGetResult queryLoginUserFamilyIdList() {
            return StandInCloud.queryLoginUserFamilyIdList();
        }

        public static BLAllFamilyInfoResult queryAllFamilyInfos(String[] familyIds) {
            return StandInCloud.queryAllFamilyInfos(familyIds);
        }

        public static BLFamilyInfoResult createNewFamily(BLFamilyInfo familyInfo, File icon) {
            return StandInCloud.createNewFamily(familyInfo, icon);
        }

        public static BLBaseResult delFamily(String familyId, String familyVersion) {
            return StandInCloud.delFamily(familyId, familyVersion);
        }

        public static BLFamilyMemberInfoGetResult getFamilyMemberInfos(String familyId) {
            return StandInCloud.getFamilyMemberInfos(familyId);
        }

        /**
         * Adds the device and a module for it to the family whose id and version familyInfo
         * carries.
         */
        public static BLModuleControlResult addModuleToFamily(BLFamilyModuleInfo moduleInfo,
                BLFamilyInfo familyInfo, BLFamilyDeviceInfo deviceInfo, File icon) {
            return StandInCloud.addModuleToFamily(moduleInfo, familyInfo, deviceInfo, icon);
        }

        public static BLModuleControlResult modifyModuleFromFamily(BLFamilyModuleInfo moduleInfo,
                String familyId, String familyVersion) {
            return StandInCloud.modifyModuleFromFamily(moduleInfo, familyId, familyVersion);
        }

        public static BLBaseResult removeDeviceFromFamily(String did, String familyId, String familyVersion) {
            return StandInCloud.removeDeviceFromFamily(did, familyId, familyVersion);
        }

        /**
         * Which of the dids already belong to a family.
         */
        public static BLFamilyConfigedDevicesResult chargeDevicesHavaFamilyConfiged(List<String> dids) {
            return StandInCloud.chargeDevicesHavaFamilyConfiged(dids);
        }

        /**
         * Posts to one of the app's own family endpoints, chosen by the end of the url path:
         * /ixretra/family/qrcode/create (owner, head familyid, body {"dids":[..]}: answers a
         * 16-character "qrcode"), /ixretra/family/qrcode/scan (body {"qrcode":".."}: the units
         * become shared with the caller), /ixretra/family/device/delete (share member, head
         * familyid, body {"dids":[..]}), /ixretra/family/sharemember/query (owner, head familyid:
         * answers "userids") and /ixretra/family/sharemember/delete (owner, head familyid, body
         * {"userids":[..]}). Each answer is a JSON object with error and status (the same code)
         * and msg; null for any other path.
         */
        public static String familyHttpPost(String url, Map<String, String> head, String body) {
            return StandInCloud.familyHttpPost(url, head, body);
        }
    }

    /**
     * The device controller on the LAN, which reaches the one stand-in air-conditioner unit.
     */
    public static final class Controller {

        private Controller() {
        }

        /**
         * Probes the LAN every intervalMs on a background thread; a unit that has joined a Wi-Fi
         * is reported to the scan listener.
         */
        public static void startProbe(int intervalMs) {
            StandInUnit.startProbe(intervalMs);
        }

        public static void stopProbe() {
            StandInUnit.stopProbe();
        }

        public static void setOnDeviceScanListener(BLDeviceScanListener listener) {
            StandInUnit.setOnDeviceScanListener(listener);
        }

        /**
         * Lets the SDK control the device with the key it carries.
         */
        public static void addDevice(BLDNADevice device) {
            StandInUnit.addDevice(device);
        }

        public static void removeDevice(String did) {
            StandInUnit.removeDevice(did);
        }

        public static void removeAllDevice() {
            StandInUnit.removeAllDevice();
        }

        /**
         * 0 unknown (not added), 1 on the LAN, 3 offline.
         */
        public static int queryDeviceState(String did) {
            return StandInUnit.queryDeviceState(did);
        }

        /**
         * 2 online through the cloud, 3 offline, 0 unknown.
         */
        public static int queryDeviceRemoteState(String did) {
            return StandInUnit.queryDeviceRemoteState(did);
        }

        /**
         * "get" or "set" on an added device; the answer holds the unit's whole state.
         */
        public static BLStdControlResult dnaControl(String did, String subDid, BLStdControlParam param) {
            return StandInUnit.dnaControl(did, param);
        }

        /**
         * As dnaControl(did, subDid, param); the unit answers at once, so the timeouts in config
         * are never reached.
         */
        public static BLStdControlResult dnaControl(String did, String subDid, BLStdControlParam param,
                BLConfigParam config) {
            return StandInUnit.dnaControl(did, param);
        }

        public static BLFirmwareVersionResult queryFirmwareVersion(String did) {
            return StandInUnit.queryFirmwareVersion(did);
        }

        public static BLBaseResult updateFirmware(String did, String url) {
            return StandInUnit.updateFirmware(did, url);
        }

        /**
         * Where the control script of the product is kept.
         */
        public static String queryScriptPath(String pid) {
            return StandInUnit.queryScriptPath(pid);
        }

        public static BLDownloadScriptResult downloadScript(String pid) {
            return StandInUnit.downloadScript(pid);
        }

        /**
         * Sends Wi-Fi credentials to a unit in configuration mode and waits until it joined, the
         * timeout (seconds) passed or deviceConfigCancel is called.
         */
        public static BLDeviceConfigResult deviceConfig(BLDeviceConfigParam param, int timeout) {
            return StandInUnit.deviceConfig(param, timeout);
        }

        public static void deviceConfigCancel() {
            StandInUnit.deviceConfigCancel();
        }

        /**
         * The Wi-Fi networks the unit lists while the phone is on its access point.
         */
        public static BLGetAPListResult deviceAPList(int timeout) {
            return StandInUnit.deviceAPList();
        }

        /**
         * Gives Wi-Fi credentials to the unit over its access point.
         */
        public static BLAPConfigResult deviceAPConfig(String ssid, String password, int type,
                BLConfigParam config) {
            return StandInUnit.deviceAPConfig(ssid, password, type);
        }
    }
}
