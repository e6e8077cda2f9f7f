package com.videogo.remoteplayback;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings a search of a device found, and the flag that ends the search when the playback
 * is dropped.
 */
public class RemoteFileSearch {
    /**
     * The list itself is returned, so callers add to and read this same list.
     */
    private final List<RemoteFileInfo> mFileList = new ArrayList<RemoteFileInfo>();
    /**
     * Volatile so a flag set on one thread is seen by a search running on another. Nothing here
     * clears it.
     */
    private volatile boolean mAbort = false;

    public List<RemoteFileInfo> getFileList() {
        return mFileList;
    }

    public void setAbort() {
        mAbort = true;
    }
}
