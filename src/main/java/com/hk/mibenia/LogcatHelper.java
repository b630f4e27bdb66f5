/*
 * Captures error-level logcat output for the current process into timestamped text files under the
 * app's external files directory, and keeps only a few recent files. Construction runs init, which
 * prepares the directory and prunes old files, and then records the process id. start launches a
 * LogDumper thread that runs logcat and appends matching lines; it does nothing unless init
 * succeeded. stop ends that thread and clears the shared instance, so the next getInstance builds
 * and initialises a fresh one.
 */
package com.hk.mibenia;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class LogcatHelper implements Comparator<File> {
    /**
     * Set back to null by stop, so a getInstance call after stop repeats directory setup and
     * pruning.
     */
    private static LogcatHelper INSTANCE = null;
    /**
     * Set by init and static, so it outlives the instance that set it.
     */
    private static String PATH_LOGCAT;
    private LogDumper mLogDumper = null;
    private int mPId;
	private boolean inited = false;
	/**
	 * init keeps LogNum minus one old files, so the file that start creates brings the total to
	 * LogNum.
	 */
	private static int LogNum = 3;

	private static String getDateEN() {
		@SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}
	
	private static String getFileName() {
		@SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}
	
	public static LogcatHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LogcatHelper(context);
        }
        return INSTANCE;
    }
	
	private LogcatHelper(Context context) {
        init(context);
        mPId = android.os.Process.myPid();
    }
	
	private class LogDumper extends Thread {
        /**
         * Volatile so that stopLogs, running on the caller's thread, sees the process that run
         * started.
         */
        private volatile Process logcatProc;
        private BufferedReader mReader = null;
        private volatile boolean mRunning = true;
        String cmds = null;
        private String mPID;
        private FileOutputStream out = null;
        public LogDumper(String pid, String dir) {
            mPID = pid;
            try {
                // Produces names such as Native-yyyy-MM-dd-HH-mm-ss.txt, the form compare parses.
                // If the file cannot be opened, out stays null and run reads logcat but writes
                // nothing.
                out = new FileOutputStream(new File(dir, "Native-" + getFileName() + ".txt"));
            } catch(FileNotFoundException e) {
                e.printStackTrace();
            }
            cmds = "logcat *:E";
        }
        
        /**
         * Clears the flag, kills logcat so the blocked reader returns, then waits for run to
         * finish. When this returns, the output file has been closed.
         */
        public void stopLogs() {
            mRunning = false;
            // Ends logcat so that a readLine waiting for its next line returns.
            Process proc = logcatProc;
            if (proc != null) {
                proc.destroy();
            }
            try {
				join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        
        @Override
        public void run() {
            try {
                logcatProc = Runtime.getRuntime().exec(cmds);
                mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
                String line = null;
                // mRunning is checked before and after each blocking read, so a line read during a
                // stop is dropped rather than written.
                while(mRunning && (line = mReader.readLine()) != null) {
                    if(!mRunning) {
                        break;
                    }
                    // Empty lines only flush the file and are never written to it.
                    if(line.length() == 0) {
                        if(out != null) {
                            out.flush();
                        }
                        continue;
                    }
                    // Keeps any line whose text contains the process id anywhere, with the local
                    // time put in front.
                    if(out != null && line.contains(mPID)) {
                        out.write((getDateEN() + "  " + line + "\n").getBytes());
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // This cleanup runs after a normal end, a stop or a read failure, so the process,
                // reader and file are released on every exit path.
                if (logcatProc != null) {
                    logcatProc.destroy();
					logcatProc = null;
                }
                if (mReader != null) {
                    try {
                        mReader.close();
						mReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
					out = null;
                }
            }
        }
    }
	
	public void init(@NonNull Context context) {
		if(inited)
			return;
		try {
			PATH_LOGCAT = context.getExternalFilesDir(null)+ File.separator+"logs"+File.separator+"native_log";
			File logDir = new File(PATH_LOGCAT);
			if (!logDir.exists())
				logDir.mkdirs();
			// Files are sorted newest first, and everything from index LogNum-1 onward is deleted.
			// With LogNum 3 and five files, indices 2 to 4 are deleted and the two newest remain.
			File[] files = logDir.listFiles();
			if(files != null && files.length >= LogNum){
				Arrays.sort(files,this);
				for(int i = LogNum-1;i < files.length;i++){
					File file = files[i];
					if(file.exists()){
						file.delete();
					}
				}
			}
			inited = true;
		}catch (Exception e){
			// Any failure here leaves inited false, including a file name that compare cannot
			// parse, so start stays a no-op.
			inited = false;
			e.printStackTrace();
		}
	}
	
	public void start() {
		if(!inited)
			return;
        // Only one dumper runs at a time: the previous one is stopped and joined before the new
        // file is opened.
        if(mLogDumper != null) {
            mLogDumper.stopLogs();
			mLogDumper = null;
        }
        mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
        mLogDumper.start();
    }
	
	public void stop() {
        if(mLogDumper != null) {
            mLogDumper.stopLogs();
			mLogDumper = null;
        }
		// Dropping the instance means the next getInstance runs init again.
		INSTANCE = null;
    }

	@Override
	public int compare(File file, File file2) {
		String file_name = file.getName();
		String file_name2 = file2.getName();

		// Removing the dashes, prefix and suffix turns Native-yyyy-MM-dd-HH-mm-ss.txt into the
		// 14-digit number yyyyMMddHHmmss, so numeric order matches time order. A name in any other
		// form makes parseLong throw NumberFormatException.
		String file_date = file_name.replace("-","").replace("Native","").replace(".txt","");
		String file_date2 = file_name2.replace("-","").replace("Native","").replace(".txt","");

		long time = Long.parseLong(file_date);
		long time2 = Long.parseLong(file_date2);
		// The order is reversed: the later file compares as smaller, so Arrays.sort puts the
		// newest first.
		if(time2 > time)
			return 1;
		if (time2 < time)
			return -1;
		return 0;
	}
}
