package com.jalvidor.decorationapp.downloader;

/**
 * 监听文件下载进度
 */
public interface DownloadProgressListener {
    /**
     * 下载文件总大小
     */
    void onDownloadSize(int size);
}
