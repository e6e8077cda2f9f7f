package com.videogo.camera;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The cameras this user has, by camera id, as last fetched from the server.
 */
public class CameraManager {
    private static CameraManager sInstance;

    /**
     * A concurrent map, so lookups and replacements from several threads need no lock of their
     * own.
     */
    private final ConcurrentHashMap<String, CameraInfoEx> mCameras = new ConcurrentHashMap<String, CameraInfoEx>();

    public static synchronized CameraManager getInstance() {
        if (sInstance == null) {
            sInstance = new CameraManager();
        }
        return sInstance;
    }

    /**
     * @return the camera, or null when it is not (yet) known here
     */
    public CameraInfoEx getAddedCameraById(String cameraId) {
        // The null check comes first because ConcurrentHashMap.get throws on a null key.
        return cameraId == null ? null : mCameras.get(cameraId);
    }

    /**
     * Adds or replaces the camera under its id.
     */
    public void addAddedCamera(CameraInfoEx cameraInfo) {
        // A camera without an id is skipped silently; ConcurrentHashMap takes no null key.
        if (cameraInfo != null && cameraInfo.getCameraID() != null) {
            mCameras.put(cameraInfo.getCameraID(), cameraInfo);
        }
    }
}
