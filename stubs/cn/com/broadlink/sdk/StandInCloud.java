/*
 * Stand-in for the vendor device SDK (the cloud sign-in service and the cloud family service,
 * including the app's own family endpoints reached through familyHttpPost). The SDK and its cloud
 * are served by no registry, so this in-memory version takes their place: accounts, sessions,
 * verification codes, families, modules, devices, shares and share codes live in this process.
 */
package cn.com.broadlink.sdk;

import android.text.TextUtils;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.sdk.param.account.BLRegistParam;
import cn.com.broadlink.sdk.param.family.BLFamilyAllInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyDeviceInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyIdInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyMemberInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyModuleInfo;
import cn.com.broadlink.sdk.result.account.BLGetUserInfoResult;
import cn.com.broadlink.sdk.result.account.BLModifyUserIconResult;
import cn.com.broadlink.sdk.result.family.BLAllFamilyInfoResult;
import cn.com.broadlink.sdk.result.family.BLFamilyConfigedDevicesResult;
import cn.com.broadlink.sdk.result.family.BLFamilyIdListGetResult;
import cn.com.broadlink.sdk.result.family.BLFamilyInfoResult;
import cn.com.broadlink.sdk.result.family.BLFamilyMemberInfoGetResult;
import cn.com.broadlink.sdk.result.family.BLModuleControlResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The sign-in and family services of the stand-in. Every method holds one lock, so callers on
 * background threads see consistent data. Error codes are listed in BLLet's class comment.
 */
final class StandInCloud {

    // Common
    static final int ERR_SESSION = -1000;
    static final int ERR_PARAM = -1001;
    // Sign-in service
    static final int ERR_ACCOUNT_EXISTS = -1002;
    static final int ERR_ACCOUNT_UNKNOWN = -1003;
    static final int ERR_PASSWORD = -1004;
    static final int ERR_VCODE = -1005;
    // Family service
    static final int ERR_FAMILY_UNKNOWN = -2010;
    static final int ERR_FAMILY_PERMISSION = -2011;
    static final int ERR_FAMILY_VERSION = -2012;
    static final int ERR_MODULE_UNKNOWN = -2014;
    static final int ERR_DEVICE_UNKNOWN = -2015;
    static final int ERR_SHARE_CODE = -2022;
    static final int ERR_SHARE_OWN = -2023;
    static final int ERR_NO_SHARE_MEMBER = -2044;

    private static final String PATH_QRCODE_CREATE = "/ixretra/family/qrcode/create";
    private static final String PATH_QRCODE_SCAN = "/ixretra/family/qrcode/scan";
    private static final String PATH_DEVICE_DELETE = "/ixretra/family/device/delete";
    private static final String PATH_SHAREMEMBER_QUERY = "/ixretra/family/sharemember/query";
    private static final String PATH_SHAREMEMBER_DELETE = "/ixretra/family/sharemember/delete";

    private static final String SHARE_CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class Account {
        String userid;
        String name;
        String password;
        String nickname;
        String iconpath;
        String countrycode;
    }

    private static final class Family {
        String id;
        String name;
        String description;
        int version = 1;
        String ownerId;
        final List<BLFamilyModuleInfo> modules = new ArrayList<BLFamilyModuleInfo>();
        final List<BLFamilyDeviceInfo> devices = new ArrayList<BLFamilyDeviceInfo>();
        /** Share members by user id, each with the dids shared with them. */
        final Map<String, Set<String>> shares = new LinkedHashMap<String, Set<String>>();
    }

    private static final class ShareCode {
        String familyId;
        final Set<String> dids = new LinkedHashSet<String>();
    }

    private static final Map<String, Account> accountsByName = new HashMap<String, Account>();
    private static final Map<String, Account> accountsById = new HashMap<String, Account>();
    /** Valid sessions: token to user id. */
    private static final Map<String, String> sessions = new HashMap<String, String>();
    /** Codes not yet used, by purpose and account. */
    private static final Map<String, String> pendingCodes = new HashMap<String, String>();
    /** Last code issued to each account, what the SMS or e-mail would have said. */
    private static final Map<String, String> lastCodes = new HashMap<String, String>();
    private static final Map<String, Family> families = new LinkedHashMap<String, Family>();
    private static final Map<String, ShareCode> shareCodes = new HashMap<String, ShareCode>();

