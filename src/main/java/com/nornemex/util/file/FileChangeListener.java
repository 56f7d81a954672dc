package com.nornemex.util.file;

/**
 * This class is registered to receive events from a FileChangeScanTask.
 * When fileModified is called the new modifiedTime is received.
 */
public interface FileChangeListener {
	/**
	 * This method will be called be FileChangeScanTask when it detects that a file has changed since it last
	 * scanned for the file.
	 * @param newModifiedTime the new fils lastModifiedTime.
	 */
	public void fileModified(long newModifiedTime);
}
