package com.quadanex.bcommon.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and folder operations; each reports success as a boolean instead of throwing.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * True when the folder exists afterwards (made with its parents if needed).
     */
    public static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null || dirPath.trim().isEmpty()) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /**
     * Deletes everything inside the folder and keeps the folder. A folder that does not exist
     * counts as emptied.
     */
    public static boolean deleteFilesInDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!delete(file)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Moves a file to dest, replacing what is there: a rename where possible, otherwise a copy
     * followed by deleting the source.
     */
    public static boolean move(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        if (dest.exists() && !dest.delete()) {
            return false;
        }
        if (src.renameTo(dest)) {
            return true;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return src.delete();
    }

    /**
     * Deletes a file, or a folder with all it holds. Nothing there counts as deleted.
     */
    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory() && !deleteFilesInDir(file.getPath())) {
            return false;
        }
        return file.delete();
    }
}
