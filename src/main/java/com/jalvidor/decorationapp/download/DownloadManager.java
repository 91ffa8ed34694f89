/*
 * Tracks one DownloadInfo per id and runs each download or update as a Runnable on the download
 * pool, telling registered observers about every state and progress change. download(), upDate(),
 * pause() and cancel() all change the shared DownloadInfo, and a running task checks that same
 * object's state after each read, which is how a pause or cancel stops it. When the received byte
 * count matches the recorded size, the task writes database rows, unzips the archive into a folder
 * named by the id and deletes the archive. If the counts differ, it keeps the partial file for a
 * pause and removes everything otherwise.
 */
package com.jalvidor.decorationapp.download;

import android.content.Context;
import android.util.Log;

import com.jalvidor.decorationapp.fragment.DownLoadManagerFragment;
import com.jalvidor.decorationapp.util.DBHelper;
import com.jalvidor.decorationapp.util.IOUtil;
import com.jalvidor.decorationapp.util.StringUtils;
import com.jalvidor.decorationapp.util.ZipTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 下载管理类，记录：
 * 1、下载请求的队列合理并发下载
 * 2、提供下载过程的回调
 * 3、提供状态的查询
 * 4、合理中断
 */
public class DownloadManager {
    //下载状态常量
    public static final int STATE_NONE = 0;
    /**
     * A task copies only STATE_DOWNLOADING bytes to disk, and download() starts a task only from
     * STATE_NONE, STATE_PAUSED or STATE_ERROR. STATE_UPDATED is not set anywhere in this class.
     */
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DOWNLOADED = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_UPDATED = 6;
    private static DownloadManager instance;
    /**
     * Created only once, from the Context of the first getInstance call, and used by both task
     * types when a download completes or fails.
     */
    public static DBHelper dbHelper;
    //包装所有的下载信息对象
    private Map<String, DownloadInfo> mDownloadMap = new ConcurrentHashMap<>();
    //缓存所有的下载任务
    private ConcurrentMap<String, DownloadTask> mTaskMap = new ConcurrentHashMap<>();

    //缓存所有的更新任务
    private ConcurrentMap<String, UpdateTask> mUpTaskMap = new ConcurrentHashMap<>();
    //注册的下载监听
    private List<DownloadObserver> mObservers = new ArrayList<>();

    private DownloadManager() {
    }

    /**
     * Later calls reuse the first instance and ignore their Context argument, so dbHelper stays
     * bound to the first Context.
     */
    public static synchronized DownloadManager getInstance(Context mContext) {
        if (instance == null) {
            dbHelper = new DBHelper(mContext);
            instance = new DownloadManager();
        }
        return instance;

    }

