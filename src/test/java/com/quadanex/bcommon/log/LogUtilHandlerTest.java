/*
 * Switches on file logging, writes one line, then asks LogUtilHandler to start an upload and
 * checks the log file was moved into log/B_temp with a .temp suffix and zipped into log/C_zip
 * under the same base name. The @After hook switches file logging off again.
 */
package com.quadanex.bcommon.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.quadanex.bcommon.util.Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The running log: written to a file, then moved aside and zipped for upload.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUtilHandlerTest {

    @After
    public void stopFileLog() {
        // The log config is static, so without this later tests would keep writing log files.
        LogUtilsCommon.getConfig().setLog2FileSwitch(false);
    }

    @Test
    public void logFilesAreMovedAndZippedBeforeUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        LogUtilsCommon.getConfig().setLog2FileSwitch(true).setGlobalTag("test");
        LogUtilsCommon.i("robot says hello");
        File log = LogUtilsCommon.getLogFiles().get(0);
        // The file name up to its last dot; a name "a.b.log" gives "a.b", and both the moved file
        // and the zip entry reuse it.
        String base = log.getName().substring(0, log.getName().lastIndexOf('.'));

        // No server address is known, so the upload itself cannot start; the zip stays for later.
        LogUtilHandler.getInstance().startUploadRunningLog("", "1003", "user@example.com");

        // Looks under the external cache dir when storage is mounted and that dir exists,
        // otherwise under the internal cache dir.
        File cache = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && app.getExternalCacheDir() != null
                ? app.getExternalCacheDir() : app.getCacheDir();
        assertTrue(new File(cache, "log/B_temp/" + base + ".temp").isFile());
        try (ZipFile zip = new ZipFile(new File(cache, "log/C_zip/" + base + ".zip"))) {
            // Only the first entry is read; it must be the .temp file and hold the logged line.
            ZipEntry entry = zip.entries().nextElement();
            assertEquals(base + ".temp", entry.getName());
            String text = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("robot says hello"));
        }
    }
}
