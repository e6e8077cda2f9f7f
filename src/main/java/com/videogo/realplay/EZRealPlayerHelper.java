/*
 * Runs one camera's live view, recording, voice talk and demo-stream playback, handing slow work
 * to a thread pool and reporting results to Android Handlers as Message codes. The constructor
 * picks the path from the play type: 0 builds an EZRealPlayerManager, 2 builds an
 * EZDemoRealPlayer, and any other value builds neither. Start and stop tasks coordinate through
 * PlayStage values and a stop flag held by the manager, player or voice-talk manager. A start runs
 * only when the stage is neither PLAY_STAGE nor PLAYING_STAGE. A stop waits out PLAY_STAGE, then
 * moves through EXIT_STAGE to STOP_STAGE. For encrypted devices, live view first checks a password
 * and falls back to an input dialog whose OK button calls startRealPlayTask again.
 */
package com.videogo.realplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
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
import com.videogo.demo.EZDemoRealPlayer;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZMediaPlayer;
import com.videogo.openapi.EZPlayDataConsumer;
import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.RestfulUtils;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;
import com.videogo.voicetalk.EZVoiceTalkManager;
import com.videogo.widget.CustomRect;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Once shutDownExecutorService has run, this helper cannot start any more tasks: executorService
 * is final, and a shut-down ExecutorService rejects new submissions with
 * RejectedExecutionException.
 */
public class EZRealPlayerHelper {
    private static final String TAG = "EZRealPlayerHelper";
    /**
     * A single-thread executor created here and replaced by shutDownCmdExecutorService. The field
     * is therefore non-null after construction and after each shutdown call.
     */
    private ExecutorService cmdExecutorService = null;
    private LocalInfo localInfo = null;
    private String filePath = null;
    /**
     * Tracks the one password dialog that may be open. Every path that dismisses it also sets this
     * field to null. applyCameraInfo and cancelPasswordDialog treat null as "nothing pending", so
     * each of them acts at most once per dialog.
     */
    private AlertDialog passwordDialog = null;
    private EZMediaCommunicator mCommunicator = null;
    private EZMediaPlayer.MediaPlayStateController stageControl = null;
    private Handler mHandler = null;
    private EZMediaPlayer mediaPlayer = null;
    private EZDataConsumer realPlayDataConsumer = null;
    private Context mContext = null;
    private CameraInfoEx mCameraInfoEx;
    private EZRealPlayerManager realPlayManager = null;
    private EZDemoRealPlayer demoRealPlayer = null;
    /**
     * A fixed pool of CPU_NUMS * POOL_SIZE threads shared by all start, stop, record and
     * voice-talk tasks. Tasks can run at the same time on different threads, so a stop task may
     * run while a start task is still connecting. That is why the stop tasks poll the stage
     * instead of assuming it is settled.
     */
    private final ExecutorService executorService;
    private EZMPParameter mMPParameters;
    // 限制options
    private EZLimitStreamController.LimitStreamOps limitStreamOps;
    private DeviceInfoEx deviceInfoEx;

    /**
     * Lifecycle shared by live view, demo play and voice talk. A start moves the stage to
     * PLAY_STAGE and, on success, to PLAYING_STAGE. A stop sets EXIT_STAGE while tearing down and
     * STOP_STAGE when done. A start that fails or is cancelled goes straight back to STOP_STAGE.
     */
    public enum PlayStage {
        PLAY_STAGE,
        PLAYING_STAGE,
        STOP_STAGE,
        EXIT_STAGE
    }

    /**
     * Stores the collaborators and creates both executors. Only play types 0 and 2 build a
     * playback object. Methods that use realPlayManager or demoRealPlayer expect the matching
     * type. Handlers reach the manager, demo player and consumer only through setHandler.
     */
    public EZRealPlayerHelper(Application application, Context context, EZMPParameter mpParameter,
                              EZMediaPlayer.MediaPlayStateController stageControl, EZMediaPlayer mediaPlayer, EZDataConsumer realPlayDataConsumer,
                              DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx, Handler handler, EZPlayerConfiguration playerConfiguration) {
        this.mContext = context;
        this.mMPParameters = mpParameter;
        this.mCommunicator = this.mMPParameters.mEZCommunicator;
        this.stageControl = stageControl;
        this.mediaPlayer = mediaPlayer;
        this.realPlayDataConsumer = realPlayDataConsumer;
        this.mCameraInfoEx = cameraInfoEx;
        this.deviceInfoEx = deviceInfoEx;
        localInfo = LocalInfo.getInstance();
        executorService = Executors.newFixedThreadPool(Constant.CPU_NUMS * Constant.POOL_SIZE);
        this.filePath = localInfo.getFilePath();
        cmdExecutorService = Executors.newSingleThreadExecutor();
        // Callbacks handed to the real-play manager. Choosing OK does nothing here. Choosing
        // cancel reports a failure and then stops live view.
        limitStreamOps = new EZLimitStreamController.LimitStreamOps() {
            public void selectOk() {
            }

            // 取消看
            public void selectCancel() {
                // Uses the int-int overload: what 103, arg1 349999, arg2 4. The failure message is
                // queued before stopRealPlayTask clears the manager's handler, so it is still
                // delivered.
                sendMessage(realPlayManager.getHandler(), 103, 349999, 4);
                stopRealPlayTask();
            }
        };
        // Play type 0 wires the manager to the same camera, device, consumer and parameters this
        // helper holds. Play type 2 gives the demo player the consumer it draws into.
        if (mpParameter.mPlayType == 0) {
            realPlayManager = new EZRealPlayerManager(mContext, playerConfiguration, limitStreamOps);
            realPlayManager.setCameraInfo(mCameraInfoEx).setDeviceInfoEx(this.deviceInfoEx).setRealPlayDataConsumer(realPlayDataConsumer)
                    .setMPParameters(mMPParameters);
        } else if (mpParameter.mPlayType == 2) {
            demoRealPlayer = new EZDemoRealPlayer(mContext);
            demoRealPlayer.setDataConsumer(realPlayDataConsumer);
        }
    }

