package com.nornemex.util.file;

import java.io.File;
import java.util.TimerTask;

/**
 * The FileChangeScanTask is a TimerTask that will check if a given file has been modified.
 * An object wishing to be notified of file changes needs to register itself with
 * the scaner.  
 * It is up to the object to call the cancel method when the scaner is no longer needed.
 */
public class FileChangeScanTask extends TimerTask {
	
	private File file;
	private long lastModifiedTime;
	private FileChangeListener listener;
	
	/**
	 * Create a new scanner for the file passed in. Events are sent to listener.
	 * @param fileName the name of the file to scan for changes.
	 * @param listener the listener that receives events from this.
	 */
	public FileChangeScanTask(String fileName, FileChangeListener listener) {
		this(new File(fileName), listener);
	}
	
	/**
	 * Create a new FileChangeScanner for the file passed in. Events are sent to listener.
	 * @param file the file to scan for changes.
	 * @param listener the listener that receives events from this.
	 */
	public FileChangeScanTask(File file, FileChangeListener listener){
		this.file = file;
		this.listener = listener;
		if (file.exists()) {
			lastModifiedTime = file.lastModified();
		}
	}
	
	/**
	 * This method is called by the timer thread when triggered.
	 * It checks if the file has changed its lastModifiedDate.
	 * If so it notifies the listener.
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run() {
		if (file.exists()) {
			long modifiedTime = file.lastModified();
			if (modifiedTime != lastModifiedTime) {
				listener.fileModified(modifiedTime);
				lastModifiedTime = modifiedTime;
			}
		}
	}
}
