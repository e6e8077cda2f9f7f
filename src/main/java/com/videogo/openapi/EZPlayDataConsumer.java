package com.videogo.openapi;

import android.text.TextUtils;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.util.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The live view's data consumer: takes the stream from the device gateway (CAS) or the streaming
 * server, decodes it on a player port and, while recording, hands every byte of it to the record
 * file or callback (the stream header first). The first picture of each stream is reported with
 * message 102 (arg1 width, arg2 height).
 */
public class EZPlayDataConsumer extends EZDataConsumer {
    private static final String TAG = "EZPlayDataConsumer";

    private byte[] mStreamHeader = null;
    private OutputStream mRecordStream = null;
    private StreamConvertCB.OutputDataCB mRecordCallback = null;

    @Override
    public void onDataCallBack(int sessionHandle, int msgType, int dataType, byte[] data, int len) {
        processData(dataType, data, len);
    }

    @Override
    public void onFnPopRecvData(long clientHandle, int sessionId, int dataType, byte[] data, int len) {
        processData(dataType, data, len);
    }

    @Override
    public void onMessageCallBack(int sessionHandle, int msgType, int reserved, int errorCode, int param1,
                                  int param2) {
        LogUtil.infoLog(TAG, "onMessageCallBack msgType:" + msgType + " errorCode:" + errorCode);
    }

    /**
     * @param dataType 1 stream header (opens a new player port), 2 stream data
     */
    protected synchronized void processData(int dataType, byte[] data, int len) {
        // Null or empty buffers are dropped before any timing or player work.
        if (data == null || len <= 0) {
            return;
        }
        if (dataType == 1) {
            mPlayTimeInfo.setHeaderTime();
            // A copy of just len bytes, so later changes to data don't reach it and startRecord
            // can write it at any time.
            mStreamHeader = Arrays.copyOf(data, len);
            // Every header replaces the player port: the old one is closed before the new header
            // opens another.
            closePlayer();
            if (!openPlayer(data, len)) {
                LogUtil.errorLog(TAG, "openPlayer fail:" + (mPlaySDK.getLastError(mPlayPort) + 320000));
            }
            // The header also goes to a running record, so a record that spans a new stream
            // carries that stream's header.
            record(data, len);
        } else if (dataType == 2) {
            mPlayTimeInfo.setBodyTime();
            // Recorded before the port check, so data is still recorded when no port is open (-1).
            record(data, len);
            if (mPlayPort != -1 && !mPlaySDK.inputData(mPlayPort, data, len)) {
                LogUtil.debugLog(TAG, "inputData fail:" + (mPlaySDK.getLastError(mPlayPort) + 320000));
            }
        }
    }

    @Override
    public void onDisplay(int port, byte[] data, int dataSize, int width, int height, int timeStamp, int frameType,
                          int reserved) {
        // Only the first picture while mDisplay is false sends 102 and stamps the times.
        if (!mDisplay) {
            mDisplay = true;
            mPlayTimeInfo.setDecodeTime();
            mPlayTimeInfo.setTotalTime();
            sendMessage(102, width, height);
        }
    }

    /**
     * Not synchronized itself; every caller shown holds the lock. A callback takes precedence over
     * the file.
     */
    private void record(byte[] data, int len) {
        if (mIsRecord != 1) {
            return;
        }
        if (mRecordCallback != null) {
            mRecordCallback.onOutputData(data, len);
        } else if (mRecordStream != null) {
            try {
                mRecordStream.write(data, 0, len);
            } catch (IOException e) {
                LogUtil.errorLog(TAG, "record write fail: " + e.getMessage());
                // A failed write ends the recording; the lock already held is simply re-entered.
                stopRecord();
            }
        }
    }

    /**
     * Starts recording the stream into the callback, or into the file when no callback is given.
     *
     * @return false when already recording, no stream has come yet or the file cannot be written
     */
    @Override
    public synchronized boolean startRecord(String recordFile, StreamConvertCB.OutputDataCB outputCb) {
        // Needs a header so every record starts with one.
        if (mIsRecord == 1 || mStreamHeader == null) {
            return false;
        }
        if (outputCb == null) {
            if (TextUtils.isEmpty(recordFile)) {
                return false;
            }
            try {
                mRecordStream = new FileOutputStream(recordFile);
            } catch (IOException e) {
                LogUtil.errorLog(TAG, "record file fail: " + e.getMessage());
                return false;
            }
            mRecordFilePath = recordFile;
        }
        mRecordCallback = outputCb;
        mIsRecord = 1;
        // Written under the lock, so no stream data can reach the record before the header.
        record(mStreamHeader, mStreamHeader.length);
        return true;
    }

    /**
     * @return false when not recording
     */
    @Override
    public synchronized boolean stopRecord() {
        if (mIsRecord != 1) {
            return false;
        }
        mIsRecord = 0;
        mRecordCallback = null;
        if (mRecordStream != null) {
            try {
                mRecordStream.close();
            } catch (IOException e) {
                LogUtil.errorLog(TAG, "record close fail: " + e.getMessage());
            }
            mRecordStream = null;
        }
        return true;
    }

    /**
     * Ends the gateway side of a play: recording, sound and the player port.
     */
    public synchronized void newDeviceStopPlay() {
        // Keeps mStreamHeader, unlike stopPlayByStreamClient, so a record can start again without
        // waiting for a new header.
        stopRecord();
        closeSound();
        closePlayer();
    }

    /**
     * Ends the streaming server side of a play: the player port and the stream kept for a record.
     */
    public synchronized void stopPlayByStreamClient() {
        stopRecord();
        closePlayer();
        // Cleared so startRecord fails until the next header arrives.
        mStreamHeader = null;
        setStatus(2);
    }
}
