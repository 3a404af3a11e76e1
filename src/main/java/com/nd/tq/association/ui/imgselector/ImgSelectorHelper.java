/*
 * Keeps one shared image-picker state for the whole process: a committed selection, a working copy
 * that picker screens edit, and the album list with scan totals built from the device media store.
 * Call init once with a context before loadImageList. loadImageList scans on a background task and
 * posts an ALBUM_LOAD_EVENT with code 0 on success or -1 on failure. getSelectTempList copies the
 * committed list into the working copy, and addTempItem and removeTempItem edit that copy.
 * resetSelectImgList copies the working copy back, so edits can be dropped by not committing them.
 */
package com.nd.tq.association.ui.imgselector;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.android.smart.utils.async.AsyncTask;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.talnerio.TalneRio;

public class ImgSelectorHelper {
	private HashSet<String> mDirPaths = new HashSet<String>();
	
	private boolean isSelected = false; 
	public boolean isRead(){return isSelected;}
	private List<AlbumItem> mAlbumList;
	private Context mContext;
	public static ImgSelectorHelper getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Only the first context is kept and later calls do nothing, so the album list is created once
	 * and reused across scans.
	 */
	public void init(Context context) {
		if (mContext == null) {
			mContext = context;
			if (mAlbumList == null){
				mAlbumList = new ArrayList<AlbumItem>();
			}
		}
	}
	
	/**
	 * The holder class is loaded on the first getInstance call, so the single instance is built
	 * lazily and only once.
	 */
	private static class SingletonHolder {
		public static final ImgSelectorHelper INSTANCE = new ImgSelectorHelper();
	}

	private List<ImageItem> mSelectList;

	private List<ImageItem> mTempList;

	/**
	 * Overwrites the working copy with the committed items in order and returns that same list
	 * object. With no committed list yet, the working copy is returned as it stands, which is null
	 * if nothing was ever added.
	 */
	public List<ImageItem> getSelectTempList() {
		if (mSelectList == null) {
			return mTempList;
		}
		if (mTempList == null) {
			mTempList = new ArrayList<ImageItem>();
		} else {
			mTempList.clear();
		}
		for (int i = 0; i < mSelectList.size(); i++) {
			mTempList.add(mSelectList.get(i));
		}
		return mTempList;
	}

	public void addTempItem(ImageItem item) {
		if (mTempList == null) {
			mTempList = new ArrayList<ImageItem>();
		}
		mTempList.add(item);
	}
	
	/**
	 * Removes only the first item whose path equals imgPath. A missing or empty list, or no match,
	 * leaves it unchanged.
	 */
	public void removeTempItem(String imgPath) {
		if (mTempList == null || mTempList.size() <= 0) {
			return;
		}
		int removeindex = -1;
		for (int i = 0; i < mTempList.size(); i++) {
			if (mTempList.get(i).getImgPath().equals(imgPath)) {
				removeindex = i;
				break;
			}
		}
		if (removeindex != -1) {
			mTempList.remove(removeindex);
		}
	}
	
	public List<AlbumItem> getAlbumList(){
		return mAlbumList;
	}

	protected void addItem(ImageItem item) {
		if (mSelectList == null) {
			mSelectList = new ArrayList<ImageItem>();
		}
		mSelectList.add(item);
	}

	protected void removeItem(String imgPath) {		
		int removeindex = -1;
		for (int i = 0; i < mSelectList.size(); i++) {
			if (mSelectList.get(i).getImgPath().equals(imgPath)) {
				removeindex = i;
				break;
			}
		}
		if (removeindex != -1) {
			mSelectList.remove(removeindex);
		}
	}

	protected void removeItem(ImageItem item) {
		if (mSelectList == null) {
			return;
		}
		mSelectList.remove(item);
	}

	protected int getSelectedSize() {
		return mSelectList == null ? 0 : mSelectList.size();
	}

	/**
	 * Commits edits by refilling the committed list from the working copy in order. If no working
	 * copy exists, the committed list keeps its items.
	 */
	protected void resetSelectImgList() {
		if (mTempList == null) {
			return;
		}
		if (mSelectList == null) {
			mSelectList = new ArrayList<ImageItem>();
		} else {
			mSelectList.clear();
		}
		for (int i = 0; i < mTempList.size(); i++) {
			mSelectList.add(mTempList.get(i));
		}
	}

	protected List<ImageItem> getSelectImgList() {
		return mSelectList;
	}
	private ImgScanInfo mScanInfo;
	
	public ImgScanInfo getImgScanInfo() {
		return mScanInfo;
	}
	
	/**
	 * Empties the album list in place, so the list object already returned by getAlbumList stays
	 * valid.
	 */
	public void clearScanInfo(){
		if (mScanInfo != null) {
			mScanInfo = null;
		}
		if (mAlbumList != null) {
			mAlbumList.clear();
		}
	}
	
