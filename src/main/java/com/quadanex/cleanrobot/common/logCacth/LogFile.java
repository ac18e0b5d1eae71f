/*
 * Writes one diagnostic report to the named file through a single buffered writer. The report
 * holds a banner, the header from Information, the contents of the listed files and then the
 * output of each listed command.
 */
package com.quadanex.cleanrobot.common.logCacth;

import android.content.Context;

import com.dorrorix.v2.utils.LogUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class LogFile{

	protected Context mContext = null;
	
	public LogFile(Context context){
		mContext = context;
	}
	
	public void writeLogWithFileName(String filename){
		
		BufferedWriter bw = null;
		try{
			// FileWriter truncates an existing file, so each call replaces the previous report.
			bw = new BufferedWriter(new FileWriter(filename));
			bw.write("***********************************************\n");
			bw.newLine();
			
			bw.write(Information.getInfo());
			bw.newLine();
			
			// Both helpers write to bw but never close it; this method owns the writer and closes
			// it in finally, even when a helper throws part way through.
			new PrintLocalFile(bw).writeContentToFIle(Information.Files);
			
			new ExecCmdToFile(bw).write(Information.cmds);			
			LogUtils.i("LogFile","start flush");	
			bw.flush();	
			LogUtils.i("LogFile","end flush");			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(bw != null){
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				bw = null;
			}
		}		
	}	
}
