package com.videogo.main;

import android.content.Context;

import com.hik.CASClient.CASClient;
import com.hik.RtspClient.RtspClient;
import com.hik.TTSClient.TTSClient;
import com.hik.streamclient.StreamClient;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;

import org.MediaPlayer.PlayM4.Player;

/**
 * The SDK's one place for shared state: it hands out the single player and client instances
 * every play uses and knows the app's Context once {@link #init} was called.
 */
public class AppManager {
    /** ISP type of the China Telecom network, the default when none is known. */
    public static final int ISP_TYPE_DIANXIN = 1;

    /**
     * Made on first getInstance, under the class lock.
     */
    private static AppManager sInstance;

    private Context mContext = null;
    private Player mPlayer = null;
    private CASClient mCASClient = null;
    private StreamClient mStreamClient = null;
    private RtspClient mRtspClient = null;
    private TTSClient mTTSClient = null;

    public static synchronized AppManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }

    /**
     * Gives the SDK the app's Context; the local settings move into its SharedPreferences.
     */
    public synchronized void init(Context context) {
        // The application Context is kept, so no Activity outlives its screen through this object;
        // the given one is used only when it has none.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // LocalInfo gets the same Context, so its settings live in the app's preferences.
        LocalInfo.getInstance().init(mContext);
    }

    /**
     * One player for the whole SDK, made on first use under this object's lock; every play shares
     * it.
     */
    public synchronized Player getPlaySDKInstance() {
        if (mPlayer == null) {
            mPlayer = new Player();
        }
        return mPlayer;
    }

    /**
     * One gateway client, made on first use and never released here.
     */
    public synchronized CASClient getCASClientSDKInstance() {
        if (mCASClient == null) {
            mCASClient = new CASClient();
        }
        return mCASClient;
    }

    public synchronized StreamClient getStreamClientSDKInstance() {
        if (mStreamClient == null) {
            mStreamClient = new StreamClient();
        }
        return mStreamClient;
    }

    public synchronized RtspClient getRtspClientSDKInstance() {
        if (mRtspClient == null) {
            mRtspClient = new RtspClient();
        }
        return mRtspClient;
    }

    public synchronized TTSClient getTTSClientSDKInstance() {
        if (mTTSClient == null) {
            mTTSClient = new TTSClient();
        }
        return mTTSClient;
    }

    /**
     * The ISP of the phone's network as the streaming servers number them. This build has no ISP
     * lookup, so the caller's default is the answer.
     */
    public int getPlayISPType(int defaultType) {
        // The default passed in is returned unchanged.
        return defaultType;
    }

    /**
     * The phone's connection kind (ConnectionDetector values), 0 before {@link #init}.
     */
    public synchronized int getNetType() {
        // Synchronized so it sees the Context init stored.
        return ConnectionDetector.getConnectionType(mContext);
    }
}
