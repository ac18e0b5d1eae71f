package com.quadanex.bcommon.log;

import android.util.Log;

import com.quadanex.bcommon.util.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Global logger: writes to logcat and, with the file switch on, to one file a day under the app's log/ folder.
 */
public final class LogUtilsCommon {

    private static final Config CONFIG = new Config();
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /** The day whose file is being written; old files are deleted when a new day starts. */
    private static String sDay;

    private LogUtilsCommon() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, CONFIG.globalTag, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, CONFIG.globalTag, contents);
    }

    public static void w(Object... contents) {
        log(Log.WARN, CONFIG.globalTag, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, CONFIG.globalTag, contents);
    }

    public static void dTag(String tag, Object... contents) {
        log(Log.DEBUG, tag, contents);
    }

    public static void iTag(String tag, Object... contents) {
        log(Log.INFO, tag, contents);
    }

    /**
     * The log files written so far.
     */
    public static List<File> getLogFiles() {
        List<File> files = new ArrayList<>();
        File[] list = logDir() == null ? null : logDir().listFiles();
        if (list == null) {
            return files;
        }
        for (File file : list) {
            if (file.isFile()) {
                files.add(file);
            }
        }
        return files;
    }

    private static void log(int priority, String tag, Object... contents) {
        StringBuilder body = new StringBuilder();
        for (Object content : contents) {
            if (body.length() > 0) {
                body.append(' ');
            }
            if (content instanceof Throwable) {
                StringWriter writer = new StringWriter();
                ((Throwable) content).printStackTrace(new PrintWriter(writer));
                body.append(writer);
            } else {
                body.append(content);
            }
        }
        String msg = body.toString();
        Log.println(priority, tag, msg);
        if (CONFIG.log2File) {
            write(tag, msg);
        }
    }

    private static File logDir() {
        return Utils.getApp() == null ? null : new File(Utils.getApp().getFilesDir(), "log");
    }

    private static synchronized void write(String tag, String msg) {
        File dir = logDir();
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            return;
        }
        long now = System.currentTimeMillis();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now));
        if (!day.equals(sDay)) {
            sDay = day;
            for (File old : getLogFiles()) {
                if (now - old.lastModified() > CONFIG.saveDays * DAY) {
                    old.delete();
                }
            }
        }
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(now));
        try (FileWriter writer = new FileWriter(new File(dir, "util_" + day + ".txt"), true)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
        }
    }

    public static final class Config {
        private String globalTag = "LogUtilsCommon";
        private boolean log2File;
        private int saveDays = 7;

        public Config setBorderSwitch(boolean borderSwitch) {
            return this;
        }

        public Config setLog2FileSwitch(boolean log2File) {
            this.log2File = log2File;
            return this;
        }

        public Config setGlobalTag(String globalTag) {
            this.globalTag = globalTag;
            return this;
        }

        public Config setSaveDays(int saveDays) {
            this.saveDays = saveDays;
            return this;
        }
    }
}