	public void clear(){
		clearScanInfo();
		if (mSelectList != null) {
			mSelectList.clear();
		}

		if (mTempList != null) {
			mTempList.clear();
		}
	}

	/**
	 * Unlike clear, this keeps the working copy and empties only the scan data and the committed
	 * selection.
	 */
	public void cancel(){
		clearScanInfo();
		if (mSelectList != null) {
			mSelectList.clear();
		}
	}

    /**
     * Finishes each of the three picker screens that currently has a live static instance.
     */
    public void finishAllImgActivity(){
    	if(ImgSelectActivity.getInstance() != null){
    		ImgSelectActivity.getInstance().finish();
    	}
    	if(AlbumListActivity.getInstance() != null){
    		AlbumListActivity.getInstance().finish();
    	}
    	if(ImgPreviewActivity.getInstance() != null){
    		ImgPreviewActivity.getInstance().finish();
    	}
    }
	/**
	 * Nothing happens when isAddItem is false. Each scan starts from an empty album list and a new
	 * ImgScanInfo.
	 */
	public void loadImageList(boolean isAddItem){
        if(isAddItem){
        	clearScanInfo();
    		if(mScanInfo == null){
    			mScanInfo = new ImgScanInfo();
    		}
    		// The directory set is nulled at the end of every scan, so it is rebuilt here, which
    		// also forgets directories seen by earlier scans.
    		if(mDirPaths == null){
    			mDirPaths = new HashSet<String>();
    		}
    		AsyncTask mAysTask = new AsyncTask(1);
    		mAysTask.doTask(new AsyncTask.AsyncTaskCallback() {
				
				@Override
				public void onSuccess() {
					TalneRio.getInstance().post(new ImgSelectorEvent(ImgSelectorEvent.ALBUM_LOAD_EVENT, 0, ""));
				}
				
				@Override
				public void onFail() {
					TalneRio.getInstance().post(new ImgSelectorEvent(ImgSelectorEvent.ALBUM_LOAD_EVENT, -1, ""));
				}
				
				@Override
				public void onDoTask(Object vlaue) {
					String firstImage = null;
					int totalCount = 0;

					Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					ContentResolver mContentResolver = mContext
							.getContentResolver();

					// 只查询jpeg和png的图片
					Cursor mCursor = mContentResolver.query(mImageUri, null,
							MediaStore.Images.Media.MIME_TYPE + "=? or "
									+ MediaStore.Images.Media.MIME_TYPE + "=?",
							new String[] { "image/jpeg", "image/png" },
							MediaStore.Images.Media.DATE_MODIFIED);

					// Rows are sorted by modification date with no direction given, and the first
					// row seen in a directory supplies that album's cover path.
					while (mCursor.moveToNext()) {
						// 获取图片的路径
						String path = mCursor.getString(mCursor
								.getColumnIndex(MediaStore.Images.Media.DATA));

						int columnIndex = mCursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

						Log.e("TAG", path);
						// 拿到第一张图片的路径
						if (firstImage == null)
							firstImage = path;
						// 获取该图片的父路径名
						File parentFile = new File(path).getParentFile();
						if (parentFile == null)
							continue;
						String dirPath = parentFile.getAbsolutePath();
						// 利用一个HashSet防止多次扫描同一个文件夹
						if (mDirPaths.contains(dirPath)) {
							continue;
						} else {
							mDirPaths.add(dirPath);
						}

						// 初始化imageFloder
						AlbumItem imageFloder = new AlbumItem();
						imageFloder.setPath(dirPath);
						imageFloder.setName(mCursor.getString(columnIndex));
						imageFloder.setFirstImagePath(path);

						// The album count is the number of files in the directory whose names end
						// in .jpg, .png or .jpeg, matched case-sensitively, not the number of
						// media-store rows. A directory that cannot be listed is skipped and gets
						// no album.
						String[] picFiles = parentFile.list(new FilenameFilter() {
							@Override
							public boolean accept(File dir, String filename) {
								if (filename.endsWith(".jpg")
										|| filename.endsWith(".png")
										|| filename.endsWith(".jpeg"))
									return true;
								return false;
							}
						});
						if (picFiles == null)
							continue;
						int picSize = picFiles.length;
						// Adds to the running total;
						// e.g. folders of 5 then 3 images give totals 5 and 8.
						totalCount += picSize;
						mScanInfo.setTotalCount(totalCount);
						
						imageFloder.setCount(picSize);
						mAlbumList.add(imageFloder);
						
						// The strict comparison keeps the earlier directory on a tie: folders of
						// 5, 8 and 8 images leave picsSize at 8 and imgDir on the second folder.
						if (picSize > mScanInfo.getPicsSize()) {
							mScanInfo.setPicsSize(picSize);
							mScanInfo.setImgDir(parentFile);
						}
					}
					mCursor.close();
					// 扫描完成后释放目录集合
					mDirPaths = null;
					
				}
			}, null);
    	}
	}
}
