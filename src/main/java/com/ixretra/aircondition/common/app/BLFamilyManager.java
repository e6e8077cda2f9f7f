/*
 * Keeps a process-wide cache of the logged-in user's families from the BroadLink SDK and picks one
 * of them as the current family that devices and members attach to. Data moves in a fixed order:
 * requestFamilyId fills the static id list, requestFamilyInfo turns those ids into full family
 * records sorted by id, and getmFamilyAllInfo or refreshFamilyAllInfo select the user's own
 * default family from them, creating one when none matches. The lists, the selected family and the
 * member list are static, so every instance from getInstance shares them, while context,
 * preferences and the stored family id belong to each instance. SDK calls return their results
 * directly, so these methods block the calling thread.
 */
package com.ixretra.aircondition.common.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.param.family.BLFamilyAllInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyDeviceInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyIdInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyMemberInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyModuleInfo;
import cn.com.broadlink.sdk.result.account.BLGetUserInfoResult;
import cn.com.broadlink.sdk.result.family.BLAllFamilyInfoResult;
import cn.com.broadlink.sdk.result.family.BLFamilyIdListGetResult;
import cn.com.broadlink.sdk.result.family.BLFamilyInfoResult;
import cn.com.broadlink.sdk.result.family.BLFamilyMemberInfoGetResult;
import cn.com.broadlink.sdk.result.family.BLModuleControlResult;

