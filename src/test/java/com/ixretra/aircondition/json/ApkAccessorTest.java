/*
 * Checks that ApkAccessor.execute copies a download source to the save path given in a
 * DownloadParameter, and that failed downloads report the cause. A 20000-byte file, fetched by its
 * file URI, must arrive byte for byte with the temp file gone afterwards. An unreachable http URL
 * and a missing file must each return false, show a different toast string, and leave neither file
 * behind.
 */
package com.ixretra.aircondition.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.ScreenDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The app's package download: to its save path through the temp file, or a toast when it fails. */
@RunWith(RobolectricTestRunner.class)
public class ApkAccessorTest {

    /**
     * Each test gets a fresh directory that is deleted afterwards, so the fixed file names never
     * clash between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both paths come from callers as plain strings; in these tests the temp path is always the
     * save path plus ".part".
     */
    private static DownloadParameter parameter(File save, File temp) {
        DownloadParameter parameter = new DownloadParameter();
        parameter.setSaveFilePath(save.getPath());
        parameter.setTempFilePath(temp.getPath());
        return parameter;
    }

    @Test
    public void downloadWritesTheSaveFileThroughTheTempFile() throws Exception {
        // The (byte) cast wraps the index, so values cycle 0..255 (i = 256 gives 0), and a chunk
        // written at the wrong offset fails the array comparison.
        byte[] body = new byte[20000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        File source = folder.newFile("app.apk");
        Files.write(source.toPath(), body);
        // The download subdirectory is never created here, so it must appear during execute for
        // the save file to be read back.
        File save = new File(folder.getRoot(), "download/app.apk");
        File temp = new File(folder.getRoot(), "download/app.apk.part");

        assertTrue(new ApkAccessor(RuntimeEnvironment.getApplication())
                .execute(source.toURI().toString(), parameter(save, temp)));
        assertArrayEquals(body, Files.readAllBytes(save.toPath()));
        // Success means the temp file was moved or removed, not left next to the save file.
        assertFalse(temp.exists());
    }

    @Test
    public void failedDownloadLeavesNoFileAndTellsWhy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File save = new File(folder.getRoot(), "app.apk");
        File temp = new File(folder.getRoot(), "app.apk.part");

        // Port 1 on localhost is expected to refuse the connection, which must map to the network
        // error string.
        assertFalse(new ApkAccessor(context).execute("http://localhost:1/app.apk", parameter(save, temp)));
        // idle is called before each lastToast read so that the toast from this failure is the one
        // compared.
        ScreenDriver.idle();
        assertEquals(context.getString(R.string.str_err_network), ScreenDriver.lastToast());

        // A file URI that does not exist counts as a general error, not a network one, so it gets
        // the common error string.
        assertFalse(new ApkAccessor(context).execute(new File(folder.getRoot(), "missing.apk").toURI().toString(),
                parameter(save, temp)));
        ScreenDriver.idle();
        assertEquals(context.getString(R.string.str_common_error), ScreenDriver.lastToast());
        // Both failures used the same save and temp paths, and neither may leave a file there.
        assertFalse(save.exists());
        assertFalse(temp.exists());
    }
}
