/*
 * Runs each shell command in turn and copies its standard output, line by line, into a writer the
 * caller owns. A banner and the command text come before each block of output.
 */
package com.quadanex.cleanrobot.common.logCacth;

import com.dorrorix.v2.utils.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;

class ExecCmdToFile {

    private BufferedWriter mBw = null;
    private BufferedReader mBr = null;

    ExecCmdToFile(BufferedWriter bw)
    {
        mBw = bw;
    }

    public void write(String[] cmdStrings) throws Exception
    {
    	for(int i = 0; i < cmdStrings.length; i++){
    		LogUtils.i("ExecCmdToFile", "cmdStrings["+i+"]"+ cmdStrings[i]);
    		Process ps = null;
    		try{
    			mBw.write("********************************\n"+cmdStrings[i]);
    			mBw.newLine();
    			// Runtime.exec(String) splits the string on whitespace, so each entry must be a
    			// program path followed by plain arguments.
    			ps = Runtime.getRuntime().exec(cmdStrings[i]);
    			if(ps == null){
    				continue;
    			}

    			mBr = new BufferedReader(new InputStreamReader(ps.getInputStream()));
    			String line = "";
    			while(null != (line = mBr.readLine()))
    			{
    				mBw.write(line);
    				mBw.newLine();
    			}
    		}catch(Exception e){
    			// A failure in one command is only printed, so the loop goes on to the next
    			// command.
    			e.printStackTrace();
    		}finally{
    			if(ps != null){
    				ps.destroy();
    				ps = null;
    			}
    			// mBr is a field reused for every command, so it is closed and cleared before the
    			// next pass; an exception from close leaves write.
    			if(mBr != null){
    				mBr.close();
    				mBr = null;
    			}
    		}
    	}
    }
}
