/*
 * Plays back recorded video, either a cloud-stored file or a file on the device, through the
 * EZRemotePlayBackManager given to setPBMgr, while the communicator from setMPParameters supplies
 * camera and device info; both must be set before any start. Each start fills a RemotePlayBackFile
 * and checks the password. On failure it shows an input dialog whose confirm button calls the same
 * start again with the typed text. Start, stop, pause, resume, record and seek work runs on a
 * shared thread pool, and the tasks coordinate through the manager's PlayState and abort flag.
 * Outcomes reach the UI as Handler messages and as state codes on the MediaPlayStateController.
 */
package com.videogo.remoteplayback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.PlayTimeInfo;
import com.videogo.constant.Constant;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZMediaPlayer;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 远程回放辅助类，提供回放的基本操作与状态
 */
public class EZRemotePlayBackHelper implements EZLimitStreamController.LimitStreamOps {
    private static final String TAG  = "EZRemotePlayBackHelper";

    private static EZRemotePlayBackHelper sInstance;
    private Application                   mApplication        = null;
    private LocalInfo                     mLocalInfo          = null;
    private RemoteFileSearch              mRemoteFileSearch   = null;
    /**
     * At most one password dialog exists at a time. It is dismissed and nulled before a new one is
     * built and when a button is handled, and checkCameraById treats null as already handled.
     */
    private AlertDialog                   mPasswordDialog     = null;
    private EZMediaCommunicator       mCommunicator       = null;
    private EZMPParameter             mMPParameters       = null;
    private EZRemotePlayBackManager   mPBManager          = null;
    private EZMediaPlayer.MediaPlayStateController mPlayStateController = null;
    /**
     * After a start at most one of mCloudFile and mRemoteFileInfo is non-null. That one decides
     * which start overload the dialog and seekPlayback call again; stop clears both.
     */
    private CloudFileEx                   mCloudFile          = null;
    private RemoteFileInfo                mRemoteFileInfo     = null;
    /**
     * The seek calendar from the last start, passed unchanged to every later restart.
     */
    private Calendar                      mCalendar           = null;
    private Context                       mContext            = null;

    public EZRemotePlayBackHelper(Application app, EZMediaPlayer.MediaPlayStateController controller, Context context) {
        mApplication = app;
        // The pool size scales with the CPU count. For example, with CPU_NUMS 4 and POOL_SIZE 2 it
        // holds 4 * 3 = 12 threads.
        mExecutorService = Executors.newFixedThreadPool(Constant.CPU_NUMS * (Constant.POOL_SIZE + 1));
        mLocalInfo = LocalInfo.getInstance();
        mPlayStateController = controller;
        mContext = context;
    }

    /**
     * Returns this so calls can be chained. Every start reads the camera ID, camera info and
     * device info from the communicator taken here, so this must run first.
     */
    public EZRemotePlayBackHelper setMPParameters(EZMPParameter parameters) {
        mMPParameters = parameters;
        mCommunicator = mMPParameters.mEZCommunicator;
        return this;
    }

    public void setPBMgr(EZRemotePlayBackManager mgr) {
        mPBManager = mgr;
    }

