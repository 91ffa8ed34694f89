package com.jalvidor.decorationapp.download;

import com.jalvidor.decorationapp.data.DownloadMX;

import java.io.File;
import java.util.List;

/**
 * The download state of one building package: appSize is the byte count expected (as text),
 * currentSize the bytes written to path, downloadState one of DownloadManager's STATE_ values.
 * The pool thread writes size and state while the screen reads them and sets pause or cancel.
 */
public class DownloadInfo {
	private String id;
	private String appName;
	private String appSize;
	private volatile long currentSize;
	private volatile int downloadState;
	private String url;
	private String path;
	private String address;
	private String compressDate;
	private boolean hasFinished;
	private List<DownloadMX> mxList;

	/**
	 * A fresh entry for a server item, not started; the package goes to <downloadDir>/<id>.zip.
	 */
	public static DownloadInfo clone(DownLoadFileBeen app) {
		DownloadInfo info = new DownloadInfo();
		info.id = app.getId();
		info.appName = app.getDownload_file_name();
		info.appSize = String.valueOf(app.getFile_size());
		info.currentSize = 0;
		info.downloadState = DownloadManager.STATE_NONE;
		info.url = app.getDownloadUrl();
		info.path = DownLoadFileUtil.getDownloadDir(AppUtil.getContext()) + File.separator + app.getId() + ".zip";
		info.address = app.getAddress();
		info.compressDate = app.getCompressDate();
		info.mxList = app.getMxList();
		return info;
	}

	/**
	 * The share written, from 0 to 1.
	 */
	public float getProgress() {
		long size = Long.parseLong(appSize);
		if (size == 0) {
			return 0;
		}
		return (float) currentSize / size;
	}

	public String getId() {
		return id;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}

	public String getAddress() {
		return address;
	}

	public String getCompressDate() {
		return compressDate;
	}

	public void setCompressDate(String compressDate) {
		this.compressDate = compressDate;
	}

	public boolean isHasFinished() {
		return hasFinished;
	}

	public void setHasFinished(boolean hasFinished) {
		this.hasFinished = hasFinished;
	}

	public List<DownloadMX> getMxList() {
		return mxList;
	}

	public void setMxList(List<DownloadMX> mxList) {
		this.mxList = mxList;
	}
}