import com.alibaba.fastjson.JSON;
import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.activity.AccountActivity;
import com.ixretra.aircondition.activity.LoadingActivity;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.data.QueryFamilyMemberResult;
import com.ixretra.aircondition.http.data.BLApiUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BLFamilyManager {

    private static final String TAG = "BLFamilyManager";

    private SharedPreferences mSharedPreferences;

    private Context mContext;

    /**
     * Ids from the last successful requestFamilyId; requestFamilyInfo reads it, so it must be
     * filled first.
     */
    private static List<BLFamilyIdInfo> mBlFamilyIdList = new ArrayList<BLFamilyIdInfo>();

    /**
     * Full family records sorted by family id; replaced only when requestFamilyInfo succeeds.
     */
    private static List<BLFamilyAllInfo> mFamilyAllInfoList = new ArrayList<BLFamilyAllInfo>();
    /**
     * The selected family; null until getmFamilyAllInfo, refreshFamilyAllInfo or setmFamilyAllInfo
     * sets it, and reset by clear().
     */
    private static BLFamilyAllInfo mFamilyAllInfo;

    /**
     * Member cache filled by RefreshMemberInfos or GetMemberInfos and handed to callers as this
     * same list object.
     */
    private static List<BLFamilyMemberInfo> memberInfos = new ArrayList<BLFamilyMemberInfo>();

    /**
     * Loaded from preferences at construction and overwritten by requestFamilyInfo; getmFamilyId
     * prefers the selected family's id over it.
     */
    private String mFamilyId;

    private static BLFamilyManager mBlFamilyManager;

    /**
     * Builds a new manager when none exists or the current one reports no family id, so while no
     * family is known each call re-reads preferences with the given context; the static caches
     * survive the swap.
     */
    public static BLFamilyManager getInstance(Context context) {
        if (null == mBlFamilyManager || TextUtils.isEmpty(mBlFamilyManager.getmFamilyId())) {
            mBlFamilyManager = new BLFamilyManager(context);
        }
        return mBlFamilyManager;
    }

    private BLFamilyManager(Context context) {
        mContext = context;
        // Reads key "mFamilyId" from the private "Family" preferences file; null when the key is
        // absent.
        mSharedPreferences = context.getSharedPreferences("Family", Context.MODE_PRIVATE);
        mFamilyId = mSharedPreferences.getString("mFamilyId", null);
    }

    /**
     * Drops only the selection, so the next getmFamilyAllInfo queries the server again; the cached
     * lists stay.
     */
    public void clear() {
        mFamilyAllInfo = null;
    }

    public List<BLFamilyIdInfo> getmBlFamilyIdList() {
        return mBlFamilyIdList;
    }

    public List<BLFamilyAllInfo> getmFamilyAllInfoList() {
        return mFamilyAllInfoList;
    }

    /**
     * Only status 0 replaces the id list; any other status leaves the previous ids in place and
     * returns the result for the caller to check.
     */
    public BLFamilyIdListGetResult requestFamilyId() {
        BLFamilyIdListGetResult result = BLLet.Family.queryLoginUserFamilyIdList();
        int status = result.getStatus();
        if (status == 0) {
            mBlFamilyIdList.clear();
            mBlFamilyIdList.addAll(result.getIdInfoList());
        } else if (status == -3003 || status == -3102) {
            // these statuses send the user back to the loading screen
            if (mContext != null) {
                Intent intent = new Intent();
                intent.setClass(mContext, LoadingActivity.class);
                mContext.startActivity(intent);
            }
        } else if (status == -1012
                || status == -1009
                || status == -1000
                || status == 10011) {
            // these statuses require the user to log in again
            if (mContext != null) {
                Intent intent = new Intent();
                intent.setClass(mContext, AccountActivity.class);
                mContext.startActivity(intent);
            }
        }
        return result;
    }

    /**
     * Queries the ids currently in mBlFamilyIdList, so requestFamilyId must have succeeded first;
     * with an empty list it sends an empty array.
     */
    public BLAllFamilyInfoResult requestFamilyInfo() {
        String[] familyIds = new String[mBlFamilyIdList.size()];
        for (int i = 0; i < mBlFamilyIdList.size(); i++) {
            familyIds[i] = mBlFamilyIdList.get(i).getFamilyId();
        }
        BLAllFamilyInfoResult result = BLLet.Family.queryAllFamilyInfos(familyIds);
        if (result.getStatus() == 0) {
            List<String> ids = new ArrayList<String>();
            List<BLFamilyAllInfo> infos = new ArrayList<BLFamilyAllInfo>();
            infos.clear();
            infos.addAll(result.getAllInfos());
            // Each family with share flag 0 overwrites mFamilyId, so the last such family in
            // server order wins.
            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i).getShareFlag() == 0) {
                    mFamilyId = infos.get(i).getFamilyInfo().getFamilyId();
                }
            }
            for (int j = 0; j < infos.size(); j++) {
                String id = infos.get(j).getFamilyInfo().getFamilyId();
                ids.add(id);
            }
            // Orders records by family id string, e.g. ids "b", "a" give the order "a", "b"; the
            // nested loop then copies each record in that order.
            Collections.sort(ids);
            mFamilyAllInfoList.clear();
            for (int j = 0; j < ids.size(); j++) {
                for (int k = 0; k < infos.size(); k++) {
                    if (infos.get(k).getFamilyInfo().getFamilyId().equals(ids.get(j))) {
                        mFamilyAllInfoList.add(infos.get(k));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Creates a family named localName with the time from BLCommonUtils.getTime as its
     * description; on success both caches are reloaded so callers can find the new family in
     * mFamilyAllInfoList by the id in the result.
     */
    public BLFamilyInfoResult createDefaultFamily(String localName, String familyName) {
        BLFamilyInfo info = new BLFamilyInfo();
        info.setFamilyName(localName);
        String time = BLCommonUtils.getTime();
        info.setFamilyDescription(time);
        BLFamilyInfoResult blFamilyInfoResult = BLLet.Family.createNewFamily(info, null);

        if (blFamilyInfoResult.getStatus() == 0) {
            BLFamilyIdListGetResult blFamilyIdListGetResult = requestFamilyId();
            if (blFamilyIdListGetResult.getStatus() == 0) {
                requestFamilyInfo();
            }
        }
        return blFamilyInfoResult;
    }

    /**
     * create family
     *
     * @param familyName family name
     */
    public BLFamilyInfoResult createFamily(String familyName) {
        BLFamilyInfo info = new BLFamilyInfo();
        info.setFamilyName(familyName);
        // Empty description, where createDefaultFamily stores the time.
        info.setFamilyDescription("");
        BLFamilyInfoResult blFamilyInfoResult = BLLet.Family.createNewFamily(info, null);

        // The result is returned even when the reload fails, so the caches may not yet hold the
        // new family.
        if (blFamilyInfoResult.getStatus() == 0) {
            Log.i("FamilyManager", "blFamilyInfoResult = " + JSON.toJSONString(blFamilyInfoResult));
            BLFamilyIdListGetResult blFamilyIdListGetResult = requestFamilyId();
            if (blFamilyIdListGetResult.getStatus() == 0) {

                requestFamilyInfo();

            }
        }
        return blFamilyInfoResult;
    }

    public void deleteAllFamily() {
        for (int j = 0; j < mFamilyAllInfoList.size(); j++) {
        }
    }

    /** The id of the family getmFamilyAllInfo picked, or mFamilyId before it picked one. */
    public String getmFamilyId() {
        return mFamilyAllInfo != null ? mFamilyAllInfo.getFamilyInfo().getFamilyId() : mFamilyId;
    }

    /**
     * Sets only the in-memory field; preferences are not written, and getmFamilyId ignores this
     * value while a family is selected.
     */
    public void setmFamilyId(String mFamilyId) {
        this.mFamilyId = mFamilyId;
    }

    /**
     * Always re-queries and reselects, unlike getmFamilyAllInfo which returns a cached selection.
     * With no ids it creates the default family; otherwise it picks the first own family (share
     * flag 0) named like str_family_default, else creates one. Returns true only when a family
     * ends up selected, false for any failing status or when the created id is not in the reloaded
     * list.
     */
    public boolean refreshFamilyAllInfo() {
        BLFamilyIdListGetResult blFamilyIdListGetResult = requestFamilyId();
        if (blFamilyIdListGetResult.getStatus() == 0) {
            if (mBlFamilyIdList.size() == 0) {
                BLFamilyInfoResult result = createDefaultFamily("Ixretra Family", null);
                if (result.getStatus() == 0) {
                    for (int j = 0; j < mFamilyAllInfoList.size(); j++) {
                        // The created family is found by matching its id against the list reloaded
                        // inside createDefaultFamily.
                        if (mFamilyAllInfoList.get(j).getFamilyInfo().getFamilyId().equals
                                (result.getFamilyInfo().getFamilyId())) {
                            mFamilyAllInfo = mFamilyAllInfoList.get(j);
                            return true;
                        }
                    }
                }
            } else {
                BLAllFamilyInfoResult result = requestFamilyInfo();
                if (result.getStatus() == 0 && mFamilyAllInfoList != null) {
                    for (int j = 0; j < mFamilyAllInfoList.size(); j++) {
                        String name = mFamilyAllInfoList.get(j).getFamilyInfo().getFamilyName();
                        // Matches by localized name, while creation uses the fixed name
                        // "Ixretra Family", so in a locale whose resource differs a new family
                        // is created on every call.
                        if (name.equals(mContext.getString(
                                R.string.str_family_default)) && mFamilyAllInfoList.get(j)
                                .getShareFlag() == 0) {
                            mFamilyAllInfo = mFamilyAllInfoList.get(j);
                            return true;
                        }
                    }
                    // Reached when no own default-named family exists; the new family is then
                    // selected by id as in the empty case.
                    BLFamilyInfoResult familyInfoResult = createDefaultFamily("Ixretra Family", null);
                    if (familyInfoResult.getStatus() == 0) {
                        for (int j = 0; j < mFamilyAllInfoList.size(); j++) {
                            if (mFamilyAllInfoList.get(j).getFamilyInfo().getFamilyId().equals
                                    (familyInfoResult.getFamilyInfo().getFamilyId())) {
                                mFamilyAllInfo = mFamilyAllInfoList.get(j);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Lazy form of refreshFamilyAllInfo: returns the cached selection when set, otherwise runs the
     * same query, match and create steps and returns the chosen family, or null when any step
     * fails.
     */
    public BLFamilyAllInfo getmFamilyAllInfo() {
        if (null == mFamilyAllInfo) {
            BLFamilyIdListGetResult blFamilyIdListGetResult = requestFamilyId();
            if (blFamilyIdListGetResult != null && blFamilyIdListGetResult.getStatus() == 0) {
                if (mBlFamilyIdList.size() == 0) {
                    BLFamilyInfoResult result = createDefaultFamily("Ixretra Family", null);
                    if (result != null && result.getStatus() == 0) {
                        for (int j = 0; j < mFamilyAllInfoList.size(); j++) {
                            if (mFamilyAllInfoList.get(j).getFamilyInfo().getFamilyId().equals
                                    (result.getFamilyInfo().getFamilyId())) {
                                mFamilyAllInfo = mFamilyAllInfoList.get(j);

                                return mFamilyAllInfo;
                            }
                        }
                    }
                } else {
                    BLAllFamilyInfoResult result = requestFamilyInfo();
                    if (result != null && result.getStatus() == 0 && mFamilyAllInfoList != null) {
                        for (int j = 0; j < mFamilyAllInfoList.size(); j++) {
                            String name = mFamilyAllInfoList.get(j).getFamilyInfo().getFamilyName();
                            if (name.equals(mContext.getString(
                                    R.string.str_family_default)) && mFamilyAllInfoList.get(j)
                                    .getShareFlag() == 0) {
                                mFamilyAllInfo = mFamilyAllInfoList.get(j);
                                return mFamilyAllInfo;
                            }
                        }
                        BLFamilyInfoResult blFamilyAllInfoResult = createDefaultFamily("Ixretra Family", null);
                        if (blFamilyAllInfoResult.getStatus() == 0) {
                            for (int j = 0; j < mFamilyAllInfoList.size(); j++) {
                                if (mFamilyAllInfoList.get(j).getFamilyInfo().getFamilyId().equals
                                        (blFamilyAllInfoResult.getFamilyInfo().getFamilyId())) {
                                    mFamilyAllInfo = mFamilyAllInfoList.get(j);
                                    return mFamilyAllInfo;
                                }
                            }
                        }
                    }
                }
            }
            return null;
        } else {
            return mFamilyAllInfo;
        }
    }

    /**
     * Writes the static field, so the selection changes for every instance.
     */
    public void setmFamilyAllInfo(BLFamilyAllInfo mFamilyAllInfo) {
        BLFamilyManager.mFamilyAllInfo = mFamilyAllInfo;
    }

    /**
     * Queries shared members of getmFamilyId() through the HTTP endpoint. Returns null on empty
     * response, parse or request exception, or an unlisted error; error -2044 returns an empty
     * list.
     */
    public List<BLFamilyMemberInfo> RefreshMemberInfos() {
        // The family id comes from getmFamilyId, so members are fetched for the selected family
        // when one is set.
        String url = BLApiUrls.Ixretra.QUERY_SHAREFAMILY_MEMBER();
        Map<String, String> params = new HashMap<>();
        params.put("familyid",getmFamilyId());
        try {
            // Posts an empty JSON body with familyid as the parameter; the raw response is then
            // parsed with fastjson.
            String ret = BLLet.Family.familyHttpPost(url, params, "{}");
            if (TextUtils.isEmpty(ret)) {
                return null;
            }
            QueryFamilyMemberResult queryFamilyMemberResult = JSON
                    .parseObject(ret, QueryFamilyMemberResult.class);
            // Cleared before the error check, so any parsed response empties the shared cache even
            // when the method then returns null.
            memberInfos.clear();
            if (queryFamilyMemberResult != null && queryFamilyMemberResult.getError() == 0) {
                List<String> getUserInfoParams = new ArrayList<>();
                // With no user ids the emptied list is returned.
                if (queryFamilyMemberResult.getUserids() != null) {
                    getUserInfoParams.addAll(queryFamilyMemberResult.getUserids());
                    BLGetUserInfoResult blGetUserInfoResult = BLLet.Account
                            .getUserInfo(getUserInfoParams);
                    // When the user-info lookup fails the list stays empty and is still returned.
                    if (blGetUserInfoResult != null && blGetUserInfoResult.getError() == 0) {
                        List<BLGetUserInfoResult.UserInfo> temp = blGetUserInfoResult.getInfo();
                        for (int i = 0; i < temp.size(); i++) {
                            BLGetUserInfoResult.UserInfo info = temp.get(i);
                            BLFamilyMemberInfo memberInfo = new BLFamilyMemberInfo();
                            memberInfo.setUserId(info.getUserid());
                            memberInfo.setFamilyId(getmFamilyId());
                            // Every member built here gets type 1.
                            memberInfo.setType(1);
                            memberInfo.setIconPath(info.getIcon());
                            memberInfo.setNickName(info.getNickname());
                            memberInfos.add(memberInfo);
                        }
                    }
                    // drop the logged-in user from the member list
                    for (int j = 0; j < memberInfos.size(); j++) {
                        // Only the first entry matching the logged-in user id is removed.
                        if (memberInfos.get(j).getUserId().equals(
                                AirApplication.mBlUserInfoUnits.getUserid())) {
                            memberInfos.remove(j);
                            break;
                        }
                    }
                    return memberInfos;
                }
                return memberInfos;
            } else if (queryFamilyMemberResult != null && queryFamilyMemberResult
                    .getError() == -2044) {
                return memberInfos;
            }
        } catch (Exception e) {
            Log.i(TAG, "RefreshMemberInfos: ", e);
        }
        return null;
    }


    /**
     * Returns the cached list whenever it is non-empty, including members left by
     * RefreshMemberInfos, and queries the SDK for getmFamilyId() only when it is empty; a failed
     * query returns null and leaves the cache as is.
     */
    public List<BLFamilyMemberInfo> GetMemberInfos() {
        if (memberInfos != null && memberInfos.size() > 0) {
            return memberInfos;
        }
        BLFamilyMemberInfoGetResult result = BLLet.Family.getFamilyMemberInfos(getmFamilyId());
        if (result != null && result.getStatus() == 0) {
            memberInfos.clear();
            memberInfos.addAll(result.getMemberInfos());
            return memberInfos;
        } else {
            return null;
        }
    }

    /**
     * add device to family
     *
     * @param device
     * @param blFamilyInfo
     */
    public BLModuleControlResult addDeviceToFamily(BLDNADevice device, BLFamilyInfo blFamilyInfo) {
        // A missing family yields a synthetic result with status -4000, which
        // BLNetworkErrorMsgUtils.codeMessage shows as a time-out.
        if (blFamilyInfo == null) {
            BLModuleControlResult blModuleControlResult = new BLModuleControlResult();
            blModuleControlResult.setStatus(-4000);
            blModuleControlResult.setMsg("NETWORK ERROR");
            return blModuleControlResult;
        }

        // Wraps the device in a module of type 1 holding one device entry of order 0, plus a
        // device record copying its ids, key and lock state; location fields are empty and the
        // sub-device count is 0.
        BLFamilyModuleInfo blFamilyModuleInfo = new BLFamilyModuleInfo();
        BLFamilyDeviceInfo blFamilyDeviceInfo = new BLFamilyDeviceInfo();
        BLFamilyModuleInfo.ModuleDeviceInfo moduleDeviceInfo = new BLFamilyModuleInfo.ModuleDeviceInfo();
        List<BLFamilyModuleInfo.ModuleDeviceInfo> moduleDeviceInfos = new ArrayList<BLFamilyModuleInfo.ModuleDeviceInfo>();
        moduleDeviceInfo.setDid(device.getDid());
        moduleDeviceInfo.setOrder(0);
        moduleDeviceInfos.add(moduleDeviceInfo);
        blFamilyModuleInfo.setModuleDevs(moduleDeviceInfos);
        blFamilyModuleInfo.setFamilyId(blFamilyInfo.getFamilyId());
        blFamilyModuleInfo.setModuleType(1);
        blFamilyModuleInfo.setName(device.getName());
        blFamilyModuleInfo.setOrder(1);
        blFamilyModuleInfo.setFlag(1);
        blFamilyModuleInfo.setFollowDev(1);

        blFamilyDeviceInfo.setFamilyId(blFamilyInfo.getFamilyId());
        blFamilyDeviceInfo.setPid(device.getPid());
        blFamilyDeviceInfo.setDid(device.getDid());
        blFamilyDeviceInfo.setLock(device.isLock());
        blFamilyDeviceInfo.setPassword((int) device.getPassword());
        blFamilyDeviceInfo.setName(device.getName());
        blFamilyDeviceInfo.setMac(device.getMac());
        blFamilyDeviceInfo.setTerminalId(device.getId());
        blFamilyDeviceInfo.setAeskey(device.getKey());
        blFamilyDeviceInfo.setType(device.getType());
        blFamilyDeviceInfo.setLatitude("");
        blFamilyDeviceInfo.setLongitude("");
        blFamilyDeviceInfo.setSubdeviceNum(0);

        // Unlike the one-argument overload, no local cache or controller state is updated here.
        BLModuleControlResult result = BLLet.Family.addModuleToFamily(blFamilyModuleInfo,
                blFamilyInfo, blFamilyDeviceInfo, null);
        return result;
    }

    /**
     * add device to family
     *
     * @param device
     */
    public BLModuleControlResult addDeviceToFamily(BLDNADevice device) {
        // getmFamilyAllInfo runs only when nothing is selected and stores its pick in
        // mFamilyAllInfo, which the rest of the method reads.
        if (mFamilyAllInfo == null && getmFamilyAllInfo() == null) {
            BLModuleControlResult blModuleControlResult = new BLModuleControlResult();
            blModuleControlResult.setStatus(-4000);
            blModuleControlResult.setMsg("NETWORK ERROR");
            return blModuleControlResult;
        }

        // Builds the same module and device records as the two-argument overload, but for the
        // selected family.
        BLFamilyModuleInfo blFamilyModuleInfo = new BLFamilyModuleInfo();
        BLFamilyDeviceInfo blFamilyDeviceInfo = new BLFamilyDeviceInfo();
        BLFamilyModuleInfo.ModuleDeviceInfo moduleDeviceInfo = new BLFamilyModuleInfo.ModuleDeviceInfo();
        List<BLFamilyModuleInfo.ModuleDeviceInfo> moduleDeviceInfos = new ArrayList<BLFamilyModuleInfo.ModuleDeviceInfo>();
        moduleDeviceInfo.setDid(device.getDid());
        moduleDeviceInfo.setOrder(0);
        moduleDeviceInfos.add(moduleDeviceInfo);
        blFamilyModuleInfo.setModuleDevs(moduleDeviceInfos);
        blFamilyModuleInfo.setFamilyId(mFamilyAllInfo.getFamilyInfo().getFamilyId());
        blFamilyModuleInfo.setModuleType(1);
        blFamilyModuleInfo.setName(device.getName());
        blFamilyModuleInfo.setOrder(1);
        blFamilyModuleInfo.setFlag(1);
        blFamilyModuleInfo.setFollowDev(1);

        blFamilyDeviceInfo.setFamilyId(mFamilyAllInfo.getFamilyInfo().getFamilyId());
        blFamilyDeviceInfo.setPid(device.getPid());
        blFamilyDeviceInfo.setDid(device.getDid());
        blFamilyDeviceInfo.setLock(device.isLock());
        blFamilyDeviceInfo.setPassword((int) device.getPassword());
        blFamilyDeviceInfo.setName(device.getName());
        blFamilyDeviceInfo.setMac(device.getMac());
        blFamilyDeviceInfo.setTerminalId(device.getId());
        blFamilyDeviceInfo.setAeskey(device.getKey());
        blFamilyDeviceInfo.setType(device.getType());
        blFamilyDeviceInfo.setLatitude("");
        blFamilyDeviceInfo.setLongitude("");
        blFamilyDeviceInfo.setSubdeviceNum(0);

        BLModuleControlResult result = BLLet.Family.addModuleToFamily(blFamilyModuleInfo,
                mFamilyAllInfo.getFamilyInfo(), blFamilyDeviceInfo, null);
        // On success the local state is brought in line with the server without reloading the
        // family.
        if (result.getStatus() == 0) {
            // Registers the device with the SDK controller, then removes its first entry with the
            // same did from the application's device list.
            BLLet.Controller.addDevice(device);

            for (int i = 0; i < AirApplication.mDevList.size(); i++) {
                if (AirApplication.mDevList.get(i).getBldnaDevice().getDid().equals(device.getDid
                        ())) {
                    AirApplication.mDevList.remove(i);
                    break;
                }
            }

            // Keeps the cached family version equal to the one the server returned, and gives the
            // module the id the server assigned.
            mFamilyAllInfo.getFamilyInfo().setFamilyVersion(result.getVersion());
            blFamilyModuleInfo.setModuleId(result.getModuleId());
            // replace an existing module for this device, or append a new one
            int jj = -1;
            // Modules are matched by the did of their first device; a match is removed and the new
            // module appended, so it moves to the end of the list.
            for (int i = 0; i < mFamilyAllInfo.getModuleInfos().size(); i++) {
                if (mFamilyAllInfo.getModuleInfos().get(i).getModuleDevs().get(0).getDid().equals(device.getDid())) {
                    mFamilyAllInfo.getModuleInfos().remove(i);
                    mFamilyAllInfo.getModuleInfos().add(blFamilyModuleInfo);
                    jj = i;
                    break;
                }
            }
            if (jj == -1) {
                mFamilyAllInfo.getModuleInfos().add(blFamilyModuleInfo);
            }

            // Same replace-or-append for device records, keyed by did.
            jj = -1;
            for (int i = 0; i < mFamilyAllInfo.getDeviceInfos().size(); i++) {
                if (mFamilyAllInfo.getDeviceInfos().get(i).getDid().equals(device.getDid())) {
                    mFamilyAllInfo.getDeviceInfos().remove(i);
                    mFamilyAllInfo.getDeviceInfos().add(blFamilyDeviceInfo);
                    jj = i;
                }
            }
            if (jj == -1) {
                mFamilyAllInfo.getDeviceInfos().add(blFamilyDeviceInfo);
            }

        }
        return result;
    }
}
