package com.ixretra.aircondition.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadAccessorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Exception> failures = new ArrayList<Exception>();

    private DownloadAccessor accessor(Context context) {
        return new DownloadAccessor(context) {
            @Override
            protected void onException(Exception e) {
                failures.add(e);
            }
        };
    }

    private static DownloadParameter parameter(File save, File temp) {
        DownloadParameter parameter = new DownloadParameter();
        parameter.setSaveFilePath(save.getPath());
        parameter.setTempFilePath(temp.getPath());
        return parameter;
    }

    @Test
    public void downloadWritesTheSaveFileThroughTheTempFile() throws Exception {
        byte[] body = new byte[20000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        File source = folder.newFile("app.apk");
        FileOutputStream out = new FileOutputStream(source);
        out.write(body);
        out.close();
        File save = new File(folder.getRoot(), "download/app.apk");
        File temp = new File(folder.getRoot(), "download/app.apk.part");

        assertTrue(accessor(RuntimeEnvironment.getApplication())
                .execute(source.toURI().toString(), parameter(save, temp)));
        assertArrayEquals(body, Files.readAllBytes(save.toPath()));
        assertFalse(temp.exists());
        assertTrue(failures.isEmpty());
    }

    @Test
    public void failedDownloadLeavesNoFileAndIsReported() throws Exception {
        File save = new File(folder.getRoot(), "app.apk");
        File temp = new File(folder.getRoot(), "app.apk.part");
        File missing = new File(folder.getRoot(), "missing.apk");

        assertFalse(accessor(RuntimeEnvironment.getApplication())
                .execute(missing.toURI().toString(), parameter(save, temp)));
        assertFalse(save.exists());
        assertFalse(temp.exists());
        assertEquals(1, failures.size());
        assertTrue(failures.get(0) instanceof FileNotFoundException);
    }
}
