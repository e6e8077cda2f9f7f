package com.videogo.util;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * Names of capture and record files: {@code <root>/<yyyyMMdd>/<yyyyMMddHHmmssSSS>_<a>_<b>} without
 * an extension, and the thumbnail beside it in a "thumbnails" folder.
 */
public class GenerateFilePath {

    /**
     * Makes the day folder when missing.
     *
     * @return the path, or null when the root or a name part is null
     * @throws IOException when a folder cannot be made
     */
    public static String generateFilePath(String rootPath, String first, String second) throws IOException {
        if (rootPath == null || first == null || second == null) {
            return null;
        }
        // One Calendar read serves both the day folder and the file name, so a call across
        // midnight cannot put a file in the wrong day's folder.
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1: March (2) is written 03.
        String day = String.format("%s/%04d%02d%02d", rootPath, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
        makeDirs(new File(day));
        // Milliseconds keep names apart for captures with the same parts made within one second;
        // two within the same millisecond still share a name.
        return day + String.format("/%04d%02d%02d%02d%02d%02d%03d_%s_%s", c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND), first, second);
    }

    /**
     * @return {@code <folder of path>/thumbnails/<name of path>}, the folder made when missing; null
     *         for a null path or when the folder cannot be made
     */
    public static String generateThumbnailPath(String filePath) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        // getParentFile is null for a bare name; File(null, child) then resolves against the
        // working folder.
        File folder = new File(file.getParentFile(), "thumbnails");
        try {
            makeDirs(folder);
        } catch (IOException e) {
            LogUtil.errorLog("GenerateFilePath", e.getMessage());
            return null;
        }
        return new File(folder, file.getName()).getPath();
    }

    private static void makeDirs(File dir) throws IOException {
        // mkdirs returns false when the folder already exists, so isDirectory is asked first; a
        // plain file of that name still makes this throw.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("mkdirs fail: " + dir);
        }
    }
}
