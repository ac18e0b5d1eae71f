/*
 * Holds the fixed shell commands and file paths that the log dump collects, and a filter that
 * keeps recently modified files. It also builds the header text that lists what will be run.
 */
package com.quadanex.cleanrobot.common.logCacth;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;

public class Information {

	private static final String SUB_TAG = "Information";

	/**
	 * Each entry is passed whole to Runtime.exec by ExecCmdToFile, in this order.
	 */
	public static final String[] cmds = {
		"/system/bin/getprop",
		"/system/bin/logcat -v threadtime -b main -d",
		"/system/bin/logcat -v threadtime -b events -d",
		"/system/bin/ps",
	};

	/**
	 * PrintLocalFile copies these files verbatim and skips any path that is missing or unreadable.
	 */
	public static final String[] Files = {
		"/data/anr/traces.txt"
	};

	public static final FileFilter aeeExpFileFilter = new FileFilter()
	{

		@Override
		public boolean accept(File pathName) {
			Log.i(SUB_TAG, "fileLastModifiedTime = "+ pathName.lastModified());
			// accept files modified within the last two days
			return (System.currentTimeMillis() - pathName.lastModified()) < 172800000L;
		}
	};

	public static String getInfo()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("commands that this app will run :\n");

		for(int i = 0; i < Files.length; i++)
		{
			sb.append("cat ");
			sb.append(Files[i]);
			sb.append("\n");
		}


		for(int i = 0; i < cmds.length; i++)
		{
			// Drops the first 12 characters, the length of the "/system/bin/" prefix that every
			// entry shares, so "/system/bin/ps" is listed as "ps".
			sb.append(cmds[i].substring(12));
			sb.append("\n");
		}


		return sb.toString();
	}
}