    /**
     * Re-reads mCommunicator from the new parameters, because the password dialog takes its camera
     * ID from that communicator.
     */
    public EZRealPlayerHelper setMPParameters(EZMPParameter mpParameter) {
        this.mMPParameters = mpParameter;
        this.mCommunicator = this.mMPParameters.mEZCommunicator;
        return this;
    }

    public EZRealPlayerHelper setStageControl(EZMediaPlayer.MediaPlayStateController stageControl) {
        this.stageControl = stageControl;
        return this;
    }

    public EZRealPlayerHelper setMediaPlayer(EZMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        return this;
    }

    public EZRealPlayerHelper setRealPlayDataConsumer(EZPlayDataConsumer playDataConsumer) {
        this.realPlayDataConsumer = playDataConsumer;
        return this;
    }

    public EZRealPlayerHelper setContext(Context context) {
        this.mContext = context;
        return this;
    }

    public EZRealPlayerHelper setCameraInfoEx(CameraInfoEx cameraInfoEx) {
        this.mCameraInfoEx = cameraInfoEx;
        return this;
    }

    public EZRealPlayerHelper setDeviceInfoEx(DeviceInfoEx deviceInfoEx) {
        this.deviceInfoEx = deviceInfoEx;
        return this;
    }

    /**
     * For play type 0 the handler goes only to the manager. For type 2 it goes to both the demo
     * player and the data consumer. For any other type it is only stored here, and the record
     * tasks fall back to it when realPlayManager is null.
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
        if (mMPParameters.mPlayType == 0) {
            realPlayManager.setHandler(mHandler);
        } else if (mMPParameters.mPlayType == 2) {
            demoRealPlayer.setHandler(handler);
            realPlayDataConsumer.setHandler(handler);
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 应用 相机信息
     *
     * @param
     */
    private void applyCameraInfo(EZRealPlayerManager realPlayMgr, String verifyCode) {
        // Acts only while a password dialog is open, and closes it first. Each failure reports
        // code 103 with 400002 and stops. Success reports 103 with 400011.
        if (passwordDialog == null) {
            return;
        }
        dismissDialog(passwordDialog);
        passwordDialog = null;
        String cameraID = Utils.getCameraId(verifyCode);
        if (TextUtils.isEmpty(cameraID)) {
            // 分享的摄像头id有问题
            this.sendMessage(realPlayMgr.getHandler(), 103, 400002);
            return;
        }
        CameraInfoEx cameraInfo = CameraManager.getInstance().getAddedCameraById(cameraID);
        if (cameraInfo == null) {
            this.sendMessage(realPlayMgr.getHandler(), 103, 400002);
            return;
        }
        // The manager takes the new camera before the device check below. If the device info then
        // turns out to be null, the manager keeps this camera even though a failure is reported.
        realPlayMgr.setCameraInfo(cameraInfo);
        if (realPlayMgr.getDeviceInfoEx() == null) {
            this.sendMessage(realPlayMgr.getHandler(), 103, 400002);
            return;
        }
        this.sendMessage(realPlayMgr.getHandler(), 103, 400011);
    }

    /**
     * 取消 输入密码对话框
     *
     * @param
     */
    private void cancelPasswordDialog(EZRealPlayerManager realPlayMgr) {

        // The null guard makes the cancel button and the cancel listener report 400028 at most
        // once, even if both fire for the same dialog.
        if (passwordDialog == null) {
            return;
        }
        dismissDialog(passwordDialog);
        passwordDialog = null;
        this.sendMessage(realPlayMgr.getHandler(), 103, 400028);

    }

    /**
     * 开启实况
     *
     * @param cameraID
     */
    public synchronized void startRealPlayTask(final String cameraID) {
        // A null password makes handlePassword try the password already stored on the device info.
        startRealPlayTask(cameraID, null);
    }