    /**
     * 注册下载监听
     *
     * @param observer
     */
    public void registerObserver(DownloadObserver observer) {
        // The lock on mObservers also covers the notify loops, so a listener cannot be added or
        // removed while another thread is calling back.
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    /**
     * 解除注册的下载监听
     *
     * @param observer
     */
    public void unRegisterObserver(DownloadObserver observer) {
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                mObservers.remove(observer);
            }
        }
    }

    /**
     * 通知状态改变
     *
     * @param info
     */
    public void notifyDownloadStateChanged(DownloadInfo info) {
        // Callbacks run on the calling thread, which for task notifications is the pool thread
        // running the task, not the UI thread.
        synchronized (mObservers) {
            for (DownloadObserver observer : mObservers) {
                observer.onDownloadStateChanged(info);
            }
        }
    }

    /**
     * 下载进度改变
     *
     * @param info
     */
    public void notifyDownloadProgressed(DownloadInfo info) {
        synchronized (mObservers) {
            for (DownloadObserver observer : mObservers) {
                observer.onDownloadProgressed(info);
            }
        }
    }

    /**
     * 下载的方法
     *
     * @param app
     */
    public synchronized void download(DownLoadFileBeen app) {
        // The info is cloned from the bean only the first time an id is seen. Later calls reuse
        // the stored object and its saved byte count, and ignore the bean's other fields.
        DownloadInfo info = mDownloadMap.get(app.getId());
        if (info == null) {
            info = DownloadInfo.clone(app);
            mDownloadMap.put(app.getId(), info);
        }

        // A call while the item is waiting, downloading or already downloaded does nothing, so
        // repeated taps do not start a second task for the same id.
        if (info.getDownloadState() == STATE_NONE || info.getDownloadState() == STATE_PAUSED
                || info.getDownloadState() == STATE_ERROR) {
            //排队等待状态
            info.setDownloadState(STATE_WAITING);
            //发送状态改变通知
            notifyDownloadStateChanged(info);
            //提交线程池开始任务
            DownloadTask task = new DownloadTask(info);
            // Storing the task lets stopDownload cancel it later. A task started after a pause
            // replaces the earlier entry.
            mTaskMap.put(info.getId(), task);
            ThreadManager.getDownloadPool().execute(task);
        }
    }

    /**
     * 更新方法
     **/

    public synchronized void upDate(DownLoadFileBeen app) {
        // Unlike download(), this always starts over: the old archive is deleted and any previous
        // update task for the id is cancelled before a new one is queued.
        DownloadInfo info = mDownloadMap.get(app.getId());

        if (info == null) {
            info = DownloadInfo.clone(app);
            mDownloadMap.put(app.getId(), info);
        }
        File file = new File(info.getPath());
        file.delete();
        ThreadManager.getDownloadPool().cancel(mUpTaskMap.get(info.getId()));
        // Since the state is set to STATE_NONE here, the check below always passes and each call
        // queues an UpdateTask. The new size and detail list from the bean are copied in first, so
        // the completion check compares against the new file size.
        info.setDownloadState(STATE_NONE);
        info.setAppSize(String.valueOf(app.getFile_size()));
        info.setMxList(app.getMxList());
        info.setCompressDate(app.getCompressDate());
        app.setCompressDate(info.getCompressDate());
        if (info.getDownloadState() == STATE_NONE) {
            //排队等待状态
            info.setDownloadState(STATE_WAITING);
            //发送状态改变通知
            notifyDownloadStateChanged(info);
            //提交线程池开始任务
            UpdateTask uptask = new UpdateTask(info);
            // Update tasks are kept in mUpTaskMap, not mTaskMap, so stopDownload does not cancel
            // them. Pause still stops one through the state check in its read loop.
            mUpTaskMap.put(info.getId(), uptask);
            ThreadManager.getDownloadPool().execute(uptask);
        }
    }

    /**
     * 暂停
     *
     * @param app
     */
    public synchronized void pause(DownLoadFileBeen app) {
        //如果已在下载队列中则取消下载
        stopDownload(app);
        // The running task sees STATE_PAUSED on its next loop check and stops writing, but keeps
        // the partial file and currentSize so a later download() can resume from there.
        DownloadInfo info = mDownloadMap.get(app.getId());
        if (info != null) {
            //设置暂停状态
            info.setDownloadState(STATE_PAUSED);
            notifyDownloadStateChanged(info);
        }
    }

    /**
     * 取消
     *
     * @param app
     */
    public synchronized void cancel(DownLoadFileBeen app) {
        //如果已在下载队列中则取消下载
        stopDownload(app);
        //设置未下载的状态
        DownloadInfo info = mDownloadMap.get(app.getId());
        // The state is set before the file is deleted, so a still-running task leaves its loop.
        // Its size check then fails, and because the state is not STATE_PAUSED it takes the
        // failure branch.
        if (info != null) {
            //设置取消状态
            info.setDownloadState(STATE_NONE);
            notifyDownloadStateChanged(info);
            info.setCurrentSize(0);
            File file = new File(info.getPath());
            file.delete();
        }
    }

    /**
     * 如果已在下载队列中则取消下载
     */
    private void stopDownload(DownLoadFileBeen app) {
        //移除任务缓存并取消下载
        DownloadTask task = mTaskMap.remove(app.getId());
        // remove() makes sure a task is cancelled only once, and a second pause or cancel finds
        // nothing.
        if (task != null) {
            ThreadManager.getDownloadPool().cancel(task);
        }
    }

    /**
     * 获取下载信息
     */
    public synchronized DownloadInfo getDownloadInfo(String id) {
        return mDownloadMap.get(id);
    }

    public synchronized void setDownloadInfo(String id, DownloadInfo info) {
        mDownloadMap.put(id, info);
    }

    /**
     * Discards n bytes by reading them into a scratch buffer, and returns how many were really
     * consumed. For n = 25000 it reads up to 10000, 10000 and then 5000 bytes. If the stream ends
     * after 12000 bytes, it returns 12000. It returns 0 for n ≤ 0, and stops early on end of
     * stream or a read error.
     */
    private long skipBytesFromStream(InputStream inputStream, long n) {
        long remaining = n;
        int nr;
        final int SKIP_BUFFER_SIZE = 10000;
        byte[] skipBuffer = new byte[SKIP_BUFFER_SIZE];

        if (n <= 0) {
            return 0;
        }

        while (remaining > 0) {
            try {
                // Each read asks for at most min(10000, remaining) bytes, so it never goes past
                // the n-th byte. The int cast is in range because the value is at most 10000.
                nr = inputStream.read(skipBuffer, 0, (int) Math.min(SKIP_BUFFER_SIZE, remaining));
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            if (nr < 0) {
                break;
            }
            remaining -= nr;
        }

        return n - remaining;
    }

    /***
     * 下载进度监听器
     *
     */
    public interface DownloadObserver {
        /**
         * Both callbacks get the same shared DownloadInfo that the tasks keep changing, not a
         * snapshot.
         */
        void onDownloadStateChanged(DownloadInfo info);

        void onDownloadProgressed(DownloadInfo info);

    }

    /**
     * 更新线程
     */
    public
    class UpdateTask implements Runnable {
        /**
         * The same object stored in mDownloadMap, so state changes made by pause() or cancel() are
         * seen by this task.
         */
        private DownloadInfo info;

        public UpdateTask(DownloadInfo info) {
            this.info = info;
        }

        @Override
        public void run() {

            //开始下载
            info.setDownloadState(STATE_DOWNLOADING);
            // The same transfer as DownloadTask. On success it updates the existing database row
            // and replaces its detail rows instead of inserting them.
            notifyDownloadStateChanged(info);
            //保存的文件
            File file = new File(info.getPath());
            //判断文件是否存在
            //文件不存在或大小与记录不一致时重新下载
            if (info.getCurrentSize() == 0 || !file.exists() || file.length() != info.getCurrentSize()) {
                // For example, if 3000 bytes are recorded but the file holds 2500, the count is
                // reset and the file is deleted, so the download starts from byte 0 and the file
                // is not left inconsistent.
                info.setCurrentSize(0);
                file.delete();

            }
            //网络请求
            HttpHelper.HttpResult httpResult = HttpHelper.download(info.getUrl());
            //网络情况下载文件不为空
            if (httpResult != null) {
                // After a resume, the skip below discards the first currentSize bytes of the full
                // response, and new bytes are appended after the saved part.
                InputStream inputStream = httpResult.getInputStream();
                if (inputStream != null) {
                    FileOutputStream fos = null;
                    try {
                        //跳过已下载的字节数
                        skipBytesFromStream(inputStream, info.getCurrentSize());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        //写入文件
                        fos = new FileOutputStream(file, true);
                        // Appending with a 1 KB buffer, flushing each chunk, means the file length
                        // matches currentSize after each loop pass. The next resume check relies
                        // on this.
                        int count;
                        byte[] buffer = new byte[1024];
                        //连续读写
                        while ((count = inputStream.read(buffer)) != -1
                                && info.getDownloadState() == STATE_DOWNLOADING) {
                            // The read happens before the state test, so the chunk read when a
                            // pause is seen is thrown away and not counted. currentSize therefore
                            // still matches the file.
                            fos.write(buffer, 0, count);
                            fos.flush();
                            info.setCurrentSize(info.getCurrentSize() + count);
                            //不断回调进度

                            notifyDownloadProgressed(info);
                        }
                    } catch (Exception e) {
                        // Any write or read error throws away the partial file and resets the
                        // count, so a retry starts from zero.
                        Log.e("MainActivity", "下载失败：" + e.toString());
                        //修改为失败状态并且通知失败
                        info.setDownloadState(STATE_ERROR);
                        notifyDownloadStateChanged(info);
                        info.setCurrentSize(0);
                        file.delete();//删除半截文件
                    } finally {
                        //关闭流
                        IOUtil.closeQuietly(fos);
                        if (httpResult != null) {
                            httpResult.close();
                        }
                    }
                    // The recorded size is a decimal string taken from the bean's file size. A
                    // full file is the only case where the two values are equal.
                    Log.e("MainActivity", "getCurrentSize：" + info.getCurrentSize() + ";getAppSize:" + info.getAppSize());
                    if (info.getCurrentSize() == Long.valueOf(info.getAppSize())) {
                        Log.e("MainActivity", "下载完成：4");
                        // The state stored in the database is already STATE_DOWNLOADED here,
                        // before unzipping. Listeners still see STATE_DOWNLOADING until the unzip
                        // returns.
                        dbHelper.update(info.getId(), info.getAppName(), STATE_DOWNLOADED, Long.parseLong(info.getAppSize()), info.getCurrentSize(),
                                info.getPath(), info.getCompressDate(), info.getAddress(), "0");
                        // Old detail rows for this id are removed first, so after an update the
                        // table holds only the new list.
                        dbHelper.mxDelete(info.getId());
                        for (int i = 0; i < info.getMxList().size(); i++) {
                            dbHelper.insertMX(info.getMxList().get(i).getDLMXid(), info.getMxList().get(i).getDLMXname(),
                                    info.getMxList().get(i).getDLMXtype(), info.getMxList().get(i).getDLMXbuildingID(),
                                    info.getMxList().get(i).getD3Url(), info.getMxList().get(i).getD2Url(),
                                    info.getMxList().get(i).getShareTitle(), info.getMxList().get(i).getShareContent()
                                    ,info.getMxList().get(i).getSmallDiagram());
                        }
                        DownLoadManagerFragment.dlmFragment.onRefresh();
                        //解压文件夹
                        String destFolder = DownLoadFileUtil.getDownloadDir(AppUtil.getContext()) + File.separator
                                + info.getId() + File.separator;
                        // Any existing entry at the destination path is deleted before extraction.
                        // Files are then unzipped from the saved archive into a folder under the
                        // download directory named by the id.
                        File DestFile = new File(destFolder);
                        if (DestFile.exists() || DestFile.isDirectory()) {
                            DestFile.delete();
                        }
                        ZipTool.unzip(destFolder + File.separator, info.getPath());
                        //下载完成
                        info.setDownloadState(STATE_DOWNLOADED);
                        notifyDownloadStateChanged(info);
                        file.delete();//删除zip文档
                    } else {
                        // A pause ends the loop with fewer bytes than expected. In that case the
                        // partial file and currentSize are kept for a resume, and only the
                        // already-set paused state is sent out.
                        if (info.getDownloadState() == STATE_PAUSED) {
                            Log.e("MainActivity", "下载暂停：3");
                            //通知暂停状态
                            notifyDownloadStateChanged(info);
                        } else {
                            // A short file when not paused, including after a cancel or a stream
                            // that ended early, counts as a failure. The partial file and the
                            // database row for this id are removed.
                            Log.e("MainActivity", "下载失败：5");
                            info.setDownloadState(STATE_ERROR);
                            notifyDownloadStateChanged(info);
                            info.setCurrentSize(0);
                            file.delete();//删除半截文件
                            if (StringUtils.isNotEmpty(info.getId())) {
                                dbHelper.delete(info.getId());
                            }
                        }
                    }
                } else {
                    //修改状态为失败并且通知状态改变
                    info.setDownloadState(STATE_ERROR);
                    // No stream means nothing was written, so currentSize and any saved partial
                    // file are left as they were.
                    notifyDownloadStateChanged(info);
                }
            } else {
                //修改状态为失败并且通知状态改变
                info.setDownloadState(STATE_ERROR);
                notifyDownloadStateChanged(info);
            }
            // Removed on every exit path, so a finished update is not held or cancelled later. Only
            // this task's own entry goes: a newer update for the same id keeps its entry.
            mUpTaskMap.remove(info.getId(), this);
        }

    }

    /**
     * 下载任务，请求网络数据
     */
    public
    class DownloadTask implements Runnable {
        /**
         * Shared with mDownloadMap and the observers, so every change made here is the one the UI
         * reads.
         */
        private DownloadInfo info;

        public DownloadTask(DownloadInfo info) {
            this.info = info;
        }

        /**
         * Runs on a download pool thread. It makes the same state and file changes as UpdateTask,
         * apart from how the database rows are written.
         */
        @Override
        public void run() {
            //开始下载
            info.setDownloadState(STATE_DOWNLOADING);
            notifyDownloadStateChanged(info);
            //保存的文件
            File file = new File(info.getPath());
            //判断文件是否存在
            //文件不存在或大小与记录不一致时重新下载
            if (info.getCurrentSize() == 0 || !file.exists() || file.length() != info.getCurrentSize()) {
                // A recorded count of 0, a missing file or a length mismatch all mean the download
                // starts from the beginning with an empty file.
                info.setCurrentSize(0);
                file.delete();

            }
            //网络请求
            HttpHelper.HttpResult httpResult = HttpHelper.download(info.getUrl());
            //网络情况下载文件不为空
            if (httpResult != null) {
                InputStream inputStream = httpResult.getInputStream();
                if (inputStream != null) {
                    FileOutputStream fos = null;
                    try {
                        //跳过已下载的字节数
                        skipBytesFromStream(inputStream, info.getCurrentSize());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If the skip above consumed fewer bytes than currentSize, the appended data
                    // would not line up with the saved part. In that case the completed size would
                    // not match, and this attempt would fail.
                    try {
                        //写入文件
                        fos = new FileOutputStream(file, true);
                        int count;
                        byte[] buffer = new byte[1024];
                        //连续读写
                        while ((count = inputStream.read(buffer)) != -1
                                && info.getDownloadState() == STATE_DOWNLOADING) {
                            fos.write(buffer, 0, count);
                            fos.flush();
                            info.setCurrentSize(info.getCurrentSize() + count);
                            //不断回调进度

                            notifyDownloadProgressed(info);
                        }
                    } catch (Exception e) {
                        Log.e("MainActivity", "下载失败：" + e.toString());
                        //修改为失败状态并且通知失败
                        info.setDownloadState(STATE_ERROR);
                        notifyDownloadStateChanged(info);
                        info.setCurrentSize(0);
                        file.delete();//删除半截文件
                    } finally {
                        //关闭流
                        IOUtil.closeQuietly(fos);
                        if (httpResult != null) {
                            httpResult.close();
                        }
                    }
                    Log.e("MainActivity", "getCurrentSize：" + info.getCurrentSize() + ";getAppSize:" + info.getAppSize());
                    // Long.valueOf returns a boxed Long, which is unboxed for this comparison with
                    // the long count.
                    if (info.getCurrentSize() == Long.valueOf(info.getAppSize())) {
                        Log.e("MainActivity", "下载完成：4");
                        // A first download inserts a new row and its detail rows, while UpdateTask
                        // updates an existing row.
                        dbHelper.insert(info.getId(), info.getAppName(), STATE_DOWNLOADED, Long.parseLong(info.getAppSize()), info.getCurrentSize(),
                                info.getPath(), info.getCompressDate(), info.getAddress(), "0");
                        for (int i = 0; i < info.getMxList().size(); i++) {
                            dbHelper.insertMX(info.getMxList().get(i).getDLMXid(), info.getMxList().get(i).getDLMXname(),
                                    info.getMxList().get(i).getDLMXtype(), info.getMxList().get(i).getDLMXbuildingID(),
                                    info.getMxList().get(i).getD3Url(), info.getMxList().get(i).getD2Url(),
                                    info.getMxList().get(i).getShareTitle(), info.getMxList().get(i).getShareContent()
                                    , info.getMxList().get(i).getSmallDiagram());
                        }
                        DownLoadManagerFragment.dlmFragment.onRefresh();
                        //就解压文件夹
                        String destFolder = DownLoadFileUtil.getDownloadDir(AppUtil.getContext()) + File.separator
                                + info.getId() + File.separator;
                        File DestFile = new File(destFolder);
                        if (DestFile.exists() || DestFile.isDirectory()) {
                            DestFile.delete();
                        }
                        // The archive is deleted only after extraction and after STATE_DOWNLOADED
                        // has been sent out.
                        ZipTool.unzip(destFolder + File.separator, info.getPath());

                        //下载完成
                        info.setDownloadState(STATE_DOWNLOADED);
                        notifyDownloadStateChanged(info);
                        file.delete();//删除zip文档
                    } else {
                        // Reached with STATE_PAUSED only through pause(). A cancel sets
                        // STATE_NONE, so it falls through to the failure branch below.
                        if (info.getDownloadState() == STATE_PAUSED) {
                            Log.e("MainActivity", "下载暂停：3");
                            //通知暂停状态
                            notifyDownloadStateChanged(info);
                        } else {
                            // The database row is deleted only when the id is not empty, so a
                            // blank id never reaches dbHelper.delete.
                            Log.e("MainActivity", "下载失败：5");
                            info.setDownloadState(STATE_ERROR);
                            notifyDownloadStateChanged(info);
                            info.setCurrentSize(0);
                            file.delete();//删除半截文件
                            if (StringUtils.isNotEmpty(info.getId())) {
                                dbHelper.delete(info.getId());
                            }
                        }
                    }
                } else {
                    //修改状态为失败并且通知状态改变
                    info.setDownloadState(STATE_ERROR);
                    notifyDownloadStateChanged(info);
                }
            } else {
                //修改状态为失败并且通知状态改变
                info.setDownloadState(STATE_ERROR);
                notifyDownloadStateChanged(info);
            }
            // Removed at the end of every path, so stopDownload finds nothing for a finished task.
            // Only this task's own entry goes: a task started by a later resume keeps its entry.
            mTaskMap.remove(info.getId(), this);
        }
    }
}