    /** The session this SDK instance signs its calls with (what login or localLogin set). */
    private static String currentUserid;
    private static String currentSession;

    private StandInCloud() {
    }

    static void reset() {
        synchronized (LOCK) {
            accountsByName.clear();
            accountsById.clear();
            sessions.clear();
            pendingCodes.clear();
            lastCodes.clear();
            families.clear();
            shareCodes.clear();
            currentUserid = null;
            currentSession = null;
        }
    }

    // ---------------------------------------------------------------- sign-in service

    static BLBaseResult sendRegVCode(String account, String countryCode) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(account)) {
                return fail(new BLBaseResult(), ERR_PARAM, "Account is empty");
            }
            if (accountsByName.containsKey(account)) {
                return fail(new BLBaseResult(), ERR_ACCOUNT_EXISTS, "Account already registered");
            }
            issueCode("reg:" + account, account);
            return ok(new BLBaseResult());
        }
    }

    static BLLoginResult regist(BLRegistParam param, File icon) {
        synchronized (LOCK) {
            if (param == null || TextUtils.isEmpty(param.getPhoneOrEmail())
                    || TextUtils.isEmpty(param.getPassword())) {
                return fail(new BLLoginResult(), ERR_PARAM, "Account or password is empty");
            }
            String name = param.getPhoneOrEmail();
            if (accountsByName.containsKey(name)) {
                return fail(new BLLoginResult(), ERR_ACCOUNT_EXISTS, "Account already registered");
            }
            if (!useCode("reg:" + name, param.getCode())) {
                return fail(new BLLoginResult(), ERR_VCODE, "Verification code is wrong");
            }
            Account account = new Account();
            account.userid = newId(32);
            account.name = name;
            account.password = param.getPassword();
            account.nickname = TextUtils.isEmpty(param.getNickname()) ? name : param.getNickname();
            account.countrycode = param.getCountrycode();
            if (icon != null && icon.isFile()) {
                account.iconpath = storeIcon(account.userid, icon);
            }
            accountsByName.put(name, account);
            accountsById.put(account.userid, account);
            return signIn(account);
        }
    }

    static BLLoginResult login(String name, String password) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                return fail(new BLLoginResult(), ERR_PARAM, "Account or password is empty");
            }
            Account account = accountsByName.get(name);
            if (account == null) {
                return fail(new BLLoginResult(), ERR_ACCOUNT_UNKNOWN, "Account does not exist");
            }
            if (!account.password.equals(password)) {
                return fail(new BLLoginResult(), ERR_PASSWORD, "Wrong password");
            }
            return signIn(account);
        }
    }

    /**
     * Restores a stored session without asking the service; the service checks it on the next
     * call and answers ERR_SESSION when it no longer knows it.
     */
    static BLBaseResult localLogin(BLLoginResult login) {
        synchronized (LOCK) {
            if (login == null || TextUtils.isEmpty(login.getUserid())
                    || TextUtils.isEmpty(login.getLoginsession())) {
                return fail(new BLBaseResult(), ERR_PARAM, "User id or session is empty");
            }
            currentUserid = login.getUserid();
            currentSession = login.getLoginsession();
            return ok(new BLBaseResult());
        }
    }

    static BLBaseResult sendRetrieveVCode(String name) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(name)) {
                return fail(new BLBaseResult(), ERR_PARAM, "Account is empty");
            }
            if (!accountsByName.containsKey(name)) {
                return fail(new BLBaseResult(), ERR_ACCOUNT_UNKNOWN, "Account does not exist");
            }
            issueCode("retrieve:" + name, name);
            return ok(new BLBaseResult());
        }
    }

    /**
     * Sets a new password after checking the code, ends the account's other sessions and signs in.
     */
    static BLLoginResult retrievePassword(String name, String vcode, String newPassword) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(newPassword)) {
                return fail(new BLLoginResult(), ERR_PARAM, "Account or password is empty");
            }
            Account account = accountsByName.get(name);
            if (account == null) {
                return fail(new BLLoginResult(), ERR_ACCOUNT_UNKNOWN, "Account does not exist");
            }
            if (!useCode("retrieve:" + name, vcode)) {
                return fail(new BLLoginResult(), ERR_VCODE, "Verification code is wrong");
            }
            account.password = newPassword;
            for (Iterator<String> it = sessions.values().iterator(); it.hasNext(); ) {
                if (it.next().equals(account.userid)) {
                    it.remove();
                }
            }
            return signIn(account);
        }
    }

    static BLBaseResult modifyPassword(String oldPassword, String newPassword) {
        synchronized (LOCK) {
            Account account = signedIn();
            if (account == null) {
                return sessionError(new BLBaseResult());
            }
            if (TextUtils.isEmpty(newPassword)) {
                return fail(new BLBaseResult(), ERR_PARAM, "New password is empty");
            }
            if (!account.password.equals(oldPassword)) {
                return fail(new BLBaseResult(), ERR_PASSWORD, "Wrong password");
            }
            account.password = newPassword;
            return ok(new BLBaseResult());
        }
    }

    static BLBaseResult modifyUserNickname(String nickname) {
        synchronized (LOCK) {
            Account account = signedIn();
            if (account == null) {
                return sessionError(new BLBaseResult());
            }
            if (TextUtils.isEmpty(nickname)) {
                return fail(new BLBaseResult(), ERR_PARAM, "Nickname is empty");
            }
            account.nickname = nickname;
            return ok(new BLBaseResult());
        }
    }

    static BLModifyUserIconResult modifyUserIcon(File icon) {
        synchronized (LOCK) {
            Account account = signedIn();
            if (account == null) {
                return sessionError(new BLModifyUserIconResult());
            }
            if (icon == null || !icon.isFile()) {
                return fail(new BLModifyUserIconResult(), ERR_PARAM, "Icon file not found");
            }
            String path = storeIcon(account.userid, icon);
            if (path == null) {
                return fail(new BLModifyUserIconResult(), ERR_PARAM, "Icon file not readable");
            }
            account.iconpath = path;
            BLModifyUserIconResult result = ok(new BLModifyUserIconResult());
            result.setIcon(path);
            return result;
        }
    }

    static BLGetUserInfoResult getUserInfo(List<String> userids) {
        synchronized (LOCK) {
            if (signedIn() == null) {
                return sessionError(new BLGetUserInfoResult());
            }
            BLGetUserInfoResult result = ok(new BLGetUserInfoResult());
            if (userids != null) {
                for (String userid : userids) {
                    Account account = accountsById.get(userid);
                    if (account != null) {
                        BLGetUserInfoResult.UserInfo info = new BLGetUserInfoResult.UserInfo();
                        info.setUserid(account.userid);
                        info.setNickname(account.nickname);
                        info.setIcon(account.iconpath);
                        result.getInfo().add(info);
                    }
                }
            }
            return result;
        }
    }

    static String lastVerificationCode(String account) {
        synchronized (LOCK) {
            return lastCodes.get(account);
        }
    }

    // ---------------------------------------------------------------- family service

    static BLFamilyIdListGetResult queryLoginUserFamilyIdList() {
        synchronized (LOCK) {
            Account account = signedIn();
            if (account == null) {
                return sessionError(new BLFamilyIdListGetResult());
            }
            BLFamilyIdListGetResult result = ok(new BLFamilyIdListGetResult());
            for (Family family : families.values()) {
                if (family.ownerId.equals(account.userid)) {
                    result.getIdInfoList().add(idInfo(family));
                }
            }
            for (Family family : families.values()) {
                if (family.shares.containsKey(account.userid)) {
                    result.getIdInfoList().add(idInfo(family));
                }
            }
            return result;
        }
    }

    /**
     * Answers the families asked for that the user owns (whole) or has units shared from (only
     * those units, shareFlag 1); other ids are left out.
     */
    static BLAllFamilyInfoResult queryAllFamilyInfos(String[] ids) {
        synchronized (LOCK) {
            Account account = signedIn();
            if (account == null) {
                return sessionError(new BLAllFamilyInfoResult());
            }
            BLAllFamilyInfoResult result = ok(new BLAllFamilyInfoResult());
            if (ids != null) {
                for (String id : ids) {
                    Family family = families.get(id);
                    if (family == null) {
                        continue;
                    }
                    if (family.ownerId.equals(account.userid)) {
                        result.getAllInfos().add(allInfo(family, null));
                    } else if (family.shares.containsKey(account.userid)) {
                        result.getAllInfos().add(allInfo(family, family.shares.get(account.userid)));
                    }
                }
            }
            return result;
        }
    }

    static BLFamilyInfoResult createNewFamily(BLFamilyInfo info, File icon) {
        synchronized (LOCK) {
            Account account = signedIn();
            if (account == null) {
                return sessionError(new BLFamilyInfoResult());
            }
            if (info == null || TextUtils.isEmpty(info.getFamilyName())) {
                return fail(new BLFamilyInfoResult(), ERR_PARAM, "Family name is empty");
            }
            Family family = new Family();
            family.id = newId(32);
            family.name = info.getFamilyName();
            family.description = info.getFamilyDescription();
            family.ownerId = account.userid;
            families.put(family.id, family);
            BLFamilyInfoResult result = ok(new BLFamilyInfoResult());
            result.setFamilyInfo(familyInfo(family));
            return result;
        }
    }

    static BLBaseResult delFamily(String familyId, String version) {
        synchronized (LOCK) {
            BLBaseResult result = new BLBaseResult();
            Family family = ownedFamily(familyId, version, result);
            if (family == null) {
                return result;
            }
            families.remove(family.id);
            for (Iterator<ShareCode> it = shareCodes.values().iterator(); it.hasNext(); ) {
                if (it.next().familyId.equals(family.id)) {
                    it.remove();
                }
            }
            return ok(result);
        }
    }

    static BLFamilyMemberInfoGetResult getFamilyMemberInfos(String familyId) {
        synchronized (LOCK) {
            Account account = signedIn();
            if (account == null) {
                return sessionError(new BLFamilyMemberInfoGetResult());
            }
            Family family = familyId == null ? null : families.get(familyId);
            if (family == null) {
                return fail(new BLFamilyMemberInfoGetResult(), ERR_FAMILY_UNKNOWN, "Family does not exist");
            }
            if (!family.ownerId.equals(account.userid) && !family.shares.containsKey(account.userid)) {
                return fail(new BLFamilyMemberInfoGetResult(), ERR_FAMILY_PERMISSION, "No permission on this family");
            }
            BLFamilyMemberInfoGetResult result = ok(new BLFamilyMemberInfoGetResult());
            result.getMemberInfos().add(memberInfo(family, family.ownerId, 0));
            for (String userid : family.shares.keySet()) {
                result.getMemberInfos().add(memberInfo(family, userid, 1));
            }
            return result;
        }
    }

    /**
     * Puts the device in the family (replacing an entry with the same did) with a new module for
     * it (replacing the modules that held that did).
     */
    static BLModuleControlResult addModuleToFamily(BLFamilyModuleInfo module, BLFamilyInfo info,
                                                   BLFamilyDeviceInfo device, File icon) {
        synchronized (LOCK) {
            BLModuleControlResult result = new BLModuleControlResult();
            if (module == null || info == null || device == null || TextUtils.isEmpty(device.getDid())) {
                if (signedIn() == null) {
                    return sessionError(result);
                }
                return fail(result, ERR_PARAM, "Module, family or device is missing");
            }
            Family family = ownedFamily(info.getFamilyId(), info.getFamilyVersion(), result);
            if (family == null) {
                return result;
            }
            String did = device.getDid();
            // Shares of the unit stay: the same unit is added again when it is renamed or
            // configured anew.
            removeDevice(family, did, false);
            BLFamilyDeviceInfo storedDevice = copy(device);
            storedDevice.setFamilyId(family.id);
            family.devices.add(storedDevice);
            BLFamilyModuleInfo storedModule = copy(module);
            storedModule.setModuleId(newId(16));
            storedModule.setFamilyId(family.id);
            family.modules.add(storedModule);
            family.version++;
            result.setModuleId(storedModule.getModuleId());
            result.setVersion(String.valueOf(family.version));
            return ok(result);
        }
    }

    static BLModuleControlResult modifyModuleFromFamily(BLFamilyModuleInfo module, String familyId,
                                                        String version) {
        synchronized (LOCK) {
            BLModuleControlResult result = new BLModuleControlResult();
            Family family = ownedFamily(familyId, version, result);
            if (family == null) {
                return result;
            }
            if (module == null) {
                return fail(result, ERR_PARAM, "Module is missing");
            }
            for (int i = 0; i < family.modules.size(); i++) {
                if (family.modules.get(i).getModuleId().equals(module.getModuleId())) {
                    BLFamilyModuleInfo stored = copy(module);
                    stored.setFamilyId(family.id);
                    family.modules.set(i, stored);
                    family.version++;
                    result.setModuleId(stored.getModuleId());
                    result.setVersion(String.valueOf(family.version));
                    return ok(result);
                }
            }
            return fail(result, ERR_MODULE_UNKNOWN, "Module does not exist");
        }
    }

    static BLBaseResult removeDeviceFromFamily(String did, String familyId, String version) {
        synchronized (LOCK) {
            BLBaseResult result = new BLBaseResult();
            Family family = ownedFamily(familyId, version, result);
            if (family == null) {
                return result;
            }
            if (!removeDevice(family, did, true)) {
                return fail(result, ERR_DEVICE_UNKNOWN, "Device is not in this family");
            }
            family.version++;
            return ok(result);
        }
    }

    static BLFamilyConfigedDevicesResult chargeDevicesHavaFamilyConfiged(List<String> dids) {
        synchronized (LOCK) {
            if (signedIn() == null) {
                return sessionError(new BLFamilyConfigedDevicesResult());
            }
            BLFamilyConfigedDevicesResult result = ok(new BLFamilyConfigedDevicesResult());
            if (dids != null) {
                for (String did : dids) {
                    if (inAnyFamily(did) && !result.getDidList().contains(did)) {
                        result.getDidList().add(did);
                    }
                }
            }
            return result;
        }
    }

    /**
     * The app's own family endpoints, chosen by the end of the url path. Each reply is a JSON
     * object with error and status (the same code) and msg; null means no such endpoint.
     */
    static String familyHttpPost(String url, Map<String, String> head, String body) {
        if (url == null) {
            return null;
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String familyId = head == null ? null : head.get("familyid");
        JSONObject request;
        try {
            request = TextUtils.isEmpty(body) ? new JSONObject() : JSON.parseObject(body);
        } catch (RuntimeException e) {
            return reply(ERR_PARAM, "Body is not JSON").toJSONString();
        }
        if (request == null) {
            request = new JSONObject();
        }
        synchronized (LOCK) {
            JSONObject reply;
            if (path.endsWith(PATH_QRCODE_CREATE)) {
                reply = createShareCode(familyId, strings(request.getJSONArray("dids")));
            } else if (path.endsWith(PATH_QRCODE_SCAN)) {
                reply = scanShareCode(request.getString("qrcode"));
            } else if (path.endsWith(PATH_DEVICE_DELETE)) {
                reply = deleteSharedDevices(familyId, strings(request.getJSONArray("dids")));
            } else if (path.endsWith(PATH_SHAREMEMBER_QUERY)) {
                reply = queryShareMembers(familyId);
            } else if (path.endsWith(PATH_SHAREMEMBER_DELETE)) {
                reply = deleteShareMembers(familyId, strings(request.getJSONArray("userids")));
            } else {
                return null;
            }
            return reply.toJSONString();
        }
    }

    /** Owner of familyId makes a code that shares the given units of that family. */
    private static JSONObject createShareCode(String familyId, List<String> dids) {
        Account account = signedIn();
        if (account == null) {
            return reply(ERR_SESSION, "Not signed in");
        }
        Family family = familyId == null ? null : families.get(familyId);
        if (family == null) {
            return reply(ERR_FAMILY_UNKNOWN, "Family does not exist");
        }
        if (!family.ownerId.equals(account.userid)) {
            return reply(ERR_FAMILY_PERMISSION, "No permission on this family");
        }
        if (dids.isEmpty()) {
            return reply(ERR_PARAM, "No device to share");
        }
        ShareCode code = new ShareCode();
        code.familyId = family.id;
        for (String did : dids) {
            if (findDevice(family, did) == null) {
                return reply(ERR_DEVICE_UNKNOWN, "Device is not in this family");
            }
            code.dids.add(did);
        }
        String text;
        do {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                builder.append(SHARE_CODE_CHARS.charAt(RANDOM.nextInt(SHARE_CODE_CHARS.length())));
            }
            text = builder.toString();
        } while (shareCodes.containsKey(text));
        shareCodes.put(text, code);
        JSONObject reply = reply(0, "ok");
        reply.put("qrcode", text);
        return reply;
    }

    /** The signed-in user takes the units a share code names into the family's shares. */
    private static JSONObject scanShareCode(String text) {
        Account account = signedIn();
        if (account == null) {
            return reply(ERR_SESSION, "Not signed in");
        }
        ShareCode code = text == null ? null : shareCodes.get(text);
        Family family = code == null ? null : families.get(code.familyId);
        if (family == null) {
            return reply(ERR_SHARE_CODE, "Share code is not valid");
        }
        if (family.ownerId.equals(account.userid)) {
            return reply(ERR_SHARE_OWN, "Cannot share with yourself");
        }
        Set<String> granted = new LinkedHashSet<String>();
        for (String did : code.dids) {
            if (findDevice(family, did) != null) {
                granted.add(did);
            }
        }
        if (granted.isEmpty()) {
            return reply(ERR_SHARE_CODE, "Share code is not valid");
        }
        Set<String> shared = family.shares.get(account.userid);
        if (shared == null) {
            shared = new LinkedHashSet<String>();
            family.shares.put(account.userid, shared);
        }
        shared.addAll(granted);
        JSONObject reply = reply(0, "ok");
        reply.put("familyid", family.id);
        reply.put("dids", new ArrayList<String>(granted));
        return reply;
    }

    /** A share member gives back units of a family shared with them. */
    private static JSONObject deleteSharedDevices(String familyId, List<String> dids) {
        Account account = signedIn();
        if (account == null) {
            return reply(ERR_SESSION, "Not signed in");
        }
        Family family = familyId == null ? null : families.get(familyId);
        if (family == null) {
            return reply(ERR_FAMILY_UNKNOWN, "Family does not exist");
        }
        Set<String> shared = family.shares.get(account.userid);
        if (shared == null) {
            return reply(ERR_FAMILY_PERMISSION, "No permission on this family");
        }
        shared.removeAll(dids);
        if (shared.isEmpty()) {
            family.shares.remove(account.userid);
        }
        return reply(0, "ok");
    }

    private static JSONObject queryShareMembers(String familyId) {
        Account account = signedIn();
        if (account == null) {
            return reply(ERR_SESSION, "Not signed in");
        }
        Family family = familyId == null ? null : families.get(familyId);
        if (family == null) {
            return reply(ERR_FAMILY_UNKNOWN, "Family does not exist");
        }
        if (!family.ownerId.equals(account.userid)) {
            return reply(ERR_FAMILY_PERMISSION, "No permission on this family");
        }
        if (family.shares.isEmpty()) {
            return reply(ERR_NO_SHARE_MEMBER, "Family has no share member");
        }
        JSONObject reply = reply(0, "ok");
        reply.put("userids", new ArrayList<String>(family.shares.keySet()));
        return reply;
    }

    private static JSONObject deleteShareMembers(String familyId, List<String> userids) {
        Account account = signedIn();
        if (account == null) {
            return reply(ERR_SESSION, "Not signed in");
        }
        Family family = familyId == null ? null : families.get(familyId);
        if (family == null) {
            return reply(ERR_FAMILY_UNKNOWN, "Family does not exist");
        }
        if (!family.ownerId.equals(account.userid)) {
            return reply(ERR_FAMILY_PERMISSION, "No permission on this family");
        }
        for (String userid : userids) {
            family.shares.remove(userid);
        }
        return reply(0, "ok");
    }

    // ---------------------------------------------------------------- helpers (under LOCK)

    private static JSONObject reply(int code, String msg) {
        JSONObject reply = new JSONObject();
        reply.put("error", code);
        reply.put("status", code);
        reply.put("msg", msg);
        return reply;
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                String value = array.getString(i);
                if (value != null) {
                    list.add(value);
                }
            }
        }
        return list;
    }

    private static <T extends BLBaseResult> T ok(T result) {
        result.setStatus(0);
        result.setMsg("ok");
        return result;
    }

    private static <T extends BLBaseResult> T fail(T result, int code, String msg) {
        result.setStatus(code);
        result.setMsg(msg);
        return result;
    }

    private static <T extends BLBaseResult> T sessionError(T result) {
        return fail(result, ERR_SESSION, "Not signed in or session expired");
    }

    /** The account of the current session, or null when there is none the service knows. */
    private static Account signedIn() {
        if (currentSession == null || currentUserid == null
                || !currentUserid.equals(sessions.get(currentSession))) {
            return null;
        }
        return accountsById.get(currentUserid);
    }

    private static BLLoginResult signIn(Account account) {
        String session = newId(32);
        sessions.put(session, account.userid);
        currentUserid = account.userid;
        currentSession = session;
        BLLoginResult result = ok(new BLLoginResult());
        result.setUserid(account.userid);
        result.setLoginsession(session);
        result.setNickname(account.nickname);
        result.setIconpath(account.iconpath);
        return result;
    }

    /** A 4-digit code, the length the register and forgotten-password screens take. */
    private static void issueCode(String key, String account) {
        String code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
        pendingCodes.put(key, code);
        lastCodes.put(account, code);
    }

    /** Checks and uses up the code issued for key; a wrong code leaves it in place. */
    private static boolean useCode(String key, String code) {
        String expected = pendingCodes.get(key);
        if (expected == null || !expected.equals(code)) {
            return false;
        }
        pendingCodes.remove(key);
        return true;
    }

    /** Copies an icon the user uploads into the stand-in's files; null when it cannot be read. */
    private static String storeIcon(String userid, File icon) {
        File dir = new File(BLLet.filesDir(), "icons");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, userid + "-" + newId(8) + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(icon);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
            close(out);
        }
        return "file://" + target.getAbsolutePath();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }

    private static String newId(int hexChars) {
        StringBuilder builder = new StringBuilder();
        while (builder.length() < hexChars) {
            builder.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return builder.toString();
    }

    /**
     * The family the signed-in user owns with that id and version, or null with the error set on
     * result.
     */
    private static Family ownedFamily(String familyId, String version, BLBaseResult result) {
        Account account = signedIn();
        if (account == null) {
            sessionError(result);
            return null;
        }
        Family family = familyId == null ? null : families.get(familyId);
        if (family == null) {
            fail(result, ERR_FAMILY_UNKNOWN, "Family does not exist");
            return null;
        }
        if (!family.ownerId.equals(account.userid)) {
            fail(result, ERR_FAMILY_PERMISSION, "No permission on this family");
            return null;
        }
        if (!String.valueOf(family.version).equals(version)) {
            fail(result, ERR_FAMILY_VERSION, "Family version is out of date");
            return null;
        }
        return family;
    }

    private static BLFamilyDeviceInfo findDevice(Family family, String did) {
        for (BLFamilyDeviceInfo device : family.devices) {
            if (device.getDid().equals(did)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Drops the device and the modules holding it, and with dropShares its shares; true when it
     * was there.
     */
    private static boolean removeDevice(Family family, String did, boolean dropShares) {
        boolean found = false;
        for (Iterator<BLFamilyDeviceInfo> it = family.devices.iterator(); it.hasNext(); ) {
            if (it.next().getDid().equals(did)) {
                it.remove();
                found = true;
            }
        }
        for (Iterator<BLFamilyModuleInfo> it = family.modules.iterator(); it.hasNext(); ) {
            for (BLFamilyModuleInfo.ModuleDeviceInfo dev : it.next().getModuleDevs()) {
                if (did.equals(dev.getDid())) {
                    it.remove();
                    break;
                }
            }
        }
        if (!dropShares) {
            return found;
        }
        for (Iterator<Set<String>> it = family.shares.values().iterator(); it.hasNext(); ) {
            Set<String> shared = it.next();
            shared.remove(did);
            if (shared.isEmpty()) {
                it.remove();
            }
        }
        return found;
    }

    private static boolean inAnyFamily(String did) {
        for (Family family : families.values()) {
            if (findDevice(family, did) != null) {
                return true;
            }
        }
        return false;
    }

    private static BLFamilyIdInfo idInfo(Family family) {
        BLFamilyIdInfo info = new BLFamilyIdInfo();
        info.setFamilyId(family.id);
        info.setFamilyName(family.name);
        info.setFamilyVersion(String.valueOf(family.version));
        return info;
    }

    private static BLFamilyInfo familyInfo(Family family) {
        BLFamilyInfo info = new BLFamilyInfo();
        info.setFamilyId(family.id);
        info.setFamilyName(family.name);
        info.setFamilyDescription(family.description);
        info.setFamilyVersion(String.valueOf(family.version));
        return info;
    }

    /** A copy of the family; with shared set, only those units and their modules, shareFlag 1. */
    private static BLFamilyAllInfo allInfo(Family family, Set<String> shared) {
        BLFamilyAllInfo all = new BLFamilyAllInfo();
        all.setFamilyInfo(familyInfo(family));
        all.setShareFlag(shared == null ? 0 : 1);
        for (BLFamilyDeviceInfo device : family.devices) {
            if (shared == null || shared.contains(device.getDid())) {
                all.getDeviceInfos().add(copy(device));
            }
        }
        for (BLFamilyModuleInfo module : family.modules) {
            boolean visible = shared == null;
            for (BLFamilyModuleInfo.ModuleDeviceInfo dev : module.getModuleDevs()) {
                if (shared != null && shared.contains(dev.getDid())) {
                    visible = true;
                }
            }
            if (visible) {
                all.getModuleInfos().add(copy(module));
            }
        }
        return all;
    }

    private static BLFamilyMemberInfo memberInfo(Family family, String userid, int type) {
        BLFamilyMemberInfo member = new BLFamilyMemberInfo();
        member.setFamilyId(family.id);
        member.setUserId(userid);
        member.setType(type);
        Account account = accountsById.get(userid);
        if (account != null) {
            member.setNickName(account.nickname);
            member.setIconPath(account.iconpath);
        }
        return member;
    }

    private static BLFamilyDeviceInfo copy(BLFamilyDeviceInfo source) {
        BLFamilyDeviceInfo device = new BLFamilyDeviceInfo();
        device.setFamilyId(source.getFamilyId());
        device.setDid(source.getDid());
        device.setPid(source.getPid());
        device.setMac(source.getMac());
        device.setName(source.getName());
        device.setLock(source.isLock());
        device.setPassword(source.getPassword());
        device.setTerminalId(source.getTerminalId());
        device.setAeskey(source.getAeskey());
        device.setType(source.getType());
        device.setLatitude(source.getLatitude());
        device.setLongitude(source.getLongitude());
        device.setSubdeviceNum(source.getSubdeviceNum());
        device.setExtend(source.getExtend());
        return device;
    }

    private static BLFamilyModuleInfo copy(BLFamilyModuleInfo source) {
        BLFamilyModuleInfo module = new BLFamilyModuleInfo();
        module.setModuleId(source.getModuleId());
        module.setFamilyId(source.getFamilyId());
        module.setName(source.getName());
        module.setModuleType(source.getModuleType());
        module.setOrder(source.getOrder());
        module.setFlag(source.getFlag());
        module.setFollowDev(source.getFollowDev());
        List<BLFamilyModuleInfo.ModuleDeviceInfo> devs = new ArrayList<BLFamilyModuleInfo.ModuleDeviceInfo>();
        if (source.getModuleDevs() != null) {
            for (BLFamilyModuleInfo.ModuleDeviceInfo sourceDev : source.getModuleDevs()) {
                BLFamilyModuleInfo.ModuleDeviceInfo dev = new BLFamilyModuleInfo.ModuleDeviceInfo();
                dev.setDid(sourceDev.getDid());
                dev.setOrder(sourceDev.getOrder());
                devs.add(dev);
            }
        }
        module.setModuleDevs(devs);
        return module;
    }
}
