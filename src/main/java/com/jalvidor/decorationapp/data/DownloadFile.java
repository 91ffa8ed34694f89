/*
 * Stores one downloaded building package as kept in the database: id, name, state, size and
 * progress, local path, time, address, a judge state and the designs it contains. currentSize and
 * filePath have setters only, so they can be saved here but not read back from this object. Sizes
 * and state are plain ints, while times and the judge state are kept as text.
 */
package com.jalvidor.decorationapp.data;

import java.util.List;

/**
 * A downloaded building package as stored in the database, with its designs (mxs).
 * Not the server item download.DownLoadFileBeen.
 */
public class DownloadFile {
    private String fileId;
    private String fileName;
    private int downloadState;
    /**
     * Sizes are int byte counts, so they top out at Integer.MAX_VALUE, just over 2 GB.
     */
    private int fileSize;
    private int currentSize;
    private String filePath;
    private String downloadTime;
    private String address;
    private String judgeState;
    /**
     * The list is held by reference: setMxs does not copy, so later changes to the passed list
     * show here.
     */
    private List<DownloadMX> mxs;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getJudgeState() {
        return judgeState;
    }

    public void setJudgeState(String judgeState) {
        this.judgeState = judgeState;
    }

    public List<DownloadMX> getMxs() {
        return mxs;
    }

    public void setMxs(List<DownloadMX> mxs) {
        this.mxs = mxs;
    }
}
