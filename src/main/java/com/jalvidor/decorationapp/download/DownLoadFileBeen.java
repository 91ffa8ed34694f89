/*
 * A serializable record for one downloadable file, passed between the list adapters and
 * DownloadManager. The size is held twice: download_file_size is display text, while file_size is
 * the number DownLoadAdapter compares with DownLoadFileUtil.getFileSize for the zip on disk.
 * compressDate is numeric text compared with the database's download time to detect a newer
 * version.
 */
package com.jalvidor.decorationapp.download;

import com.jalvidor.decorationapp.data.DownloadMX;

import java.io.Serializable;
import java.util.List;

public class DownLoadFileBeen implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps compatible class changes deserializable, since the default id
	 * is computed from the class's members.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Names the zip file (<id>.zip) and is the key for DownloadManager and database lookups.
	 */
	private String id;
	
	private String download_file_name;
	
	private String download_file_size;
	

	private String address;
	
	/**
	 * Must parse as a long, because DownLoadAdapter compares it numerically.
	 */
	private String compressDate;
	
	private String downloadNum;
	
	private String cnt;
	
	private String type;
	
	private List<DownloadMX> mxList;
	
	public List<DownloadMX> getMxList() {
		return mxList;
	}

	public void setMxList(List<DownloadMX> mxList) {
		this.mxList = mxList;
	}
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCompressDate() {
		return compressDate;
	}

	public void setCompressDate(String compressDate) {
		this.compressDate = compressDate;
	}

	public String getDownloadNum() {
		return downloadNum;
	}

	public void setDownloadNum(String downloadNum) {
		this.downloadNum = downloadNum;
	}


	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDownload_file_name() {
		return download_file_name;
	}

	public void setDownload_file_name(String download_file_name) {
		this.download_file_name = download_file_name;
	}

	public String getDownload_file_size() {
		return download_file_size;
	}

	public void setDownload_file_size(String download_file_size) {
		this.download_file_size = download_file_size;
	}

	public DownLoadFileBeen() {
	}

	/**
	 * Starts at 0L rather than null, so unboxing it on a fresh object does not throw.
	 */
	private Long progressCount = 0L;

	public Long getProgressCount() {
		return progressCount;
	}

	public void setProgressCount(Long progressCount) {
		this.progressCount = progressCount;
	}

	private String downloadUrl;
	
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * Compared as an int against the size found on disk, so values above the int range cannot be
	 * converted there.
	 */
	private long file_size;
	
	public long getFile_size() {
		return file_size;
	}

	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}
}
