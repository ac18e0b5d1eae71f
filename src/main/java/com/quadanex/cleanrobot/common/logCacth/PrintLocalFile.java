/*
 * Copies the text of local files into a shared writer, putting a banner and a "cat" line before
 * each file. Paths that do not exist or cannot be read are logged and skipped.
 */
package com.quadanex.cleanrobot.common.logCacth;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;

public class PrintLocalFile {

	private static final String SUB_TAG = "PrintLocalFile";
	
	BufferedWriter mBw = null;
	PrintLocalFile(BufferedWriter bw){
		mBw = bw;
	}
	
	public void writeOneContentToFile(String filePathname) throws Exception{
		File file = new File(filePathname);
		if(file.exists() && file.canRead()){
			FileReader fr = null;
			BufferedReader br = null;
			try{
				fr = new FileReader(file);
				br = new BufferedReader(fr);
				// Each line is written after a newline, so the "cat" header stays on its own line
				// and the newline after the loop ends the block.
				mBw.write("*****************************"+"\n"+"cat " + filePathname);
				String line = "";
				while((line = br.readLine()) != null){
					mBw.newLine();
					mBw.write(line);
				}
				mBw.newLine();
			}catch(Exception e){
				// A read error is only printed; lines already copied stay in the output.
				e.printStackTrace();
			}finally{
				// Closing br also closes fr beneath it; mBw is left open for the caller.
				if(br != null)
				{
					br.close();
				}				
			}
		}
		else
		{
			Log.i(SUB_TAG, filePathname+"is not exists or can not been read");
		}
	}
	
	public void writeContentToFIle(String[] files)throws Exception{
		for(int i = 0; i < files.length; i++)
		{
			writeOneContentToFile(files[i]);
		}
	}
}
