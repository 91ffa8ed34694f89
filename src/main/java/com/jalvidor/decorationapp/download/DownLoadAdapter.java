/*
 * Lists downloadable files and drives each row's button from DownloadManager state. getView binds
 * a ViewHolder to a DownLoadFileBeen. setData folds any zip already on disk into the manager's
 * DownloadInfo, then refreshView settles the final state from the attachment check and from the
 * local database's download time compared with the item's compressDate. After startObserver, the
 * adapter gets state and progress callbacks, finds the displayed holders showing the same id and
 * refreshes them on the main thread. Button taps start, pause or update a download according to
 * the holder's current state.
 */
package com.jalvidor.decorationapp.download;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.util.DBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadAdapter extends BaseAdapter implements DownloadManager.DownloadObserver {
	
	/**
	 * The caller's list, kept by reference; addItems and clearAllItem change it directly.
	 */
	final ArrayList<DownLoadFileBeen> list;
	private Context mContext;
	DBHelper dbHelper;
	List<com.jalvidor.decorationapp.data.DownloadFile> dflist;
	/**
	 * Holders handed out by getView, searched by file id when observer callbacks arrive. The list
	 * is created lazily and emptied by clearAllItem.
	 */
	private List<ViewHolder> mDisplayedHolders;
	
	public DownLoadAdapter(ArrayList<DownLoadFileBeen> list, Context ctx) {
		this.list = list;
		mContext = ctx;
		dbHelper=new DBHelper(ctx);
	}
	
	
	/**
	 * Adds this adapter to the singleton manager's observers; stopObserver removes it, so
	 * callbacks stop arriving after that call.
	 */
	public void startObserver() {
        //增加观察者
		DownloadManager.getInstance(mContext).registerObserver(this);
    }

    public void stopObserver() {
        //删除观察者
    	DownloadManager.getInstance(mContext).unRegisterObserver(this);
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownLoadFileBeen appInfo = list.get(position);

		final ViewHolder holder;

		if (convertView == null) {
			// A recycled convertView carries its holder as a tag, set in the ViewHolder
			// constructor.
			holder = new ViewHolder(mContext, position);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// State is recomputed on every bind for the item now shown, not carried over from the
		// holder's previous item.
		holder.setData(appInfo);
		
		if (mDisplayedHolders == null) {
            mDisplayedHolders = new ArrayList<ViewHolder>();
        }
		
		 // A holder is added on every bind, recycled ones included, so one holder can appear
		 // several times; refreshHolder then posts one refresh per occurrence.
		 mDisplayedHolders.add(holder);



		return holder.getRootView();
	}

	public void clearAllItem() {
		if(list != null) {
			list.clear();
		}

		if (mDisplayedHolders != null) {
			mDisplayedHolders.clear();
		}
	}
	
	
	public List<ViewHolder> getDisplayedHolders() {
		synchronized (this) {
			// Creates the list on first use under the adapter's lock, so refreshHolder always gets
			// a non-null list.
			if (mDisplayedHolders == null) {
				Log.v("HQ","=======================");
				mDisplayedHolders = new ArrayList<ViewHolder>();
			}
			return mDisplayedHolders;
		}

	}
	
	/**
	 * New items appear only after the caller calls notifyDataSetChanged.
	 */
	public void addItems(ArrayList<DownLoadFileBeen> infos) {
		list.addAll(infos);
	}
	
	/**
	 * One row's views, the item bound to it and its cached state and progress. mState decides what
	 * a click does and how refreshState draws the row.
	 */
	public class ViewHolder {
		
		public TextView textView01 ;
		public TextView textView02;
		public TextView commercial_addr;
		public ImageButton button ;
		public ImageView ic_commercial;
		public ArrayList<DownLoadFileBeen> list1;
		
		/**
		 * 条目根视图
		 */
		protected View mRootView;
		
		public DownLoadFileBeen mData;
		public com.jalvidor.decorationapp.data.DownloadFile odf = new com.jalvidor.decorationapp.data.DownloadFile();
		/**
		 * mState holds DownloadManager STATE_ values. mProgress is a fraction of the whole, shown
		 * as a percentage.
		 */
		private int mState;
		private float mProgress;
		
		private DownloadManager mDownloadManager;
		
		private boolean hasAttached;
		
		
		public ViewHolder(Context context, int position) {
		
			mRootView = initView(position);
			mRootView.setTag(this);

		}
		
		public View getRootView() {
			return mRootView;
		}
		
		
		public View initView(int position){

	        View view = LayoutInflater.from(mContext).inflate(
	                R.layout.list_download_item, null);
	        
	        textView01 = (TextView) view.findViewById(R.id.download_file_name);
			
			textView02 = (TextView) view.findViewById(R.id.download_file_size);
			
			commercial_addr = (TextView) view.findViewById(R.id.commercial_addr);

			button = (ImageButton) view.findViewById(R.id.download_pic);

	        button.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // 0:未下载 3:暂停 5:出错 -> 开始下载
	                if (mState == DownloadManager.STATE_NONE || mState == DownloadManager.STATE_PAUSED || mState == DownloadManager.STATE_ERROR) {

	                    // mDownloadManager is set only in setData, which getView calls before
	                    // returning the row, so it is set by the time of a click.
	                    mDownloadManager.download(mData);

	                // 1:等待 2:下载中 -> 暂停
	                } else if (mState == DownloadManager.STATE_WAITING || mState == DownloadManager.STATE_DOWNLOADING) {
	                    mDownloadManager.pause(mData);
	                // 6:需要更新
	                }else if(mState == DownloadManager.STATE_UPDATED){
	                	mDownloadManager.upDate(mData);
	                }
	            }
	        });
	        return view;
	    }
		
		
		public void setData(DownLoadFileBeen data) {

            if(mDownloadManager == null) {
            	mDownloadManager = DownloadManager.getInstance(mContext);
            }

            // The download is expected at <download dir>/<id>.zip.
            String filepath=DownLoadFileUtil.getDownloadDir(AppUtil.getContext())+File.separator+data.getId()+".zip";
            boolean existsFile=DownLoadFileUtil.isExistsFile(filepath);
            if (existsFile) {
            	int fileSize=DownLoadFileUtil.getFileSize(filepath);
            	// file_size is converted to int through its text form, so a size above 2147483647
            	// makes Integer.valueOf throw NumberFormatException.
            	int fs=Integer.valueOf(data.getFile_size()+"");
            	// Example: with file_size 1048576 and 1048576 bytes on disk, the download is
            	// recorded as finished; with 400000 bytes, as partial at that size; with 0 bytes,
            	// nothing is recorded.
            	if (fs==fileSize) {
            		DownloadInfo downloadInfo = DownloadInfo.clone(data);
            		downloadInfo.setCurrentSize(fileSize);
            		downloadInfo.setHasFinished(true);
            		mDownloadManager.setDownloadInfo(data.getId(), downloadInfo);
				} else if (fileSize> 0) {
					DownloadInfo downloadInfo = DownloadInfo.clone(data);
            		downloadInfo.setCurrentSize(fileSize);
            		downloadInfo.setHasFinished(false);
            		mDownloadManager.setDownloadInfo(data.getId(), downloadInfo);
				}
			}

            // Reads back what the manager now holds, including an entry just set above, to seed
            // state and progress.
            DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(data.getId());

            if (downloadInfo != null) {
                mState = downloadInfo.getDownloadState();
                mProgress = downloadInfo.getProgress();
            } else {
                mState = DownloadManager.STATE_NONE;
                mProgress = 0;
            }

            mData = data;

            refreshView();
        }
		
		public DownLoadFileBeen getData() {
            return mData;
        }
		
		public void refreshView() {
			
			DownLoadFileBeen info = getData();
			
			textView01.setText(info.getDownload_file_name());
			textView02.setText(info.getDownload_file_size());
			commercial_addr.setText(info.getAddress());
			
			String path = DownLoadFileUtil.getDownloadDir(AppUtil.getContext())+ File.separator+info.getId() + ".zip";
	        // The manager's info counts only when isValidAttach accepts the zip. Otherwise the
	        // state falls to STATE_NONE, and that state is also written back into the info.
	        hasAttached = DownLoadFileUtil.isValidAttach(path, false);	        
	        DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(info.getId());
	        if (downloadInfo != null && hasAttached) {
	        	
	        	if (downloadInfo.isHasFinished()) {
	        		mState = DownloadManager.STATE_DOWNLOADED;
				}else {
					mState = DownloadManager.STATE_PAUSED;
				}
	        	
	        } else {
	            mState = DownloadManager.STATE_NONE;
	            if(downloadInfo != null) {
	            	downloadInfo.setDownloadState(mState);
	            }
	        }
	        
	        // The database row for this id holds the recorded download time. With no row, the
	        // state is forced to STATE_NONE.
	        odf=dbHelper.dlfSelect(info.getId());//compressDate downloadTime
	        
	        if (odf==null) {
				 mState = DownloadManager.STATE_NONE;
			}
	        
	        // Both dates go through Long.parseLong, so non-numeric text throws. If they are equal,
	        // the row is marked downloaded whatever came before. Example: compressDate 200 against
	        // a recorded 150, with the state none or downloaded, gives STATE_UPDATED and writes
	        // judgeState "1"; a paused row stays paused.
	        if (odf!=null&&info.getId().equals(odf.getFileId())&&Long.parseLong(info.getCompressDate())==Long.parseLong(odf.getDownloadTime())) {
				mState=DownloadManager.STATE_DOWNLOADED;//已经下载
			}else if(odf!=null&&info.getId().equals(odf.getFileId())&&Long.parseLong(info.getCompressDate())>Long.parseLong(odf.getDownloadTime())&&(mState==DownloadManager.STATE_NONE||mState==DownloadManager.STATE_DOWNLOADED)){
				mState=DownloadManager.STATE_UPDATED;//更新
				dbHelper.updateJudgeState(info.getId(), "1");
			}

	        refreshState(mState, mProgress);
			
		}
		
		public void refreshState(int state, float progress) {

            // The state is stored before drawing, so the next click acts on it.
            mState = state;
            mProgress = progress;
            
            switch (mState) {
                case DownloadManager.STATE_NONE: // 未下载
                    // Only the none and updated states set the button clickable again, undoing the
                    // downloaded state on a recycled holder; the other states leave clickability
                    // as it was.
                    textView02.setText(mData.getDownload_file_size());
                    button.setClickable(true);
                    button.setImageResource(R.drawable.user_icon8);
                    textView02.setTextColor(mContext.getResources().getColor(R.color.black));
                    break;
                case DownloadManager.STATE_WAITING: // 等待
                    button.setImageResource(R.drawable.xzgl_icon_stop2);
                    textView02.setTextColor(mContext.getResources().getColor(R.color.black));
                	textView02.setText(R.string.app_state_waiting);
                    break;
                case DownloadManager.STATE_DOWNLOADING: // 下载中
                	// Truncates the fraction: progress 0.456 shows "45%".
                	textView02.setText((int)(mProgress * 100) +"%");
                	button.setImageResource(R.drawable.xzgl_icon_stop2);
                	textView02.setTextColor(mContext.getResources().getColor(R.color.black));
                	break;
                case DownloadManager.STATE_PAUSED: // 暂停
                    button.setImageResource(R.drawable.user_icon8);
                    textView02.setText((int)(mProgress * 100) +"%");
                    textView02.setTextColor(mContext.getResources().getColor(R.color.black));
                    break;
                case DownloadManager.STATE_DOWNLOADED: // 已下载
                	button.setImageResource(R.drawable.model_download_finished);
                    button.setClickable(false);
                    textView02.setText(R.string.app_state_downloaded);
                    textView02.setTextColor(mContext.getResources().getColor(R.color.gray1));
                    break;
                case DownloadManager.STATE_ERROR: // 出错
                	textView02.setText(R.string.app_state_error);
                	button.setImageResource(R.drawable.user_icon8);
                	textView02.setTextColor(mContext.getResources().getColor(R.color.black));
                   break;
                case DownloadManager.STATE_UPDATED: // 需要更新
                	textView02.setText(mContext.getResources().getText(R.string.app_state_updated)+mData.getDownload_file_size());
                    button.setClickable(true);
                    button.setImageResource(R.drawable.user_icon8);
                    textView02.setTextColor(mContext.getResources().getColor(R.color.light_blue));
                    break;
                default:
                    break;
            }
            
        }
	}


	/**
	 * Called from the manager's callbacks, possibly on a worker thread. Matching holders by id, it
	 * posts refreshState to the main thread through AppUtil.post and stops at the first null
	 * entry.
	 */
	private void refreshHolder(final DownloadInfo info) {
        List<ViewHolder> displayedHolders = getDisplayedHolders();
        for (int i = 0; i < displayedHolders.size(); i++) {
            final ViewHolder holder = displayedHolders.get(i);
            if (holder == null)
                break;
            DownLoadFileBeen appInfo = holder.getData();
            if (appInfo.getId().equals(info.getId())) {

                AppUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        // info is read when the Runnable runs, so the state and progress shown are
                        // those current at that moment.
                        holder.refreshState(info.getDownloadState(),
                                info.getProgress());
                    }
                });
            }
        }
    }
	
	@Override
    public void onDownloadStateChanged(DownloadInfo info) {
        refreshHolder(info);
    }

    @Override
    public void onDownloadProgressed(DownloadInfo info) {

        refreshHolder(info);
    }
}
