package com.quadanex.bcommon.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Writes a zip holding the one file src under its own name. False when src is not a file.
     */
    public static boolean zipFile(File srcFile, File zipFile) throws IOException {
        if (srcFile == null || zipFile == null || !srcFile.isFile()) {
            return false;
        }
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
             InputStream in = new FileInputStream(srcFile)) {
            zos.putNextEntry(new ZipEntry(srcFile.getName()));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
            zos.closeEntry();
        }
        return true;
    }
}
