/*
 * Wraps the SQLite database lsmy.db, which has three tables. lsmy1 holds download records keyed by
 * fileId. moxin holds model records tied to a download when their DLMXbuildingID equals that
 * fileId. search_history holds search titles. The constructor opens one writable connection and
 * keeps it in a field that every method uses, so the tables are created the first time a DBHelper
 * is built. Read methods copy cursor columns by position into DownloadFile, DownloadMX and
 * SearchHistory objects, and listSelectAll attaches each download's models through
 * mxlistSelectAll. Deleting a download also removes its moxin rows by hand, because the schema has
 * no foreign keys.
 */
package com.jalvidor.decorationapp.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalvidor.decorationapp.data.DownloadFile;
import com.jalvidor.decorationapp.data.DownloadMX;
import com.jalvidor.decorationapp.data.SearchHistory;

import java.util.ArrayList;
import java.util.List;

// 数据库操作类
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "lsmy.db"; // 数据库名称
    /**
     * The CREATE, INSERT and UPDATE statements write these table names out literally, so a rename
     * must change both the constant and the SQL.
     */
    private static final String TABLE_NAME = "lsmy1";
    private static final String SEARCH_NAME = "search_history";
    private static final String MODULE_NAME = "moxin";
    /**
     * On a database already at a lower version, raising this number calls onUpgrade rather than
     * onCreate.
     */
    private static final int DATABASE_VERSION = 2;
    private SQLiteDatabase db;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        // Opening the writable database here runs onCreate on first use, which creates the tables
        // before any other method runs.
        db = this.getWritableDatabase(); //获得Db对象
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is NOT NULL. The String.valueOf calls in insert and update turn a null
        // String into the text "null", so string columns never trip that constraint.
        db.execSQL("create table if not exists lsmy1 (_id integer primary key autoincrement,  fileId text not null, fileName text not null,  downloadState integer not null, fileSize integer not null,  currentSize integer not null, filePath text not null,  downloadTime text not null,address text not null,  judgeState text not null ) "); //创建表
        // fileId and DLMXid carry no UNIQUE constraint, so repeated inserts with the same id
        // create extra rows.
        db.execSQL("create table if not exists moxin (_id integer primary key autoincrement,  DLMXid text not null, DLMXname text not null,  DLMXtype text not null, DLMXbuildingID text not null,  DLMXd3Url text not null, DLMXd2Url text not null,  DLMXshareTitle text not null, DLMXshareContent text not null,  smallDiagram text not null ) "); //创建表
        db.execSQL("create table if not exists search_history (_id integer primary key autoincrement,  title text not null ) "); //创建表
    }
    /**
     * The body is empty, so an existing database keeps whatever schema it already has after a
     * version bump.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // 操作数据库进行相应增删改查(创建、删除、更新、插入)
    // 添加数据
    public void insert(String fileId, String fileName, int downloadState, long fileSize, long currentSize,String filePath,String downloadTime,String address,String judgeState) {
        // Nothing checks for an existing fileId first, so calling insert twice for one download
        // creates two rows. update and delete then affect both rows.
        db.execSQL("INSERT INTO lsmy1('fileId', 'fileName', 'downloadState'  , 'fileSize', 'currentSize', 'filePath', 'downloadTime','address','judgeState') values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] { String.valueOf(fileId), String.valueOf(fileName), downloadState, fileSize, currentSize, String.valueOf(filePath), String.valueOf(downloadTime), String.valueOf(address), String.valueOf(judgeState) });
    }
    public void insertMX(String DLMXid, String DLMXname, String DLMXtype, String DLMXbuildingID,String DLMXd3Url,String DLMXd2Url,String DLMXshareTitle,String DLMXshareContent,String smallDiagram){
        db.execSQL("INSERT INTO moxin('DLMXid', 'DLMXname', 'DLMXtype'  , 'DLMXbuildingID','DLMXd3Url','DLMXd2Url'  , 'DLMXshareTitle','DLMXshareContent','smallDiagram') values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] { String.valueOf(DLMXid), String.valueOf(DLMXname), String.valueOf(DLMXtype), String.valueOf(DLMXbuildingID), String.valueOf(DLMXd3Url), String.valueOf(DLMXd2Url), String.valueOf(DLMXshareTitle), String.valueOf(DLMXshareContent), String.valueOf(smallDiagram) });
    }
    public void insertHistory(String title){
        // The lookup matches the exact title, so "Sofa" and "sofa" count as different entries.
        Cursor cursor = db.query(SEARCH_NAME, new String[] { "title" },
                "title=?", new String[] { title }, null,
                null, null, null);
        // A title is stored only when no row holds it yet. Searching an existing title again
        // therefore does not move it to the newest position in searchHistoryList.
        if (cursor.getCount() < 1) {
            Log.e("insertHistory","insertHistory");
            db.execSQL("INSERT INTO search_history('title') values (?)", new Object[] { title });
        }
        cursor.close();
    }
    // 更新数据
    public void update(String fileId, String fileName, int downloadState, long fileSize, long currentSize,String filePath, String downloadTime, String address, String judgeState) {
        // This changes every row whose fileId matches. If no row matches, nothing is written,
        // because this method never inserts.
        db.execSQL("UPDATE lsmy1 SET fileName = ?,downloadState= ?,fileSize = ?,currentSize = ?, filePath= ?,downloadTime = ?,address = ?,judgeState = ? where fileId= ?",
                new Object[] { String.valueOf(fileName), downloadState, fileSize, currentSize, String.valueOf(filePath), String.valueOf(downloadTime), String.valueOf(address), String.valueOf(judgeState), String.valueOf(fileId) });
    }
    public void updateMX(String DLMXid, String DLMXname, String DLMXtype, String DLMXbuildingID,String DLMXd3Url,String DLMXd2Url,String DLMXshareTitle,String DLMXshareContent,String smallDiagram){
        // Rows are matched by DLMXid, not by DLMXbuildingID, which the deletes use.
        db.execSQL("UPDATE moxin SET DLMXname = ?,DLMXtype= ?,DLMXbuildingID = ?,DLMXd3Url = ?,DLMXd2Url= ?,DLMXshareTitle = ?,DLMXshareContent = ?,smallDiagram = ? where DLMXid = ?",
                new Object[] { String.valueOf(DLMXname), String.valueOf(DLMXtype), String.valueOf(DLMXbuildingID), String.valueOf(DLMXd3Url), String.valueOf(DLMXd2Url), String.valueOf(DLMXshareTitle), String.valueOf(DLMXshareContent), String.valueOf(smallDiagram), String.valueOf(DLMXid) });
    }
    // 删除所有数据
    public void clearAll() {
        // Clears downloads and models but leaves search_history; deleteHistory clears that table
        // separately.
        db.delete(TABLE_NAME, null, null);
        db.delete(MODULE_NAME, null, null);
    }

    // 查询所有数据
    public Cursor cursorSelectAll() {
        // The cursor is returned open, so the caller must close it. judgeState is not selected,
        // and the column indexes 0 to 7 follow the order of this projection.
        Cursor cursor = db.query(TABLE_NAME, new String[] { "fileId",
                        "fileName", "downloadState", "fileSize", "currentSize","filePath","downloadTime","address"}, null,
                null, null, null, null);
        return cursor;
    }

    public void updateJudgeState(String fileId, String judgeState){
        // Changes only judgeState and leaves the other columns of the matching rows as they are.
        db.execSQL("UPDATE lsmy1 SET judgeState = ? where fileId= ?", new Object[] { String.valueOf(judgeState), String.valueOf(fileId) });
    }

    // 删除主表和模型表的单条数据
    public void delete(String DLFid) {
        // A model belongs to a download when its DLMXbuildingID equals the download's fileId, so
        // both tables are filtered on the same value.
        db.delete(TABLE_NAME, "fileId=?", new String[] { DLFid});
        db.delete(MODULE_NAME,"DLMXbuildingID=?", new String[]{DLFid});
    }
    //删除模型表的单条数据
    public void mxDelete(String DLFid){
        db.delete(MODULE_NAME,"DLMXbuildingID=?", new String[]{DLFid});
    }
    //清楚搜索历史
    public void deleteHistory(){
        db.delete(SEARCH_NAME,null,null);
    }
    // 查询所有数据
    public ArrayList<DownloadFile> listSelectAll(String searcherFilter) {
        ArrayList<DownloadFile> list = new ArrayList<DownloadFile>();
        // The filter becomes a substring pattern: "abc" turns into "%abc%" and matches "xabcx". An
        // empty filter returns every row. A null filter becomes "%null%". A % or _ typed by the
        // user acts as a wildcard.
        Cursor cursor = db.query(TABLE_NAME, new String[] { "fileId",
                        "fileName", "downloadState", "fileSize", "currentSize","filePath","downloadTime","address","judgeState" }, "fileName like ?",
                new String[]{"%"+searcherFilter+"%"}, null, null, null);
        // 如果 Cursor 不为空，移动位置到第一行
        if (cursor.moveToFirst()) {
            do {
                DownloadFile df = new DownloadFile();
                // The index passed to each getter follows the projection order above: 0 is fileId
                // and 8 is judgeState.
                df.setFileId(cursor.getString(0));
                df.setFileName(cursor.getString(1));
                df.setDownloadState(cursor.getInt(2));
                df.setFileSize(cursor.getInt(3));
                df.setCurrentSize(cursor.getInt(4));
                df.setFilePath(cursor.getString(5));
                df.setDownloadTime(cursor.getString(6));
                df.setAddress(cursor.getString(7));
                df.setJudgeState(cursor.getString(8));
                // One extra query runs per download row while this cursor is still open, so the
                // number of queries grows with the number of downloads.
                List<DownloadMX> mxs=mxlistSelectAll(cursor.getString(0));
                df.setMxs(mxs);
                list.add(df);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }
    // 通过id查询数据
    public DownloadFile dlfSelect(String fId){
        // An empty DownloadFile is returned when no row matches, so callers can only detect a miss
        // by its unset fields. When several rows share the fId, the last row read overwrites the
        // earlier ones.
        DownloadFile dlf = new DownloadFile();
        Cursor cursor=db.rawQuery("select fileId,fileName,downloadState, "
                + " fileSize,currentSize,filePath,downloadTime,address,judgeState from lsmy1 where fileId = ? " , new String[] { fId });
        while (cursor.moveToNext()) {
            dlf.setFileId(cursor.getString(0));
            dlf.setFileName(cursor.getString(1));
            dlf.setDownloadState(cursor.getInt(2));
            dlf.setFileSize(cursor.getInt(3));
            dlf.setCurrentSize(cursor.getInt(4));
            dlf.setFilePath(cursor.getString(5));
            dlf.setDownloadTime(cursor.getString(6));
            dlf.setAddress(cursor.getString(7));
            dlf.setJudgeState(cursor.getString(8));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return dlf;
    }
    public ArrayList<DownloadMX> mxlistSelectAll(String buildingID){
        ArrayList<DownloadMX> list = new ArrayList<DownloadMX>();

        // Returns an empty list when no model has this building id.
        Cursor cursor=db.rawQuery("select DLMXid,DLMXname,DLMXtype,DLMXbuildingID,DLMXd3Url,DLMXd2Url,DLMXshareTitle,DLMXshareContent, smallDiagram from moxin where DLMXbuildingID = ? " , new String[] { buildingID });
        if (cursor.moveToFirst()) {
            do {
                DownloadMX dm = new DownloadMX();
                dm.setDLMXid(cursor.getString(0));
                dm.setDLMXname(cursor.getString(1));
                dm.setDLMXtype(cursor.getString(2));
                dm.setDLMXbuildingID(cursor.getString(3));
                dm.setD3Url(cursor.getString(4));
                dm.setD2Url(cursor.getString(5));
                dm.setShareTitle(cursor.getString(6));
                dm.setShareContent(cursor.getString(7));
                dm.setSmallDiagram(cursor.getString(8));
                list.add(dm);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /**
     * 检测表是否存在
     * @param tabName 表名
     */
    public boolean tabIsExist(String tabName){
        boolean result = false;
        // A null name short-circuits to false before any query runs.
        if(tabName == null){
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            // The name is trimmed before the lookup, so " lsmy1 " finds the lsmy1 table.
            cursor = db.rawQuery(sql, new String[] { tabName.trim() });
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    result = true;
                }
            }
        } catch (Exception e) {
        }finally{
            cursor.close();
        }
        return result;
    }
    public List<SearchHistory> searchHistoryList(){
        List<SearchHistory> list = new ArrayList<SearchHistory>();
        // Results come newest first by _id and are capped at 4. For example, if titles a, b, c, d
        // and e are inserted in that order, the list holds e, d, c and b.
        Cursor cursor = db.query(SEARCH_NAME, new String[] { "title" }, null,
                null, null, null,  " _id desc ", " 4 ");
        if (cursor.moveToFirst()) {
            do {
                SearchHistory sh = new SearchHistory();
                sh.setTitle(cursor.getString(0));
                list.add(sh);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

}
