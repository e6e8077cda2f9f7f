/*
 * Holds the final and temporary file paths for a download. Both start as null.
 */
package com.ixretra.aircondition.json;

public class DownloadParameter {
	private String saveFilePath;
	private String tempFilePath;

	public String getSaveFilePath() {
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}

	public String getTempFilePath() {
		return tempFilePath;
	}

	public void setTempFilePath(String tempFilePath) {
		this.tempFilePath = tempFilePath;
	}
}
