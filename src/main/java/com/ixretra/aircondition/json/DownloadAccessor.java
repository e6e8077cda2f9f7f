package com.ixretra.aircondition.json;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixretra.aircondition.common.BLLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a file: the body is written to the parameter's temp file and becomes its save file
 * only once complete, so a broken download never leaves a half file under the save name. Runs on
 * the calling thread; call it off the main thread. A failure goes to onException.
 */
public class DownloadAccessor {
    private static final String TAG = "DownloadAccessor";
    /**
     * In milliseconds. It limits the connect and each read, not the whole download.
     */
    private static final int TIMEOUT = 15000;

    protected Context mContext;
    /** Posts to the main thread, e.g. a toast from onException. */
    protected Handler mHandler;

    public DownloadAccessor(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /** Downloads url to parameter's save file; true when it is there. */
    public boolean execute(String url, DownloadParameter parameter) {
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection http = null;
        File tempFile = null;
        try {
            if (parameter == null || TextUtils.isEmpty(parameter.getSaveFilePath())) {
                throw new IllegalArgumentException("no file to save to");
            }
            File saveFile = new File(parameter.getSaveFilePath());
            tempFile = TextUtils.isEmpty(parameter.getTempFilePath())
                    ? new File(saveFile.getPath() + ".tmp") : new File(parameter.getTempFilePath());
            makeParent(saveFile);
            makeParent(tempFile);

            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection instanceof HttpURLConnection) {
                http = (HttpURLConnection) connection;
                // Only HTTP connections have a status; any other URL scheme is read directly.
                int code = http.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
            }
            in = connection.getInputStream();
            out = new FileOutputStream(tempFile);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Closed before the rename so that every byte is written out first. It is set to null
            // so that finally does not close it again.
            out.close();
            out = null;
            // The old save file is deleted first because File.renameTo need not replace an
            // existing file.
            if (saveFile.exists() && !saveFile.delete()) {
                throw new IOException("cannot replace " + saveFile);
            }
            if (!tempFile.renameTo(saveFile)) {
                throw new IOException("cannot move " + tempFile + " to " + saveFile);
            }
            return true;
        } catch (Exception e) {
            BLLog.e(TAG, "download of " + url + " failed: " + e);
            close(out);
            out = null;
            // The partial temp file is removed so the next attempt starts clean.
            if (tempFile != null) {
                tempFile.delete();
            }
            // Called on the download thread; UI work in it has to go through mHandler.
            onException(e);
            return false;
        } finally {
            close(out);
            close(in);
            if (http != null) {
                http.disconnect();
            }
        }
    }

    /** Told of the failure of a download; subclasses add their handling. */
    protected void onException(Exception e) {
    }

    private static void makeParent(File file) throws IOException {
        File parent = file.getParentFile();
        // mkdirs can fail when another thread has just made the folder, so isDirectory is checked
        // first.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