    /**
     * Starts playback of a cloud file whose start and stop times are 14-digit strings converted to
     * Calendars. On a failed password check it shows the dialog and returns. Otherwise it sets
     * controller state 3 and queues the real start on the pool. The return value is 0 on every
     * path, so callers learn the outcome only from handler messages and controller states.
     */
    public synchronized int startRemotePlayBackTask(CloudFileEx file, final Calendar seekTime, String verifyCode) {
        mCloudFile = file;
        // Clearing the device file makes this cloud file the one that the dialog and seekPlayback
        // restart.
        mRemoteFileInfo = null;
        mCalendar = seekTime;
        final EZRemotePlayBackManager manager = mPBManager;
        manager.setCameraInoEx(mCommunicator.getCameraInfoEx());
        final RemotePlayBackFile rpbFile = new RemotePlayBackFile();
        rpbFile.setStartTime(Utils.convert14Calender(file.getStartTime()));// 设置开始时间
        rpbFile.setStopTime(Utils.convert14Calender(file.getStopTime()));// 设置结束时间
        rpbFile.setRemoteFileInfo(null);
        rpbFile.setCloudFile(file);
        manager.setRemotePlayBackFile(rpbFile);// 置入回放视频所需的文件，可能是RemoteFileInfo，也可能是CloudFile

        LogUtil.i(TAG, "startRemotePlayBackTask, CloudFileEx: " + file.toString() + " .this:" + this);
        if (!verifyPassword(manager, rpbFile, verifyCode, mCommunicator.getDeviceInfoEx())) {// 验证密码
            // The dialog has to be built on the UI thread. runOnUiThread covers calls from pool
            // threads, such as the restart inside seekPlayback.
            if(mContext instanceof Activity){
                LogUtil.i(TAG, "startRemotePlayBackTask: context is instanceof Activity");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPasswordDialog(mContext, 0, manager,
                                mCommunicator.getCameraID(), rpbFile.getStartTime(), rpbFile.getStopTime(), 0, 0, 0);
                    }
                });
            }else{
                showPasswordDialog(mContext, 0, manager,
                        mCommunicator.getCameraID(), rpbFile.getStartTime(), rpbFile.getStopTime(), 0, 0, 0);
            }
            return 0;
        }
        LogUtil.i(TAG, "startRemotePlayBackTask, password check pass, begin thread .this:" + this);

        mPlayStateController.setState(3);// 设置当前状态为开始Start

        Runnable mStartPlayThread = new Runnable() {
            @Override
            public void run() {
                // 防止重复连续的初次点击
                if (manager.getCurrentState() == PlayState.PLAY_STAGE
                        || manager.getCurrentState() == PlayState.PLAYING_STAGE) {
                    LogUtil.i(TAG, "startRemotePlayBackTask, in thread, return for wrong stage .this:" + EZRemotePlayBackHelper.this);
                    return;
                }
                // Claiming PLAY_STAGE before anything else makes a second queued start return
                // early. It also makes stopRemotePlayBackTask's wait loop hold off until this
                // start finishes.
                manager.setCurrentState(PlayState.PLAY_STAGE);

                // An abort set by a stop that ran before this task got a thread ends the start
                // here, leaving the manager in STOP_STAGE.
                if (manager.isAbort()) {
                    manager.setCurrentState(PlayState.STOP_STAGE);
                    LogUtil.i(TAG, "startRemotePlayBackTask, in thread, return for abort .this:" + EZRemotePlayBackHelper.this);
                    return;
                }
                sendMessage(manager.getHandler(), 214, 0);
                // Polls every 50 ms until a surface is set. An abort stops the waiting, but the
                // steps below still run.
                while (manager.getPlaySurface() == null) {
                    if (manager.isAbort()) {
                        break;
                    }
                    LogUtil.warnLog(TAG, "watting for surfaceview not create,isAbort:" + manager.isAbort() + " .this:" + EZRemotePlayBackHelper.this);
                    SystemClock.sleep(50);
                }
                LogUtil.i(TAG, "startRemotePlayBackTask, in thread, got play surface .this:" + EZRemotePlayBackHelper.this);

                sendMessage(manager.getHandler(), 217, 0);

                // Stamps the start time before the stream starts, so the timing that
                // recordPlayTimes stores covers the whole start.
                manager.getPlayBack().getPlayTimeInfo().setPlayStartTime();
                try {
                    LogUtil.i(TAG, "startRemotePlayBackTask, in thread, newStartPlay .this:" + EZRemotePlayBackHelper.this);
                    // The manager does the stream start. A BaseException from it moves the manager
                    // to STOP_STAGE and the controller to state 6, and sends message 206 carrying
                    // the error code.
                    manager.newStartPlay(null, null);
                    LogUtil.i(TAG, "startRemotePlayBackTask, in thread, play succeed .this:" + EZRemotePlayBackHelper.this);
                    manager.setCurrentState(PlayState.PLAYING_STAGE);

                    mPlayStateController.setState(4); // 设置回放的状态为播放playing
                    sendMessage(manager.getHandler(), 219, 0);
                } catch (BaseException e) {
                    e.printStackTrace();
                    manager.setCurrentState(PlayState.STOP_STAGE);

                    mPlayStateController.setState(6);// 置为未连接状态
                    sendMessage(manager.getHandler(), 206, e.getErrorCode());
                } finally {
                    // Runs after success and failure alike, so timing is recorded even for a
                    // failed start.
                    recordPlayTimes(manager);
                }
            }
        };
        LogUtil.infoLog(TAG, "mStartPlayThread executorService.submit ret:" + mExecutorService.submit(mStartPlayThread) + " .this:"
                + this);
        return 0;
    }

    /**
     * Same flow as the cloud overload, for a file on the device whose times are already Calendars.
     * This overload does not set controller state 3 before queuing, and without an Activity it
     * builds the dialog on the Application context.
     */
    public synchronized int startRemotePlayBackTask(RemoteFileInfo file, final Calendar seekTime, String verifyCode) {
        mRemoteFileInfo = file;
        mCloudFile = null;
        mCalendar = seekTime;
        final EZRemotePlayBackManager manager = mPBManager;
        manager.setCameraInoEx(mCommunicator.getCameraInfoEx());

        final RemotePlayBackFile rpbFile = new RemotePlayBackFile();
        rpbFile.setStartTime(file.getStartTime());
        rpbFile.setStopTime(file.getStopTime());
        rpbFile.setRemoteFileInfo(file);
        rpbFile.setCloudFile(null);
        manager.setRemotePlayBackFile(rpbFile);// 置入回放视频所需的文件，可能是RemoteFileInfo，也可能是CloudFile
        if (!verifyPassword(manager, rpbFile, verifyCode, mCommunicator.getDeviceInfoEx())) {// 验证密码
            if(mContext instanceof Activity) {
                LogUtil.i(TAG, "startRemotePlayBackTask: context is instanceof Activity");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPasswordDialog(mContext, 0, manager,
                                mCommunicator.getCameraID(), rpbFile.getStartTime(), rpbFile.getStopTime(), 0, 0, 0);
                    }
                });
            }else {
                showPasswordDialog(mApplication, 0, manager,
                        mCommunicator.getCameraID(), rpbFile.getStartTime(), rpbFile.getStopTime(), 0, 0, 0);
            }
            return 0;
        }
        Runnable mStartPlayThread = new Runnable() {
            @Override
            public void run() {
                // 防止重复连续的初次点击
                if (manager.getCurrentState() == PlayState.PLAY_STAGE
                        || manager.getCurrentState() == PlayState.PLAYING_STAGE) {
                    return;
                }
                manager.setCurrentState(PlayState.PLAY_STAGE);

                if (manager.isAbort()) {
                    manager.setCurrentState(PlayState.STOP_STAGE);
                    return;
                }
                sendMessage(manager.getHandler(), 214, 0);
                while (manager.getPlaySurface() == null) {
                    if (manager.isAbort()) {
                        break;
                    }
                    LogUtil.warnLog(TAG, "watting for surfaceview not create,isAbort:" + manager.isAbort());
                    SystemClock.sleep(50);
                }
                sendMessage(manager.getHandler(), 217, 0);

                manager.getPlayBack().getPlayTimeInfo().setPlayStartTime();
                try {
                    LogUtil.debugLog(TAG, "newStartPlay");
                    manager.newStartPlay(null, null);
                    LogUtil.debugLog(TAG, "play succeed");
                    manager.setCurrentState(PlayState.PLAYING_STAGE);
                    mPlayStateController.setState(4); // 设置回放的状态为播放playing
                    sendMessage(manager.getHandler(), 219, 0);
                } catch (BaseException e) {
                    e.printStackTrace();
                    manager.setCurrentState(PlayState.STOP_STAGE);
                    mPlayStateController.setState(6);// 置为未连接状态
                    sendMessage(manager.getHandler(), 206, e.getErrorCode());
                } finally {
                    recordPlayTimes(manager);
                }
            }
        };
        LogUtil.infoLog(TAG, "mStartPlayThread executorService.submit ret:" + mExecutorService.submit(mStartPlayThread));
        return 0;
    }

    /**
     * Returns true when playback may proceed. A device file is checked only when the device's
     * encrypt flag is 1, and a cloud file only when it carries a key checksum. Any other file
     * passes at once. Each comparison hashes the candidate password twice with MD5. On a mismatch
     * it sends message 209 and returns false.
     */
    private boolean verifyPassword(EZRemotePlayBackManager manager, RemotePlayBackFile file, String inputPwd, DeviceInfoEx deviceInfo) {
        if (file.getRemoteFileInfo() != null && deviceInfo.getIsEncrypt() == 1) {
            // Null means nothing was typed, so the saved device password is tried. An empty string
            // still fails the check below.
            if (inputPwd == null) {
                inputPwd = deviceInfo.getPassword();
            }

            // The double hash of the input must equal the device's encrypted password exactly,
            // which is a case-sensitive comparison.
            if (TextUtils.isEmpty(inputPwd)
                    || !deviceInfo.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(inputPwd)))) {
                sendMessageObject(manager.getHandler(), 209, null);
                return false;
            }
            // 密码验证通过
            deviceInfo.setPassword(inputPwd);
            // The accepted password is stored on the device info and saved, so later starts with a
            // null input pick it up.
            DevPwdUtil.savePwd(deviceInfo, inputPwd);
        } else if (file.getCloudFile() != null) {// 云存储文件
            if (!TextUtils.isEmpty(file.getCloudFile().getKeyChecksum())) {
                // A null input falls back to the stored device password. The cloud check then
                // tries two candidates against the file checksum, ignoring case: this password
                // first, then the device's cloud safe-mode password.
                String pwd = inputPwd == null ? deviceInfo.getPassword() : inputPwd;
                String sdkPwd = MD5Util.getMD5String(MD5Util.getMD5String(pwd));
                String safePwd = deviceInfo.getCloudSafeModePasswd();
                String safePwdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(safePwd));

                boolean match = false;
                String fileDecryPwd = file.getCloudFile().getKeyChecksum();
                if (!TextUtils.isEmpty(pwd) && sdkPwd.equalsIgnoreCase(fileDecryPwd)) {
                    match = true;

                    // 更新播放密码和安全密码
                    if (deviceInfo.getEncryptPwd() != null && !pwd.equalsIgnoreCase(deviceInfo.getPassword())
                            && deviceInfo.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(pwd)))) {
                        deviceInfo.setPassword(pwd);
                        DevPwdUtil.savePwd(deviceInfo, pwd);
                    } else {
                        if (inputPwd != null) {
                            deviceInfo.setCloudSafeModePasswd(pwd);
                        }
                    }
                } else if (!TextUtils.isEmpty(safePwd) && safePwdMd5.equalsIgnoreCase(fileDecryPwd)) {
                    match = true;
                    // 更新播放密码
                    if (deviceInfo.getEncryptPwd() != null && deviceInfo.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(safePwd)))) {
                        deviceInfo.setPassword(safePwd);
                        DevPwdUtil.savePwd(deviceInfo, safePwd);
                    }
                }

                if (!match) {
                    sendMessageObject(manager.getHandler(), 209, null);
                    return false;
                }
            }
        }
        return true;
    }

    // 输入密码对话框
    private void showPasswordDialog(Context context, int windowType, final EZRemotePlayBackManager manager, final String SN,
            Calendar calendar, Calendar stopCalendar, int titleId, int messageId, int code) {

        // Dismisses any earlier dialog so that repeated failed starts never stack dialogs.
        dismissDialog(mPasswordDialog);
        mPasswordDialog = null;

        LinearLayout layout = new LinearLayout(context);
        layout.setId(1);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(-2, -2);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params1);

        TextView textview1 = new TextView(context);
        textview1.setId(2);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-2, -2);
        params2.gravity = 1;
        params2.leftMargin = Utils.dip2px(context, 10);
        params2.rightMargin = Utils.dip2px(context, 10);
        textview1.setGravity(Gravity.CENTER);
        textview1.setTextColor(Color.rgb(0, 0, 0));
        textview1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layout.addView(textview1, params2);

        final EditText passwordInput = new EditText(context);
        // Limits the typed password to 16 characters.
        passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-1, -2);
        params3.leftMargin = Utils.dip2px(context, 10);
        params3.rightMargin = Utils.dip2px(context, 10);
        passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        passwordInput.setSingleLine(true);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        layout.addView(passwordInput, params3);

        TextView textview2 = new TextView(context);
        textview2.setId(4);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(-2, -2);
        params4.gravity = 1;
        params4.leftMargin = Utils.dip2px(context, 10);
        params4.rightMargin = Utils.dip2px(context, 10);
        textview2.setGravity(Gravity.CENTER);
        textview2.setTextColor(Color.rgb(0, 0, 0));
        textview2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layout.addView(textview2, params4);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (titleId != 0) {
            builder.setTitle(titleId);
        }

        textview1.setText("");
        textview2.setText("您的视频已加密，请输入密码进行查看，初始密码为机身标签上的验证码，如果没有验证码，请输入ABCDEF（密码区分大小写）");
        builder.setTitle("请输入设备密码");

        builder.setView(layout);
        // The button with the cancel label gives up on the password and goes to the camera lookup,
        // which ends in an error message.
        builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkCameraById(manager, SN);
            }
        });
        // Back or an outside tap takes the same path as the cancel-label button. The null check in
        // checkCameraById keeps it from running twice.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                checkCameraById(manager, SN);
            }
        });
        // The button with the ok label restarts the start overload for whichever file field is
        // set, now with the typed password. An empty entry sends 206 with 400011 instead.
        builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                // The dialog is dismissed and nulled before the restart. A second failure then
                // builds a fresh dialog, and checkCameraById sees this one as handled.
                dismissDialog(mPasswordDialog);
                mPasswordDialog = null;

                // 开始重新播放
                String code = passwordInput.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    if (mCloudFile != null) {
                        startRemotePlayBackTask(mCloudFile, mCalendar, code);
                    } else if (mRemoteFileInfo != null) {
                        startRemotePlayBackTask(mRemoteFileInfo, mCalendar, code);
                    }
                } else {
                    sendMessage(manager.getHandler(), 206, 400011);
                }
            }
        });

        mPasswordDialog = builder.create();
        // Resizes the window for the keyboard but keeps the keyboard hidden until the field is
        // tapped.
        mPasswordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (windowType != 0)
            mPasswordDialog.getWindow().setType(windowType);
        mPasswordDialog.show();
    }

    /**
     * The shared pool runs every playback task. Tasks submitted one after another may run in
     * parallel, so they coordinate through the manager's state and abort flag rather than through
     * submission order.
     */
    private final ExecutorService mExecutorService;

    /**
     * Stops playback. Clearing the handler, setting abort and dropping the surface happen at once
     * on the caller's thread. The stop itself is queued on the pool.
     */
    public synchronized void stopRemotePlayBackTask() {
        LogUtil.i(TAG, "Enter stopRemotePlayBackTask,  this:" + this);

        final EZRemotePlayBackManager manager = mPBManager;
        mCloudFile = null;
        mRemoteFileInfo = null;
        if (manager != null) {
            // With the handler gone, sendMessage drops every later message, so pool tasks still
            // running report nothing to the UI.
            manager.setHandler(null);
            manager.setAbort();
            manager.setPlaySurface(null);
        }
        Runnable mStopPlayThread = new Runnable() {
            @Override
            public void run() {

                LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, stop play this:" + EZRemotePlayBackHelper.this);
                // Waits in 500 ms steps while a start holds PLAY_STAGE, so the stop never runs in
                // the middle of a start. The abort set above makes such a start finish quickly.
                while (manager.getCurrentState() == PlayState.PLAY_STAGE) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, begin stop this:" + EZRemotePlayBackHelper.this);
                // A start that failed or aborted already left STOP_STAGE, so the stop has nothing
                // to do. A second stop that sees EXIT_STAGE returns as well.
                if (manager.getCurrentState() == PlayState.EXIT_STAGE || manager.getCurrentState() == PlayState.STOP_STAGE) {
                    LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, already stop, return this:" + EZRemotePlayBackHelper.this);
                    return;
                } else {
                    manager.setCurrentState(PlayState.EXIT_STAGE);
                    manager.stopAllPlay();
                    LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, stop all succeed this:" + EZRemotePlayBackHelper.this);
                    manager.setCurrentState(PlayState.STOP_STAGE);
                }
            }

        };
        LogUtil.infoLog(TAG, "mStopPlayThread executorService.submit ret:" + mExecutorService.submit(mStopPlayThread));
    }

    /**
     * Sound is closed at once on the caller's thread. The pause runs on the pool only from
     * PLAYING_STAGE and without an abort, and moves the manager to PAUSED_STAGE without sending a
     * message.
     */
    public synchronized void pauseRemotePlayBackTask() {
        final EZRemotePlayBackManager manager = mPBManager;
        manager.closeSound();
        Runnable pauseTask = new Runnable() {
            @Override
            public void run() {
                if (manager.getCurrentState() != PlayState.PLAYING_STAGE) {
                    return;
                }

                if (manager.isAbort()) {
                    return;
                }
                try {
                    manager.pausePlay();
                    manager.setCurrentState(PlayState.PAUSED_STAGE);
                } catch (BaseException e) {
                    sendMessage(manager.getHandler(), 206, e.getErrorCode());
                }

            }

        };
        LogUtil.infoLog(TAG, "pauseTask executorService.submit ret:" + mExecutorService.submit(pauseTask));
    }

    /**
     * Resumes only from PAUSED_STAGE and without an abort. Success moves the manager to
     * PLAYING_STAGE and sends 205. A BaseException sends 206 with its error code.
     */
    public synchronized void resumeRemotePlayBackTask() {
        final EZRemotePlayBackManager manager = mPBManager;
        Runnable resumeTask = new Runnable() {
            @Override
            public void run() {
                if (manager.getCurrentState() != PlayState.PAUSED_STAGE) {
                    return;
                }

                if (manager.isAbort()) {
                    return;
                }
                try {
                    manager.resumePlay();
                    manager.setCurrentState(PlayState.PLAYING_STAGE);
                    sendMessage(manager.getHandler(), 205, 0);
                } catch (BaseException e) {
                    sendMessage(manager.getHandler(), 206, e.getErrorCode());
                }
            }
        };
        LogUtil.infoLog(TAG, "resumeTask executorService.submit ret:" + mExecutorService.submit(resumeTask));
    }

    /**
     * Recording starts on the pool and hands the stream to the given callback. Success sends 212
     * with an empty string object, and an InnerException sends 213 with its error code.
     */
    public synchronized void startRecordTask(final StreamConvertCB.OutputDataCB VideoCBSmall) {
        final EZRemotePlayBackManager manager = mPBManager;
        Runnable mStartRecord = new Runnable() {
            @Override
            public void run() {
                try {
                    manager.startRecord(VideoCBSmall);
                    sendMessageObject(manager.getHandler(), 212, "");
                } catch (InnerException e) {
                    sendMessage(manager.getHandler(), 213, e.getErrorCode());
                }
            }
        };
        LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + mExecutorService.submit(mStartRecord));
    }

    /**
     * Same as the callback variant, but the manager records to the given file path.
     */
    public synchronized void startRecordTask(final String recordFile) {
        final EZRemotePlayBackManager manager = mPBManager;
        Runnable mStartRecord = new Runnable() {
            @Override
            public void run() {
                try {
                    manager.startRecord(recordFile);
                    sendMessageObject(manager.getHandler(), 212, "");
                } catch (InnerException e) {
                    sendMessage(manager.getHandler(), 213, e.getErrorCode());
                }
            }
        };
        LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + mExecutorService.submit(mStartRecord));
    }

    /**
     * Stops recording on the caller's thread. Unlike the sound methods, it has no null check on
     * the manager.
     */
    public synchronized void stopRecordTask() {
        final EZRemotePlayBackManager manager = mPBManager;
        manager.stopRecord();
    }

    public synchronized void openSound() {
        final EZRemotePlayBackManager manager = mPBManager;
        if (manager == null) {
            return;
        }
        manager.openSound();
    }

    public synchronized void closeSound() {
        final EZRemotePlayBackManager manager = mPBManager;
        if (manager == null) {
            return;
        }
        manager.closeSound();
    }

    /**
     * Returns the picture bytes from the manager. On an InnerException or PlaySDKException it
     * returns null.
     */
    public synchronized byte[] capturePictureData() {
        final EZRemotePlayBackManager manager = mPBManager;
        try {
            return manager.capturePicture();
        } catch (InnerException e) {
            e.printStackTrace();
        } catch (PlaySDKException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when no manager has been set.
     */
    public synchronized Calendar getOSDTime() {
        final EZRemotePlayBackManager manager = mPBManager;
        if (manager != null) {
            return manager.getOSDTime();
        }
        return null;
    }

    /**
     * Does nothing without a manager. Exceptions from the manager propagate to the caller.
     */
    public synchronized void setDisplayRegion(boolean enable, CustomRect region, CustomRect originalRect) throws PlaySDKException, InnerException {
        if (mPBManager != null) {
            mPBManager.setDisplayRegion(enable, region, originalRect);
        }
    }

    /**
     * Restarts playback at the given time by stopping and starting again, and only while the
     * controller is in state 4. It returns false only when no file is set. Otherwise it returns
     * true, even when the state was wrong and nothing was queued.
     */
    public synchronized boolean seekPlayback(Calendar calendar) {
        Calendar paramStartCal, paramEndCal;
        if (mCloudFile != null) {
            paramStartCal = Utils.convert14Calender(mCloudFile.getStartTime());
            paramEndCal = Utils.convert14Calender(mCloudFile.getStopTime());
        } else if (mRemoteFileInfo != null) {
            paramStartCal = mRemoteFileInfo.getStartTime();
            paramEndCal = mRemoteFileInfo.getStopTime();
        } else {
            LogUtil.i(TAG, "seekPlayback, no play files, return:");
            return false;
        }

        // A seek time outside the open interval between the file's start and stop is logged, and
        // the seek still goes ahead.
        if (calendar.compareTo(paramStartCal) <= 0 || calendar.compareTo(paramEndCal) >= 0) {
            LogUtil.i(TAG, "seekPlayback, wrong seek pos: start:" + paramStartCal.getTime() + " end:" + paramEndCal.getTime() + " seek:"
                    + calendar.getTime() + " .this:" + this);
        }
        LogUtil.i(TAG, "seekPlayback. : seekTime:" + calendar);
        final EZRemotePlayBackManager manager = mPBManager;
        if (mPlayStateController.getState() == 4) {
            LogUtil.i(TAG, "seekPlayback, now is playing, stop it first .this:" + this);
            Runnable mStopPlayThread = new Runnable() {
                @Override
                public void run() {
                    // Holding the manager's lock keeps the stop and the restart together against
                    // other code that locks the manager. The nested start also takes this helper's
                    // lock.
                    synchronized (manager) {
                        LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, begin stop this:" + EZRemotePlayBackHelper.this);
                        manager.setCurrentState(PlayState.EXIT_STAGE);
                        manager.stopAllPlay();
                        LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, stop all succeed this:" + EZRemotePlayBackHelper.this);
                        manager.setCurrentState(PlayState.STOP_STAGE);

                        if (mCloudFile != null) {// 云视频回放
                            LogUtil.i(TAG, "seekPlayback, after stop, start cloud play .this:" + this);
                            // Turns the seek time into the same 14-digit form used by cloud files,
                            // so the restart converts it back with convert14Calender.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                            String newStartTime = sdf.format(calendar.getTime());
                            mCloudFile.setStartTime(newStartTime);
                            // A null password makes verifyPassword fall back to the stored
                            // password, so a seek on an encrypted file needs no new input.
                            startRemotePlayBackTask(mCloudFile, mCalendar, null);
                        } else if (mRemoteFileInfo != null) {
                            LogUtil.i(TAG, "seekPlayback, after stop, start device play .this:" + this);
                            mRemoteFileInfo.setStartTime(calendar);
                            startRemotePlayBackTask(mRemoteFileInfo, mCalendar, null);
                        }
                    }
                }

            };
            LogUtil.infoLog(TAG, "mStopPlayThread executorService.submit ret:" + mExecutorService.submit(mStopPlayThread));
        } else {
            LogUtil.i(TAG, "seekPlayback. wrong state:" + mPlayStateController.getStateString());
        }

        return true;
    }

    /**
     * Handles a cancelled password dialog. It returns at once if the dialog was already handled.
     * It resolves the camera and its device, sending 206 with 400002 when either lookup fails.
     * When both are found, it stores the camera info on the manager and sends 206 with 400011.
     */
    private void checkCameraById(EZRemotePlayBackManager manager, String cameraId) {

        if (mPasswordDialog == null) {
            return;
        }

        dismissDialog(mPasswordDialog);
        mPasswordDialog = null;

        // An empty ID after conversion is treated like an unknown camera.
        String sdkCameraId = Utils.getCameraId(cameraId);
        if (TextUtils.isEmpty(sdkCameraId)) {
            sendMessage(manager.getHandler(), 206, 400002);
            return;
        }

        CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(sdkCameraId);
        if (cameraInfoEx == null) {
            sendMessage(manager.getHandler(), 206, 400002);
            return;
        }
        manager.setCameraInoEx(cameraInfoEx);

        DeviceManager dm = DeviceManager.getInstance();
        DeviceInfoEx mDeviceInfoEx = null;
        try {
            // A lookup failure is only printed, and then it falls into the null check below.
            mDeviceInfoEx = dm.getDeviceInfoExById(cameraInfoEx.getDeviceID());
        } catch (InnerException e) {
            e.printStackTrace();
        }
        if (mDeviceInfoEx == null) {
            sendMessage(manager.getHandler(), 206, 400002);
            return;
        }
        sendMessage(manager.getHandler(), 206, 400011);
    }

    /**
     * Stores timing for the finished start according to the playback type. Types 1, 2, 4 and 5
     * only stamp the request time. Type 3 copies entries 2, 3 and 5 of the RTSP timing array.
     * Other types store nothing.
     */
    private void recordPlayTimes(EZRemotePlayBackManager manager) {
        EZRemotePlayBack playBack = manager.getPlayBack();
        PlayTimeInfo playTimeInfo = playBack.getPlayTimeInfo();
        switch (playBack.getPlayBackType()) {
        case 1:
        case 2:
        case 4:
        case 5:
            playTimeInfo.setRequestTime();
            break;
        case 3:
            long[] rtspTimes = playBack.getRtspTimes();
            playTimeInfo.setDescribeTime(rtspTimes[2]);// 描述请求的时间
            playTimeInfo.setSetupTime(rtspTimes[3]);// init stream时间
            playTimeInfo.setPlayTime(rtspTimes[5]);// set play
            break;
        default:
            break;
        }
    }

    /**
     * Sends a message with the int argument, or does nothing when the handler is null.
     */
    private void sendMessage(Handler handler, int what, int arg1) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }
    }

    /**
     * Same as sendMessage, but the payload goes in obj.
     */
    private void sendMessageObject(Handler handler, int what, Object obj) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * Dismisses only a dialog that is showing. Exceptions from dismiss are swallowed, so cleanup
     * never throws.
     */
    private void dismissDialog(final AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void selectOk() {
    }

    /**
     * Reports 206 with 4 while the handler is still set, then stops playback, which clears the
     * handler.
     */
    @Override
    public void selectCancel() {
        sendMessage(mPBManager.getHandler(), 206, 4);
        stopRemotePlayBackTask();
    }

    /**
     * The manager moves through these stages. It is in PLAY_STAGE while a start runs and
     * PLAYING_STAGE once the stream starts. PAUSED_STAGE follows a pause, EXIT_STAGE lasts while
     * stopAllPlay runs, and STOP_STAGE follows a stop, an abort or a failed start.
     */
    public enum PlayState {
        PLAY_STAGE,
        PLAYING_STAGE, STOP_STAGE, PAUSED_STAGE, EXIT_STAGE,
    }

}