    /**
     * 开启实况
     *
     * @param cameraID
     */
    public synchronized void startRealPlayTask(final String cameraID, final String psw) {
        LogUtil.i(TAG, "Enter startRealPlayTask"
                + ",  .this:" + this);
        // On a failed check, nothing is queued. With an Activity context the dialog is built on
        // the UI thread, as Android views require. Its OK button later calls the two-argument
        // overload, which checks again.
        if (!handlePassword(psw)) {
            if (mContext instanceof Activity) {
                LogUtil.i(TAG, "startRealPlayTask: " +
                        "context is instanceof Activity");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        showPasswordDialog(mContext, 0, mCommunicator.getCameraID());
                    }
                });
            } else {
                LogUtil.e(TAG, "startRealPlayTask: " +
                        "context is NOT instanceof Activity");
                // Without an Activity no dialog can be shown, so the attempt is reported as failed
                // with 400028 instead.
                sendMessage(realPlayManager.getHandler(), 103, 400028);
            }
            // handle password will start RealPlay later
            return;
        }
        LogUtil.i(TAG, "startRealPlayTask,"
                + " handle password ok. .this:" + this);
        // Runs on the shared pool and reads realPlayManager when it runs, not when it is queued.
        Runnable playTask = new Runnable() {
            public void run() {
                CameraInfoEx cameraInfoEx = mCameraInfoEx;
                if (realPlayManager == null) {
                    return;
                }
                // Ignores a second start while one is connecting or playing, so repeated calls do
                // not open duplicate streams.
                if (realPlayManager.getRealPlayStage() == PlayStage.PLAY_STAGE
                        || realPlayManager.getRealPlayStage() == PlayStage.PLAYING_STAGE) {
                    return;
                }
                // The stage is set before waiting for the surface, so a stop task queued meanwhile
                // sees PLAY_STAGE and waits for this task to finish.
                realPlayManager.setRealPlayStage(PlayStage.PLAY_STAGE);
                LogUtil.i(TAG, "startRealPlayTask,"
                        + " in thread, set play stage. .this:" + EZRealPlayerHelper.this);
                // surfaceview is not realy create after onCreate()
                while (realPlayDataConsumer.getPlaySurface() == null
                        && !realPlayManager.getStopStatus()) { // 为空且没被停止
                    LogUtil.warnLog(TAG, "waiting for surfaceview not create,status:" + realPlayManager.getStopStatus());
                    // Polls every 50 ms until the consumer has a surface or a stop is requested.
                    // The stop flag is set synchronously by stopRealPlayTask, which lets this loop
                    // end even if the surface never arrives.
                    SystemClock.sleep(50);
                }
                LogUtil.i(TAG, "startRealPlayTask,"
                        + " in thread, get surface. .this:" + EZRealPlayerHelper.this);
                try {
                    // A stop requested during the wait ends the attempt in STOP_STAGE without
                    // connecting. This return still runs the finally block, so the request time is
                    // stamped here too.
                    if (realPlayManager.getStopStatus()) {
                        realPlayManager.setRealPlayStage(PlayStage.STOP_STAGE);
                        LogUtil.infoLog(TAG,
                                "startRealPlayTask: " + String.valueOf(realPlayManager) + " Thread exist!");
                        return;
                    }
                    // Message 125 is sent before the blocking connect. The connection success
                    // message, 127, follows only after newDeviceStartPlay returns.
                    sendMessage(realPlayManager.getHandler(), 125, 0, 0);

                    realPlayManager.getRealPlayer().getPlayTimeInfo().setPlayStartTime();
                    LogUtil.infoLog(TAG,
                            "startRealPlayTask: " + String.valueOf(realPlayManager) + " start play!");
                    // Blocks until the stream is up or a BaseException is thrown. The stage stays
                    // PLAY_STAGE throughout, so a concurrent stop keeps waiting.
                    realPlayManager.newDeviceStartPlay();
                    realPlayManager.setRealPlayStage(PlayStage.PLAYING_STAGE);
                    stageControl.setState(4);
                    LogUtil.i(TAG, "startRealPlayTask,"
                            + " in thread, send MSG_REALPLAY_CONNECTION_SUCCESS(127). .this:" + EZRealPlayerHelper.this);
                    sendMessage(realPlayManager.getHandler(), 127, 0, 0);
                    LogUtil.infoLog(TAG,
                            "startRealPlayTask: " + String.valueOf(realPlayManager) + " Thread exist!");
                } catch (BaseException e) {
                    e.printStackTrace();
                    realPlayManager.setRealPlayStage(PlayStage.STOP_STAGE);
                    stageControl.setState(6);
                    sendMessage(realPlayManager.getHandler(), 103,
                            e.getErrorCode(), e.getRetryCount());
                    LogUtil.i(TAG, "startRealPlayTask,"
                            + " in thread, send MSG_REALPLAY_PLAY_FAIL(103). .this:" + EZRealPlayerHelper.this);
                } finally {
                    // Runs on success, on failure and on the early stop return, so every attempt
                    // that reaches the try block stamps a request time.
                    markRequestTime(realPlayManager);
                }
            }
        };
        Future<?> result = executorService.submit(playTask);
        LogUtil.infoLog(TAG, "startRealPlayTask executorService.submit ret:" + result);
    }

    /**
     * Returns true when the device is unencrypted or the password matches. It returns false, with
     * nothing saved, when the password is missing, empty or wrong.
     */
    private boolean handlePassword(String psw) {
        LogUtil.i(TAG, "Enter handlePassword"
                + ",  .this:" + this);
        if (deviceInfoEx.getIsEncrypt() == 1) { // 密文
            String password = psw;
            // An explicit psw, as from the dialog, takes priority. Only null falls back to the
            // stored password, so an empty psw fails without trying the stored one.
            if (psw == null) { // 先去local
                password = deviceInfoEx.getPassword();
            }
            // Compares against MD5 applied twice. For a password p, the check passes only when
            // getEncryptPwd() equals getMD5String(getMD5String(p)).
            if (password == null
                    || "".equals(password)
                    || !deviceInfoEx.getEncryptPwd().equals(
                    MD5Util.getMD5String(MD5Util.getMD5String(password)))) {// 没密码/拿到的密码不对
                LogUtil.i(TAG, "handlePassword,"
                        + " password fail, return false .this:" + this);
                return false;
            }
            // A matching password is kept on the device info and persisted, so the next start with
            // a null password passes without the dialog.
            deviceInfoEx.setPassword(password);
            DevPwdUtil.savePwd(deviceInfoEx, password); // 保存local

            LogUtil.i(TAG, "handlePassword,"
                    + " password ok, return true1 .this:" + this);
            return true;
        }
        LogUtil.i(TAG, "handlePassword, no encrypt");
        // Unencrypted devices (getIsEncrypt() != 1) always pass, whatever psw is.
        return true;
    }

    /**
     * Must run on the UI thread. startRealPlayTask ensures this through runOnUiThread. Builds the
     * layout in code: an empty title text, a password field, then an explanatory text. cameraID is
     * passed back to startRealPlayTask when OK is pressed.
     */
    private void showPasswordDialog(Context context, int style, final String cameraID) {
        LogUtil.i(TAG, "Enter showPasswordDialog"
                + ",  .this:" + this);
        // Closes any earlier dialog first, so only one is tracked in passwordDialog.
        dismissDialog(passwordDialog);
        passwordDialog = null;
        LinearLayout layout = new LinearLayout(context);
        layout.setId(1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        TextView textView = new TextView(context);
        textView.setId(2);
        LinearLayout.LayoutParams pmhorizontal = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pmhorizontal.gravity = Gravity.CENTER_HORIZONTAL;
        pmhorizontal.leftMargin = Utils.dip2px(context, 10);
        pmhorizontal.rightMargin = Utils.dip2px(context, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.rgb(0, 0, 0));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layout.addView(textView, pmhorizontal);
        final EditText passwordInput = new EditText(context);
        // Input longer than 16 characters is cut off by the length filter.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        LinearLayout.LayoutParams paramInput = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramInput.leftMargin = Utils.dip2px(context, 10);
        paramInput.rightMargin = Utils.dip2px(context, 10);
        passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        passwordInput.setSingleLine(true);
        // The password variation of the input type masks the typed characters.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordInput, paramInput);
        TextView passinfoText = new TextView(context);
        passinfoText.setId(4);
        LinearLayout.LayoutParams pmhorizontal2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pmhorizontal2.gravity = Gravity.CENTER_HORIZONTAL;
        pmhorizontal2.leftMargin = Utils.dip2px(context, 10);
        pmhorizontal2.rightMargin = Utils.dip2px(context, 10);
        passinfoText.setGravity(Gravity.CENTER);
        passinfoText.setTextColor(Color.rgb(0, 0, 0));
        passinfoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layout.addView(passinfoText, pmhorizontal2);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        textView.setText("");
        passinfoText.setText("您的视频已加密，请输入密码进行查看，初始密码" + "为机身标签上的验证码，如果没有验证" + "码，请输入ABCDEF（密码区分大小写）");
        builder.setTitle("请输入设备验证码");
        builder.setView(layout);
        // The button labelled with the system cancel text takes the same path as the cancel
        // listener below.
        builder.setPositiveButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        cancelPasswordDialog(realPlayManager);
                    }
                });
        // Covers cancelling the dialog without a button, such as with the back key, so every way
        // of dismissing the dialog reports a result.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {

                cancelPasswordDialog(realPlayManager);

            }
        });

        // The button labelled with the system OK text reads the input and either retries live view
        // or reports failure 400028.
        builder.setNegativeButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog(passwordDialog);
                        passwordDialog = null;
                        String password = passwordInput.getText().toString();

                        // An empty entry reports failure 400028 instead of retrying. A non-empty
                        // entry is checked again by handlePassword. If it is wrong, the dialog
                        // opens again.
                        if (!TextUtils.isEmpty(password)) {
                            LogUtil.i(TAG, "showPasswordDialog,"
                                    + " get right password, startPlay again .this:" + EZRealPlayerHelper.this);
                            startRealPlayTask(cameraID, password);
                        } else {
                            LogUtil.i(TAG, "showPasswordDialog,"
                                    + " send MSG_REALPLAY_PLAY_FAIL(103) .this:" + EZRealPlayerHelper.this);
                            sendMessage(realPlayManager.getHandler(),
                                    103, 400028);
                        }
                    }
                });
        passwordDialog = builder.create();
        Window window = passwordDialog.getWindow();
        // Keeps the keyboard hidden when the dialog opens and resizes the window when the keyboard
        // appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // A style of 0 keeps the default window type. Any other value is used as the window type.
        if (style != 0) {
            passwordDialog.getWindow().setType(style);
        }
        LogUtil.i(TAG, "showPasswordDialog,"
                + " dialog begin shows .this:" + this);
        passwordDialog.show();
    }

    /**
     * Returns null when there is no consumer. Otherwise it returns whatever the consumer captures.
     */
    public synchronized byte[] capturePictureData() {
        if (realPlayDataConsumer == null) {
            return null;
        }
        byte[] ret = realPlayDataConsumer.capturePictureData();

        return ret;
    }

    // get osd time
    public synchronized Calendar getOSDTime() {
        if (realPlayDataConsumer == null) {
            return null;
        }
        return realPlayDataConsumer.getOSDTime();
    }

    /**
     * open sound
     */
    public synchronized boolean openSound() {
        // Returns false only when there is no consumer. Otherwise it passes on the consumer's own
        // result.
        if (realPlayDataConsumer == null) {
            return false;
        }
        return realPlayDataConsumer.openSound();
    }

    /**
     * Returns true whenever a consumer exists, because the consumer's close call gives no result.
     */
    public synchronized boolean closeSound() {
        if (realPlayDataConsumer == null) {
            return false;
        }
        realPlayDataConsumer.closeSound();
        return true;
    }

    /**
     * start record
     *
     * @param res
     * @param cacheSize
     */
    public synchronized void startRecordTask(final Resources res, final int cacheSize,
                                             final StreamConvertCB.OutputDataCB outputDataCB) {
        // Starts recording on the pool. An empty file name is passed together with outputDataCB,
        // so recorded data goes to the callback. Message 107 follows with an empty string as obj.
        Runnable recordTask = new Runnable() {
            public void run() {
                LogUtil.infoLog(TAG,
                        "startRecordTask: " + String.valueOf(realPlayManager) + " Thread start!");
                realPlayDataConsumer.startRecord("", outputDataCB);
                stageControl.setIsRecording(true);
                // Play type 0 reports to the manager's handler. Without a manager, as in play type
                // 2, it reports to the handler stored by setHandler. sendMessage drops the message
                // if that handler is null.
                sendMessage(realPlayManager != null ? realPlayManager.getHandler() : mHandler, 107, 0, "");
                LogUtil.infoLog(TAG,
                        "startRecordTask: " + String.valueOf(realPlayManager) + " Thread exist!");
            }
        };
        Future<?> result = executorService.submit(recordTask);
        LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + result);
    }

    /**
     * start record
     *
     * @param res
     * @param fileName 文件地址
     */
    public synchronized void startRecordTask(final Resources res, final int cacheSize,
                                             final String fileName) {
        Runnable recordTask = new Runnable() {
            public void run() {
                LogUtil.infoLog(TAG,
                        "startRecordTask: " + String.valueOf(realPlayManager) + " Thread start!");
                // The same flow as the callback overload, but it records to fileName with a null
                // callback.
                realPlayDataConsumer.startRecord(fileName, null);
                stageControl.setIsRecording(true);
                sendMessage(realPlayManager != null ? realPlayManager.getHandler() : mHandler, 107, 0, "");
                LogUtil.infoLog(TAG,
                        "startRecordTask: " + String.valueOf(realPlayManager) + " Thread exist!");
            }
        };
        Future<?> result = executorService.submit(recordTask);
        LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + result);
    }

    /**
     * 停止录像试
     */
    public synchronized void stopRecordTask() {

        // Runs on the calling thread rather than the pool. A record task still queued could
        // therefore start after this call returns.
        realPlayDataConsumer.stopRecord();
        stageControl.setIsRecording(false);
    }

    //==========================数字放大=====================================================
    public synchronized void setDisplayRegion(boolean enabled, CustomRect oRect, CustomRect realRect) throws PlaySDKException, InnerException {
        // Passes the digital-zoom region straight to the consumer. It does nothing when there is
        // no consumer.
        if (realPlayDataConsumer == null) {
            return;
        }
        realPlayDataConsumer.setDisplayRegion(enabled, oRect, realRect);
    }
    //==========================数字放大=====================================================

    private void markRequestTime(EZRealPlayerManager realPlayMgr) {
        // Stamps the request time on the manager's player timing. It is called from the start
        // task's finally block.
        realPlayMgr.getRealPlayer().getPlayTimeInfo().setRequestTime();

    }

    /**
     * 停止实况
     */
    public synchronized void stopRealPlayTask() {
        LogUtil.i(TAG, " stopRealPlayTask"
                + ",  .this:" + this);
        // The manager's handler is cleared and its stop flag set on the caller's thread, before
        // the task is queued. This ends a start task's surface wait at once, and later status
        // messages to the manager are dropped.
        if (realPlayManager != null) {
            realPlayManager.setHandler(null);
            realPlayManager.setStopStatus(true);
        }
        Runnable stopTask = new Runnable() {
            public void run() {
                if (realPlayManager == null)
                    return;
                LogUtil.i(TAG, " stopRealPlayTask, in thread"
                        + " .this:" + EZRealPlayerHelper.this);
                // A start still connecting is given time to finish: the loop checks every 500 ms
                // until the stage leaves PLAY_STAGE. It ends when the start reaches PLAYING_STAGE
                // or STOP_STAGE.
                if (realPlayManager
                        .getRealPlayStage() == PlayStage.PLAY_STAGE) { // 状态：开始查看

                    while (realPlayManager
                            .getRealPlayStage() == PlayStage.PLAY_STAGE) { // 已经开始但没有查看成功
                        LogUtil.i(TAG, " stopRealPlayTask, in thread, waiting"
                                + " .this:" + EZRealPlayerHelper.this);
                        try {
                            Thread.sleep(500); // 等待成功！
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // EXIT_STAGE means another stop task is already tearing down, so this one returns.
                // Otherwise EXIT_STAGE is set before teardown, so later stop tasks return here.
                if (realPlayManager
                        .getRealPlayStage() == PlayStage.EXIT_STAGE) {
                    LogUtil.infoLog(TAG,
                            "stopRealPlayTask: " + String.valueOf(realPlayManager) + " Thread exist!");
                    return;
                }
                // now, stop!
                realPlayManager.setRealPlayStage(PlayStage.EXIT_STAGE);
                LogUtil.i(TAG, " stopRealPlayTask,"
                        + " in thread, stop all! .this:" + EZRealPlayerHelper.this);
                try {
                    LogUtil.i(TAG, " stopRealPlayTask,"
                            + " in thread, stopAllRealPlay .this:" + EZRealPlayerHelper.this);
                    // The manager's streams are stopped first. The consumer is stopped only when
                    // it is an EZPlayDataConsumer.
                    realPlayManager.stopAllRealPlay();
                    if (realPlayDataConsumer != null
                            && realPlayDataConsumer instanceof EZPlayDataConsumer) {
                        EZPlayDataConsumer playDataConsumer = (EZPlayDataConsumer) realPlayDataConsumer;
                        playDataConsumer.newDeviceStopPlay();
                        playDataConsumer.stopPlayByStreamClient();
                        stageControl.setState(6);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                realPlayManager.setRealPlayStage(PlayStage.STOP_STAGE);
                stageControl.setState(6);
                // The manager's handler was set to null when this stop was requested. This message
                // is delivered only if setHandler has given it a handler since then.
                sendMessage(realPlayManager.getHandler(), 133, 0, 0);
                LogUtil.i(TAG, " stopRealPlayTask,"
                        + " in thread, exit. send MSG_REALPLAY_STOP_SUCCESS"
                        + " .this:" + EZRealPlayerHelper.this);
            }
        };

        Future<?> result = executorService.submit(stopTask);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + result);
    }

    /**
     * Queued form of setVideoModeNew. The outcome goes to the given handler as 105 on success or
     * 106 with the error code.
     */
    private void setVideoModeTask(final Handler handler, final int modeType) {
        Runnable voiceModeTask = new Runnable() {
            public void run() {
                LogUtil.infoLog(TAG,
                        "setVedioModeTask: " + String.valueOf(realPlayManager) + " Thread start!");
                CameraInfoEx cameraInfoEx = realPlayManager.getCameraInfoEx();
                try {
                    // The remote call is made only when the level changes. The cached level is
                    // updated only after that call succeeds, so a failure leaves the local value
                    // unchanged.
                    if (modeType != cameraInfoEx.getVideoLevel()) {
                        setVideoLevelRemote(cameraInfoEx, modeType);
                        cameraInfoEx.setVideoLevel(modeType);
                    }
                    // 105 is also sent when the level was already equal and no remote call was
                    // made.
                    sendMessage(handler, 105, 0);
                } catch (BaseException e) {
                    sendMessage(handler, 106, e.getErrorCode());
                }
                LogUtil.infoLog(TAG,
                        "setVedioModeTask: " + String.valueOf(realPlayManager) + " Thread exist!");
            }
        };
        Future<?> result = executorService.submit(voiceModeTask); // 设置视频质量任务
        LogUtil.infoLog(TAG, "executorService.submit ret:" + result);
    }

    // 设置摄像 头视频 质量
    private void setVideoLevelRemote(CameraInfoEx cameraInfo, int videoLevel) throws BaseException {
        // Identifies the channel by camera ID, device ID and channel number, and throws
        // BaseException when the request fails.
        OblatixAPI.getInstance().setDeviceVideoLevel(cameraInfo.getCameraID(),
                cameraInfo.getDeviceID(),
                cameraInfo.getChannelNo(), videoLevel);
    }

    /**
     * Runs on the calling thread and throws any BaseException to the caller. It needs
     * realPlayManager, so it applies to play type 0.
     */
    public synchronized void setVideoModeNew(Handler handler, int modeType) throws BaseException {
        LogUtil.infoLog(TAG, "Enter setVideoModeTaskNew"
                + ": mRealPlayMgr:" + realPlayManager);
        CameraInfoEx cameraInfoEx = realPlayManager.getCameraInfoEx();

        if (modeType != cameraInfoEx.getVideoLevel()) {
            setVideoLevelRemote(cameraInfoEx, modeType);
            cameraInfoEx.setVideoLevel(modeType);
        }

        LogUtil.infoLog(TAG, "setVedioModeTask: mRealPlayMgr:" + realPlayManager);
    }

    public synchronized void startVoiceTalkTask(final EZVoiceTalkManager voiceTalkManager,
                                                final String cameraId, final int deviceType) {
        // Guards against duplicate starts with the voice-talk manager's own stage and stop flag,
        // just as live view does.
        Runnable startVoiceTalkTask = new Runnable() {
            public void run() {
                LogUtil.i(TAG, "Enter startVoiceTalkTask thread"
                        + ",  .this:" + EZRealPlayerHelper.this);
                if (voiceTalkManager == null)
                    return;
                if (voiceTalkManager
                        .getVoiceTalkStage() == PlayStage.PLAY_STAGE
                        || voiceTalkManager
                        .getVoiceTalkStage() == PlayStage.PLAYING_STAGE)
                    return;
                voiceTalkManager.setVoiceTalkStage(PlayStage.PLAY_STAGE);
                LogUtil.infoLog(TAG,
                        "startVoiceTalkTask: " + String.valueOf(voiceTalkManager) + " Thread start!");
                // A stop requested before the task ran ends it in STOP_STAGE without looking up
                // the camera.
                if (voiceTalkManager.getStopStatus()) {
                    voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG,
                            "startVoiceTalkTask: " + String.valueOf(voiceTalkManager) + " Thread exist!");
                    return;
                }
                CameraInfoEx cameraInfo = CameraManager.getInstance().getAddedCameraById(cameraId);
                // The voice-talk manager takes the camera, possibly null, before the check below.
                // Its device info is read after this call, once the camera has been applied.
                voiceTalkManager.setCameraInfo(cameraInfo, deviceType);
                DeviceInfoEx deviceInfo = voiceTalkManager.getDeviceInfoEx();
                // A missing camera or device reports 114 with 0 and returns to STOP_STAGE.
                if (cameraInfo == null || deviceInfo == null) {
                    voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                    LogUtil.i(TAG, "Enter startVoiceTalkTask thread,"
                            + " send MSG_REALPLAY_VOICETALK_FAIL(114) .this:" + EZRealPlayerHelper.this);
                    sendMessage(voiceTalkManager.getHandler(), 114, 0);
                    return;
                }
                // The start time is stamped before the blocking startVoiceTalk, so the recorded
                // time includes the connection setup.
                voiceTalkManager.getPlayTimeInfo().setPlayStartTime();
                try {
                    voiceTalkManager.startVoiceTalk();
                    voiceTalkManager.setVoiceTalkStage(PlayStage.PLAYING_STAGE);
                    stageControl.setIsTalking(true);
                    LogUtil.i(TAG, "Enter startVoiceTalkTask thread,"
                            + " send MSG_REALPLAY_VOICETALK_SUCCESS(113) .this:" + EZRealPlayerHelper.this);
                    sendMessage(voiceTalkManager.getHandler(), 113, 0);
                } catch (BaseException e) {
                    voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                    LogUtil.i(TAG, "Enter startVoiceTalkTask thread,"
                            + " failed. send MSG_REALPLAY_VOICETALK_FAIL(114) .this:" + EZRealPlayerHelper.this);
                    // The error message is a String, so it goes through the Object overload: arg1
                    // is the error code and obj is the text.
                    sendMessage(voiceTalkManager.getHandler(), 114, e.getErrorCode(), e.getMessage());
                }
            }
        };
        Future<?> result = executorService.submit(startVoiceTalkTask); // 设置语音对讲任务
        LogUtil.infoLog(TAG, "startVoiceTalkTask executorService.submit ret:" + result);
    }

    public synchronized void stopVoiceTalkTask(final EZVoiceTalkManager voiceTalkManager) {
        LogUtil.i(TAG, "Enter stopVoiceTalkTask"
                + ",  .this:" + this);
        // The stop flag and talk status change on the caller's thread, before queueing, so a start
        // task still queued sees the stop flag when it runs.
        if (voiceTalkManager != null) {
            voiceTalkManager.setStopStatus(true);
            voiceTalkManager.setVoiceTalkStatus(false);
        }
        Runnable stopVoiceTalkTask = new Runnable() {

            public void run() {
                if (voiceTalkManager == null)
                    return;
                LogUtil.infoLog(TAG,
                        "stopVoiceTalkTask: " + String.valueOf(voiceTalkManager) + " Thread start!");

                // Checks every 500 ms until a connecting start has finished.
                while (voiceTalkManager
                        .getVoiceTalkStage() == PlayStage.PLAY_STAGE) {
                    LogUtil.infoLog(TAG,
                            "stopVoiceTalkTask: " + String.valueOf(voiceTalkManager) + " waiting");
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // EXIT_STAGE means another stop is in progress, so this one returns.
                if (voiceTalkManager.getVoiceTalkStage() == PlayStage.EXIT_STAGE) {
                    LogUtil.infoLog(TAG,
                            "stopVoiceTalkTask: alreadly stop" + String.valueOf(voiceTalkManager) + " Thread exist!");
                    return;
                }
                voiceTalkManager.setVoiceTalkStage(PlayStage.EXIT_STAGE);
                try {
                    LogUtil.i(TAG, "stopVoiceTalkTask thread,"
                            + " begin stop .this:" + EZRealPlayerHelper.this);
                    // Teardown exceptions are swallowed, so STOP_STAGE and message 115 always
                    // follow.
                    voiceTalkManager.stopAllTalk();
                    stageControl.setIsTalking(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                sendMessage(voiceTalkManager.getHandler(), 115, 0);
                LogUtil.infoLog(TAG,
                        "stopVoiceTalkTask: " + String.valueOf(voiceTalkManager) + " Thread exist!");
            }

        };
        Future<?> result = executorService.submit(stopVoiceTalkTask); // 停止语音对讲任务
        LogUtil.infoLog(TAG, "stopVoiceTalkTask executorService.submit ret:" + result);
    }

    /**
     * Not synchronized, unlike the live-view start. Duplicate starts are held off only by the
     * stage check inside the task.
     */
    public void startDemoRealPlayTask(final String selectedSiteURL) {
        // The player is read once into a final local, so the task keeps this player even if the
        // field changes before it runs.
        final EZDemoRealPlayer player = demoRealPlayer;
        Runnable playTask = new Runnable() {
            public void run() {
                if (player == null) {
                    return;
                }
                if (player.getRealPlayStage() == PlayStage.PLAY_STAGE
                        || player.getRealPlayStage() == PlayStage.PLAYING_STAGE) {
                    return;
                }
                player.setRealPlayStage(PlayStage.PLAY_STAGE);
                LogUtil.infoLog(TAG,
                        "startDemoRealPlayTask: " + String.valueOf(player) + " Thread start!");

                if (player.getStopStatus()) {
                    player.setRealPlayStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG,
                            "startDemoRealPlayTask: " + String.valueOf(player) + " stop stage 1 Thread exist!");
                    return;
                }

                int soundStatus = 0;
                try {
                    // The sound status is fetched over REST before waiting for the surface. If the
                    // request fails, soundStatus stays 0 and playback still continues.
                    soundStatus = queryOpenSound(selectedSiteURL);
                    player.setSoundStatus(soundStatus);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                // 检查surface是否创建完毕
                while (realPlayDataConsumer.getPlaySurface() == null && !player.getStopStatus()) {
                    LogUtil.warnLog(TAG, "watting for surfaceview not create,status:" + player.getStopStatus());
                    SystemClock.sleep(50);
                }

                // This second stop check catches a stop requested during the sound query or the
                // surface wait.
                if (player.getStopStatus()) {
                    player.setRealPlayStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG,
                            "startDemoRealPlayTask: " + String.valueOf(player) + " stop stage 2 Thread exist!");
                    return;
                }

                // Message 125 carries the fetched sound status in arg1.
                sendMessage(player.getHandler(), 125, soundStatus, 0);
                player.getPlayTimeInfo().setPlayStartTime();
                LogUtil.infoLog(TAG,
                        "startDemoRealPlayTask: " + String.valueOf(player) + " start play!");
                try {
                    // Blocks while connecting. The stage stays PLAY_STAGE, so a concurrent demo
                    // stop waits.
                    player.startPlay(selectedSiteURL);
                    player.setRealPlayStage(PlayStage.PLAYING_STAGE);
                    stageControl.setState(4);
                    sendMessage(player.getHandler(), 127, 0,
                            0);
                    LogUtil.infoLog(TAG,
                            "startDemoRealPlayTask: " + String.valueOf(player) + " Thread exist success!");
                } catch (RtspClientException e) {
                    e.printStackTrace();
                    player.setRealPlayStage(PlayStage.STOP_STAGE);
                    stageControl.setState(6);
                    sendMessage(player.getHandler(),
                            103, e.getErrorCode(), e.getRetryCount());
                    LogUtil.infoLog(TAG,
                            "startDemoRealPlayTask: " + String.valueOf(player) + " Thread exist with exception!");
                } finally {
                    // Runs on success and failure alike. Entries 2, 3 and 5 of the player's timing
                    // array are copied into the describe, setup and play times.
                    PlayTimeInfo timeInfo = player.getPlayTimeInfo();
                    long[] rtspTimes = player.getRtspTimes();
                    timeInfo.setDescribeTime(rtspTimes[2]);
                    timeInfo.setSetupTime(rtspTimes[3]);
                    timeInfo.setPlayTime(rtspTimes[5]);
                }
            }
        };
        Future<?> result = executorService.submit(playTask);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + result);
    }

    /**
     * The surface, stop flag and handler are cleared before queueing. Clearing the surface and
     * setting the flag lets a start task's surface wait end. Status messages are then dropped
     * unless a handler is set again.
     */
    public void stopDemoRealPlayTask() {
        final EZDemoRealPlayer player = demoRealPlayer;
        if (player != null) {
            player.setPlaySurface(null);
            player.setStopStatus(true);
            player.setHandler(null);
        }
        Runnable stopTask = new Runnable() {

            public void run() {
                if (player == null) {
                    return;
                }
                LogUtil.infoLog(TAG,
                        "stopDemoRealPlayTask: " + String.valueOf(player) + " Thread start!");

                // Checks every 500 ms until a connecting start has finished.
                while (player.getRealPlayStage() == PlayStage.PLAY_STAGE) {
                    LogUtil.infoLog(TAG,
                            "stopDemoRealPlayTask: " + String.valueOf(player) + " waiting");
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // EXIT_STAGE means teardown is already under way, so this task returns.
                if (
                        player
                                .getRealPlayStage() == PlayStage.EXIT_STAGE) {
                    LogUtil.infoLog(TAG,
                            "stopDemoRealPlayTask: " + String.valueOf(player) + " Thread exist!");
                    return;
                }
                player
                        .setRealPlayStage(PlayStage.EXIT_STAGE);
                LogUtil.infoLog(TAG,
                        "stopDemoRealPlayTask: " + String.valueOf(player) + " stop play!");
                try {
                    // stopPlay exceptions are swallowed, so the state and stage still reach their
                    // stopped values.
                    player.stopPlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stageControl.setState(6);
                player
                        .setRealPlayStage(PlayStage.STOP_STAGE);
                sendMessage(player.getHandler(), 133, 0, 0);
                LogUtil.infoLog(TAG,
                        "stopDemoRealPlayTask: " + String.valueOf(player) + " Thread exist!");
            }

        };
        Future<?> result = executorService.submit(stopTask);
        LogUtil.infoLog(TAG, "stopDemoRealPlayTask executorService.submit ret:" + result);
    }

    /**
     * shutdown() lets tasks already queued run to the end and does not wait for them. The pool
     * stays shut down for the rest of this instance's life.
     */
    public void shutDownExecutorService() {
        if ((executorService != null) && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        shutDownCmdExecutorService();
    }

    /**
     * Shuts down the current command executor, then always installs a new single-thread executor.
     */
    public void shutDownCmdExecutorService() {
        if (cmdExecutorService != null) {
            if (!cmdExecutorService.isShutdown()) {
                cmdExecutorService.shutdown();
            }
            cmdExecutorService = null;
        }
        cmdExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Posts the play URL to the isOpenSound endpoint and returns the flag from the response.
     */
    private int queryOpenSound(final String playUrl) throws BaseException {
        // The anonymous BaseInfo holds the URL in a field annotated as request parameter playUrl.
        BaseInfo baseInfo = new BaseInfo() {
            @HttpParam(name = "playUrl")
            private String mm = playUrl;
        };
        final ApiResponse response = new ApiResponse() {
            @Override
            public Object paser(String raw) throws BaseException, JSONException {
                // When paserCode accepts the response, the value is read from
                // result.data.isOpenSound. A body whose data object is {"isOpenSound":1} yields 1,
                // and optInt yields 0 when the key is absent. Otherwise paser returns null.
                if (paserCode(raw)) {
                    JSONObject jsonBody = new JSONObject(raw);
                    JSONObject result = jsonBody.getJSONObject("result");
                    JSONObject resultData = result.getJSONObject("data");
                    return resultData.optInt("isOpenSound");
                }
                return null;
            }
        };
        return (Integer) RestfulUtils.getInstance().post(baseInfo, "/api/squareDemo/isOpenSound", response);
    }

    /**
     * Each overload takes a pooled Message from Message.obtain. A null handler drops the message
     * silently, which the stop tasks rely on after clearing handlers.
     */
    public void sendMessage(Handler handler, int what, int arg1) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }
    }

    /**
     * Used when the payload is an object, such as the voice-talk error text or the empty string
     * sent after recording starts.
     */
    public void sendMessage(Handler handler, int what, int arg1, Object obj) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * Used for codes with a second int, such as the failure's error code and retry count.
     */
    public void sendMessage(Handler handler, int what, int arg1, int arg2) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            handler.sendMessage(msg);
        }
    }

    /**
     * 关闭dialog,防止activity关闭后crash
     *
     * @param dialog
     */
    private void dismissDialog(AlertDialog dialog) {
        // Only a dialog that is showing is dismissed, and any exception from dismiss is ignored.
        // Callers set their own field to null afterwards.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

}
