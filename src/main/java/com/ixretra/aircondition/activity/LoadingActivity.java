/*
 * Splash screen that decides where a launch goes after a short delay. When it is the task root, it
 * sets the locale, starts a background version check, and downloads the device control script if
 * it is not already stored. On each resume it finishes every other tracked activity and schedules
 * toActivity two seconds later. toActivity sends users without a saved user id or session to the
 * account screen. Otherwise it restores the session in the SDK and loads family info to choose
 * between the device list and logout. The version check only sets the shared
 * BLSettings.SHOW_UPDATE flag, which LoginActivity reads later.
 */
package com.ixretra.aircondition.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.BLFileUtils;
import com.ixretra.aircondition.common.BLLog;
import com.ixretra.aircondition.common.app.BLFamilyManager;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.data.UpdateInfo;
import com.ixretra.aircondition.http.BLHttpGetAccessor;
import com.ixretra.aircondition.http.data.BaseHeadParam;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends BaseActivity {

    private static final String TAG = "LoadingActivity";

    private PackageInfo mPackageInfo;
    private String serverVersion = "";
    private UpdateInfo mUpdateInfo;

    /**
     * True only between onResume and onPause; the delayed navigation checks it so no screen is
     * launched while this activity is paused.
     */
    private boolean showMark = false;
    private String account,password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_layout);
        // When this activity is not the root of its task, it closes at once, so the update check,
        // script download and routing never run for that instance.
        if(!isTaskRoot()){
            finish();
            return;
        }
        ACCommonUtils.setLocale(this, "");
        //获取本地版本号
        mPackageInfo = BLCommonUtils.getPackageInfo(this);
        new CheckUpdateTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);

        // The download only runs when the script file is missing; its result is just logged and
        // nothing waits for it before routing.
        boolean isScriptExist = BLCommonUtils.scriptFileExist("0000000000000000000000009b4f0000");
        if(!isScriptExist){
            new DownLoadScriptTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the timer is scheduled so the delayed toActivity call sees the activity as
        // visible.
        showMark = true;
        // Every tracked activity except the splash is finished, so the flow restarts from here
        // with no stale screens behind it.
        for (Activity act : AirApplication.mActivityList) {
            if (!(act instanceof LoadingActivity)) {
                act.finish();
            }
        }

        // Each onResume creates its own timer, and toActivity runs on that timer's thread after
        // 2000 ms.
        Timer timerForStart = new Timer();
        timerForStart.schedule(new TimerTask() {
            @Override
            public void run() {
                toActivity();
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        // Clearing the flag makes a pending timer or family lookup return without opening a
        // screen, for the no-session and family-found paths.
        showMark = false;
        super.onPause();
    }

    private void toActivity(){
        // Missing either the user id or the login session counts as logged out.
        if(TextUtils.isEmpty(AirApplication.mBlUserInfoUnits.getUserid()) || TextUtils.isEmpty(AirApplication.mBlUserInfoUnits.getLoginsession())){
            if(!showMark){return;}
            Intent intent = new Intent();
            intent.setClass(this, AccountActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            back();
        }else{
            // The stored user id, session, icon and nickname are packed into a login result and
            // passed to BLLet.Account.localLogin.
            BLLoginResult loginResult = new BLLoginResult();
            loginResult.setUserid(AirApplication.mBlUserInfoUnits.getUserid());
            loginResult.setLoginsession(AirApplication.mBlUserInfoUnits.getLoginsession());
            loginResult.setIconpath(AirApplication.mBlUserInfoUnits.getIconpath());
            loginResult.setNickname(AirApplication.mBlUserInfoUnits.getNickname());
            BLLet.Account.localLogin(loginResult);

            // The family lookup runs on the shared executor. A null result means the stored
            // session cannot be used, so logout clears it. That path is not gated by showMark.
            AirApplication.FULL_TASK_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if(BLFamilyManager.getInstance(LoadingActivity.this).getmFamilyAllInfo() != null){
                        if(!showMark){return;}
                        Intent intent = new Intent();
                        intent.setClass(LoadingActivity.this, DeviceListActivity.class);
                        startActivity(intent);
                        back();
                    }else{
                        logout();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The process is terminated after the default back handling, so leaving the splash ends
        // the app.
        System.exit(0);
    }

    /**
     * Clears stored user info, then opens AccountActivity if the privacy mark is "1" and
     * PrivacyActivity otherwise.
     */
    private void logout() {
        AirApplication.mBlUserInfoUnits.loginOut();
        Intent intent = new Intent();
        if(AirApplication.mBlSettingUnits.getPrivacyMark().equals("1")){
            intent.setClass(this, AccountActivity.class);
        }else{
            intent.setClass(this, PrivacyActivity.class);
        }
        startActivity(intent);
        back();
    }


    private class CheckUpdateTask extends AsyncTask<Void, Void, UpdateInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected UpdateInfo doInBackground(Void... params) {
            UpdateInfo result;
            String url =  "https://updates.example/soft/app/version.html";
            // A null result leaves SHOW_UPDATE untouched, so a failed check never prompts an
            // upgrade.
            result = BLHttpGetAccessor.execute(url, new BaseHeadParam(), UpdateInfo.class);
            return result;
        }

        @Override
        protected void onPostExecute(UpdateInfo result) {
            super.onPostExecute(result);
            if(result!=null){
                mUpdateInfo =  result;//取得升级信息
                serverVersion = result.getVersionName();
                result.getUpdates();
                // For example, an installed versionCode of 12 against a server version of 13 sets
                // the flag, while an equal or lower server version leaves it false.
                int vCode = mPackageInfo.versionCode;
                if (vCode < mUpdateInfo.getVersion()) {
                    BLSettings.SHOW_UPDATE = true;
                }
            }
        }
    }
    /**
     * 动态更新脚本
     */
    class DownLoadScriptTask extends AsyncTask<Void, Void, BLDownloadScriptResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BLDownloadScriptResult doInBackground(Void... arg0) {

            BLDownloadScriptResult downloadResult = BLLet.Controller
                    .downloadScript("0000000000000000000000009b4f0000");

            return downloadResult;
        }

        @Override
        protected void onPostExecute(
                BLDownloadScriptResult downloadScriptResult) {
            super.onPostExecute(downloadScriptResult);
            // A status of 0 is treated as success; any other status and a null result are only
            // logged.
            if(downloadScriptResult != null && downloadScriptResult.getStatus() == 0){
                BLLog.d(TAG, "DownLoad script success: " + downloadScriptResult.getSavePath());
            }
            else if(downloadScriptResult != null){
                BLLog.d(TAG, "DownLoad script fail: " + downloadScriptResult.getStatus());
            } else {
                BLLog.d(TAG, "DownLoad script fail");
            }
        }
    }

    /**
     * Copies the bundled script asset into the path where the SDK looks up this script.
     */
    private void copyAssertScriptToAPP(){
        BLFileUtils.copyAssertToSDCard(this, "0000000000000000000000009b4f0000.script",
                BLLet.Controller.queryScriptPath("0000000000000000000000009b4f0000"));
    }

}
